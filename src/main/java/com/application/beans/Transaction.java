/*
 * Holds one transaction record as thirteen text fields, filled from a Gson JsonObject by
 * dataSetter, read through getters only, and serializable with standard Java serialization.
 * Amounts and dates stay as the strings getAsString produced. The class itself does no numeric or
 * date parsing.
 */
package com.application.beans;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class Transaction implements Serializable {
    private final static String TAG = Transaction.class.getSimpleName();
    /**
     * Every field starts as "", so getters return "" rather than null for keys the JSON never
     * supplied.
     */
    private String
            ID = "",
            UserCode = "",
            Type = "",
            From = "",
            Amount = "",
            Total = "",
            Url = "",
            Remark = "",
            Status = "",
            Category = "",
            Created = "",
            Modified = "",
            TransactionDate = "";

    /**
     * Keys are matched case-sensitively and copied only when present and not JSON null. Absent
     * keys keep their current value, so repeated calls merge. Numeric values become their text
     * form: an Amount of 12.5 is stored as "12.5" and a Total of 100 as "100". If a key holds a
     * nested object or array, getAsString throws and the catch prints the trace. Every key checked
     * after it, down to TransactionDate, stays unchanged.
     */
    public void dataSetter(JsonObject jsonObject) {
        try {
            if (jsonObject.has("ID") && !jsonObject.get("ID").isJsonNull()) {
                ID = jsonObject.get("ID").getAsString();
            }

            if (jsonObject.has("UserCode") && !jsonObject.get("UserCode").isJsonNull()) {
                UserCode = jsonObject.get("UserCode").getAsString();
            }

            if (jsonObject.has("Type") && !jsonObject.get("Type").isJsonNull()) {
                Type = jsonObject.get("Type").getAsString();
            }

            if (jsonObject.has("From") && !jsonObject.get("From").isJsonNull()) {
                From = jsonObject.get("From").getAsString();
            }

            if (jsonObject.has("Amount") && !jsonObject.get("Amount").isJsonNull()) {
                Amount = jsonObject.get("Amount").getAsString();
            }

            if (jsonObject.has("Total") && !jsonObject.get("Total").isJsonNull()) {
                Total = jsonObject.get("Total").getAsString();
            }

            if (jsonObject.has("Url") && !jsonObject.get("Url").isJsonNull()) {
                Url = jsonObject.get("Url").getAsString();
            }

            if (jsonObject.has("Remark") && !jsonObject.get("Remark").isJsonNull()) {
                Remark = jsonObject.get("Remark").getAsString();
            }

            if (jsonObject.has("Status") && !jsonObject.get("Status").isJsonNull()) {
                Status = jsonObject.get("Status").getAsString();
            }

            if (jsonObject.has("Category") && !jsonObject.get("Category").isJsonNull()) {
                Category = jsonObject.get("Category").getAsString();
            }

            if (jsonObject.has("Created") && !jsonObject.get("Created").isJsonNull()) {
                Created = jsonObject.get("Created").getAsString();
            }

            if (jsonObject.has("Modified") && !jsonObject.get("Modified").isJsonNull()) {
                Modified = jsonObject.get("Modified").getAsString();
            }

            // TransactionDate is a separate key from Created and Modified. Each is copied on its
            // own, so one can be set while the others stay "".
            if (jsonObject.has("TransactionDate") && !jsonObject.get("TransactionDate").isJsonNull()) {
                TransactionDate = jsonObject.get("TransactionDate").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getID() {
        return ID;
    }

    public String getUserCode() {
        return UserCode;
    }

    public String getType() {
        return Type;
    }

    public String getFrom() {
        return From;
    }

    public String getAmount() {
        return Amount;
    }

    public String getTotal() {
        return Total;
    }

    public String getUrl() {
        return Url;
    }

    public String getRemark() {
        return Remark;
    }

    public String getStatus() {
        return Status;
    }

    public String getCreated() {
        return Created;
    }

    public String getCategory() {
        return Category;
    }

    public String getModified() {
        return Modified;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }
}
