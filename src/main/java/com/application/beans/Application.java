/*
 * Holds nine text fields of one application record, fills them from a Gson JsonObject in
 * dataSetter, and reads them back through getters only. With no setters, values change only
 * through another dataSetter call. Every field starts as "", so a getter never returns null for a
 * key the JSON lacked or sent as JSON null.
 */
package com.application.beans;

import com.google.gson.JsonObject;

public class Application {
    private final static String TAG = Application.class.getSimpleName();

    private String ID = "",
            Package = "",
            Code = "",
            Name = "",
            Message = "",
            Status = "",
            TermsUrl = "",
            Created = "",
            Modified = "";

    /**
     * Copies each key only when it is present and not JSON null. Absent keys keep their current
     * value, so a second call merges onto the first rather than clearing it. Non-string primitives
     * become text, so 42 is stored as "42". A nested object or array makes getAsString throw. The
     * catch prints the trace and keeps the fields already set, and every later key in this order
     * is skipped.
     */
    public void dataSetter(JsonObject jsonObject) {
        try {
            if (jsonObject.has("ID") && !jsonObject.get("ID").isJsonNull()) {
                ID = jsonObject.get("ID").getAsString();
            }

            if (jsonObject.has("Package") && !jsonObject.get("Package").isJsonNull()) {
                Package = jsonObject.get("Package").getAsString();
            }

            if (jsonObject.has("Code") && !jsonObject.get("Code").isJsonNull()) {
                Code = jsonObject.get("Code").getAsString();
            }

            if (jsonObject.has("Name") && !jsonObject.get("Name").isJsonNull()) {
                Name = jsonObject.get("Name").getAsString();
            }

            if (jsonObject.has("Message") && !jsonObject.get("Message").isJsonNull()) {
                Message = jsonObject.get("Message").getAsString();
            }

            if (jsonObject.has("Status") && !jsonObject.get("Status").isJsonNull()) {
                Status = jsonObject.get("Status").getAsString();
            }

            if (jsonObject.has("TermsUrl") && !jsonObject.get("TermsUrl").isJsonNull()) {
                TermsUrl = jsonObject.get("TermsUrl").getAsString();
            }

            if (jsonObject.has("Created") && !jsonObject.get("Created").isJsonNull()) {
                Created = jsonObject.get("Created").getAsString();
            }

            if (jsonObject.has("Modified") && !jsonObject.get("Modified").isJsonNull()) {
                Modified = jsonObject.get("Modified").getAsString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getID() {
        return ID;
    }

    public String getPackage() {
        return Package;
    }

    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }

    public String getMessage() {
        return Message;
    }

    public String getStatus() {
        return Status;
    }

    public String getTermsUrl() {
        return TermsUrl;
    }

    public String getCreated() {
        return Created;
    }

    public String getModified() {
        return Modified;
    }
}
