/*
 * Holds fifteen text fields for one dashboard entry, filled from a Gson JsonObject by dataSetter
 * and passed between Android components as a Parcelable. dataSetter fills the guest name and
 * mobile from "UserName" and "UserMobile" when the guest keys give nothing, so either key set is
 * accepted. Only BackgroundUrl has a setter. The Parcel constructor and writeToParcel must keep
 * one field order.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;

public class Dashboard implements Parcelable {
    private final static String TAG = Dashboard.class.getSimpleName();
    /**
     * Status alone starts as "off" instead of "". A Dashboard whose JSON has no usable Status
     * therefore reports "off", while every other field defaults to "".
     */
    private String ID = "", HostCode = "", GuestCode = "", GuestName = "", GuestMobile = "", BackgroundUrl = "", ChatCode = "", Visible = "", UserAbout = "",
            UserState = "", Status = "off", UserProfilePicture = "", UserStatus = "", Modified = "", LastMessage = "";

    public static final Creator<Dashboard> CREATOR = new Creator<Dashboard>() {
        @Override
        public Dashboard createFromParcel(Parcel in) {
            return new Dashboard(in);
        }

        @Override
        public Dashboard[] newArray(int size) {
            return new Dashboard[size];
        }
    };

    public Dashboard() {
    }

    /**
     * Reads the fifteen strings in the same order writeToParcel writes them, and the two lists
     * must change together. A mismatch silently moves values between fields, for example UserState
     * into Status.
     */
    protected Dashboard(Parcel in) {
        ID = in.readString();
        HostCode = in.readString();
        GuestCode = in.readString();
        GuestName = in.readString();
        GuestMobile = in.readString();
        BackgroundUrl = in.readString();
        ChatCode = in.readString();
        Visible = in.readString();
        UserAbout = in.readString();
        UserState = in.readString();
        Status = in.readString();
        UserProfilePicture = in.readString();
        UserStatus = in.readString();
        Modified = in.readString();
        LastMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(HostCode);
        dest.writeString(GuestCode);
        dest.writeString(GuestName);
        dest.writeString(GuestMobile);
        dest.writeString(BackgroundUrl);
        dest.writeString(ChatCode);
        dest.writeString(Visible);
        dest.writeString(UserAbout);
        dest.writeString(UserState);
        dest.writeString(Status);
        dest.writeString(UserProfilePicture);
        dest.writeString(UserStatus);
        dest.writeString(Modified);
        dest.writeString(LastMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each key is copied only when present and not JSON null, and missing keys keep their current
     * value. A nested object or array under any key makes getAsString throw. The catch prints the
     * trace and skips every key after it, keeping what was already set.
     */
    public void dataSetter(JsonObject jsonObject) {
        try {
            if (jsonObject.has("ID") && !jsonObject.get("ID").isJsonNull()) {
                ID = jsonObject.get("ID").getAsString();
            }

            if (jsonObject.has("HostCode") && !jsonObject.get("HostCode").isJsonNull()) {
                HostCode = jsonObject.get("HostCode").getAsString();
            }

            if (jsonObject.has("GuestCode") && !jsonObject.get("GuestCode").isJsonNull()) {
                GuestCode = jsonObject.get("GuestCode").getAsString();
            }

            if (jsonObject.has("GuestName") && !jsonObject.get("GuestName").isJsonNull()) {
                GuestName = jsonObject.get("GuestName").getAsString();
            }

            if (jsonObject.has("GuestMobile") && !jsonObject.get("GuestMobile").isJsonNull()) {
                GuestMobile = jsonObject.get("GuestMobile").getAsString();
            }

            if (jsonObject.has("BackgroundUrl") && !jsonObject.get("BackgroundUrl").isJsonNull()) {
                BackgroundUrl = jsonObject.get("BackgroundUrl").getAsString();
            }

            if (jsonObject.has("ChatCode") && !jsonObject.get("ChatCode").isJsonNull()) {
                ChatCode = jsonObject.get("ChatCode").getAsString();
            }

            if (jsonObject.has("Visible") && !jsonObject.get("Visible").isJsonNull()) {
                Visible = jsonObject.get("Visible").getAsString();
            }

            // This fallback must run after the GuestName step. With {"UserName":"Ann"} and no
            // GuestName, GuestName becomes "Ann". With {"GuestName":"Bob","UserName":"Ann"} it
            // stays "Bob". A GuestName of "" counts as empty and still falls back. On a second
            // call, a name kept from the first call blocks the fallback.
            if (TextUtils.isEmpty(GuestName) && jsonObject.has("UserName") && !jsonObject.get("UserName").isJsonNull()) {
                GuestName = jsonObject.get("UserName").getAsString();
            }

            // Same fallback for the mobile number: "UserMobile" is used only when GuestMobile is
            // still empty after the "GuestMobile" key was checked.
            if (TextUtils.isEmpty(GuestMobile) && jsonObject.has("UserMobile") && !jsonObject.get("UserMobile").isJsonNull()) {
                GuestMobile = jsonObject.get("UserMobile").getAsString();
            }

            if (jsonObject.has("UserAbout") && !jsonObject.get("UserAbout").isJsonNull()) {
                UserAbout = jsonObject.get("UserAbout").getAsString();
            }

            if (jsonObject.has("UserState") && !jsonObject.get("UserState").isJsonNull()) {
                UserState = jsonObject.get("UserState").getAsString();
            }

            // A present, non-null Status replaces the "off" default, even when it is "".
            if (jsonObject.has("Status") && !jsonObject.get("Status").isJsonNull()) {
                Status = jsonObject.get("Status").getAsString();
            }

            if (jsonObject.has("UserProfilePicture") && !jsonObject.get("UserProfilePicture").isJsonNull()) {
                UserProfilePicture = jsonObject.get("UserProfilePicture").getAsString();
            }

            if (jsonObject.has("UserStatus") && !jsonObject.get("UserStatus").isJsonNull()) {
                UserStatus = jsonObject.get("UserStatus").getAsString();
            }

            if (jsonObject.has("Modified") && !jsonObject.get("Modified").isJsonNull()) {
                Modified = jsonObject.get("Modified").getAsString();
            }

            if (jsonObject.has("LastMessage") && !jsonObject.get("LastMessage").isJsonNull()) {
                LastMessage = jsonObject.get("LastMessage").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getID() {
        return ID;
    }

    public String getHostCode() {
        return HostCode;
    }

    public String getGuestCode() {
        return GuestCode;
    }

    public String getGuestName() {
        return GuestName;
    }

    public String getGuestMobile() {
        return GuestMobile;
    }

    public String getBackgroundUrl() {
        return BackgroundUrl;
    }

    /**
     * The only setter in the class. It overwrites whatever dataSetter stored, and the new value
     * travels with the next writeToParcel.
     */
    public void setBackgroundUrl(String backgroundUrl) {
        BackgroundUrl = backgroundUrl;
    }

    public String getChatCode() {
        return ChatCode;
    }

    public String getVisible() {
        return Visible;
    }

    public String getUserAbout() {
        return UserAbout;
    }

    public String getUserState() {
        return UserState;
    }

    /**
     * Returns "off" when no Status was ever supplied.
     */
    public String getStatus() {
        return Status;
    }

    public String getUserProfilePicture() {
        return UserProfilePicture;
    }

    public String getUserStatus() {
        return UserStatus;
    }

    public String getModified() {
        return Modified;
    }

    public String getLastMessage() {
        return LastMessage;
    }
}
