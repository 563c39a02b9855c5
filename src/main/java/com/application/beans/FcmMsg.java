/*
 * Carries four text fields that can be filled from an org.json JSONObject or a Gson JsonObject and
 * passed as a Parcelable. The org.json overload converts its input to Gson and delegates, so both
 * paths follow the same key rules. getNotify turns the stored Notify text into a boolean.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

public class FcmMsg implements Parcelable {
    private final static String TAG = FcmMsg.class.getSimpleName();
    /**
     * Notify defaults to "true", so a payload without a usable "Notify" key makes getNotify return
     * true.
     */
    private String Message = "", HostName = "", ChatCode = "", Notify = "true";

    public static final Creator<FcmMsg> CREATOR = new Creator<FcmMsg>() {
        @Override
        public FcmMsg createFromParcel(Parcel in) {
            return new FcmMsg(in);
        }

        @Override
        public FcmMsg[] newArray(int size) {
            return new FcmMsg[size];
        }
    };

    public FcmMsg() {
    }

    protected FcmMsg(Parcel in) {
        Message = in.readString();
        HostName = in.readString();
        ChatCode = in.readString();
        Notify = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Message);
        dest.writeString(HostName);
        dest.writeString(ChatCode);
        dest.writeString(Notify);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void dataSetter(JSONObject jsonObject) {
        // Converts by serializing the JSONObject to text and re-parsing it with Gson. This parse
        // runs before the try in the other overload, so its failures reach the caller.
        dataSetter(new JsonParser().parse(jsonObject.toString()).getAsJsonObject());
    }

    public void dataSetter(JsonObject jsonObject) {
        try {
            if (jsonObject.has("Message") && !jsonObject.get("Message").isJsonNull()) {
                Message = jsonObject.get("Message").getAsString();
            }
            if (jsonObject.has("HostName") && !jsonObject.get("HostName").isJsonNull()) {
                HostName = jsonObject.get("HostName").getAsString();
            }
            if (jsonObject.has("ChatCode") && !jsonObject.get("ChatCode").isJsonNull()) {
                ChatCode = jsonObject.get("ChatCode").getAsString();
            }
            if (jsonObject.has("Notify") && !jsonObject.get("Notify").isJsonNull()) {
                Notify = jsonObject.get("Notify").getAsString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMessage() {
        return Message;
    }

    public String getHostName() {
        return HostName;
    }

    public String getChatCode() {
        return ChatCode;
    }

    public boolean getNotify() {
        try {
            // parseBoolean returns true only for "true" in any letter case. "TRUE" gives true,
            // while "1", "yes" or "" give false. A JSON boolean false arrives here as "false"
            // through getAsString.
            return Boolean.parseBoolean(Notify);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
