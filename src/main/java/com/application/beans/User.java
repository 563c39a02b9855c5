/*
 * Holds one user's profile as twelve strings, filled from a Gson JsonObject by dataSetter or by
 * the setters. It travels between Android components as a Parcelable and is copied into
 * UserPreferences by updateSharedPreference, which stores whatever values the object holds at that
 * moment. The Parcel constructor and writeToParcel must handle the fields in the same order,
 * because a Parcel carries no field names. Two users compare equal by mobile number alone.
 */
package com.application.beans;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.application.preferences.UserPreferences;
import com.google.gson.JsonObject;

public class User implements Parcelable {

    private static final String TAG = "User";

    /**
     * Parcelable needs this: the system calls it to rebuild a User through the protected Parcel
     * constructor and to make arrays of User.
     */
    public final static Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel p) {
            return new User(p);
        }

        @Override
        public User[] newArray(int i) {
            return new User[i];
        }

    };

    /**
     * Every value, including the verified and hide flags, is kept as the string the server sent;
     * nothing here converts or checks it.
     */
    private String UserID, UserName, UserMobile, UserEmail, UserCode, UserProfilePicture, UserAbout, UserStatus, UserProfileHide, UserFcmPush,VerifiedEmail,VerifiedMobile;

    /**
     * Starts every field as an empty string, so getters return non-null values for keys that
     * dataSetter never receives.
     */
    public User() {
        super();
        UserID = "";
        UserName = "";
        UserMobile = "";
        UserEmail = "";
        UserCode = "";
        UserProfilePicture = "";
        UserAbout = "";
        UserStatus = "";
        UserProfileHide = "";
        UserFcmPush = "";
        VerifiedMobile="";
        VerifiedEmail="";
    }

    /**
     * Reads in exactly the order writeToParcel writes, with VerifiedMobile before VerifiedEmail in
     * both; a new field must go at the same position in each.
     */
    protected User(Parcel in) {
        UserID = in.readString();
        UserName = in.readString();
        UserMobile = in.readString();
        UserEmail = in.readString();
        UserCode = in.readString();
        UserProfilePicture = in.readString();
        UserAbout = in.readString();
        UserStatus = in.readString();
        UserProfileHide = in.readString();
        UserFcmPush = in.readString();
        VerifiedMobile=in.readString();
        VerifiedEmail=in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserID);
        dest.writeString(UserName);
        dest.writeString(UserMobile);
        dest.writeString(UserEmail);
        dest.writeString(UserCode);
        dest.writeString(UserProfilePicture);
        dest.writeString(UserAbout);
        dest.writeString(UserStatus);
        dest.writeString(UserProfileHide);
        dest.writeString(UserFcmPush);
        dest.writeString(VerifiedMobile);
        dest.writeString(VerifiedEmail);

    }

    /**
     * Copies each key that is present and not JSON null into its field; an absent or null key
     * leaves the field as it was, so a second call merges its object over the first. getAsString
     * throws on an object or array value, and the catch then stops the copy: fields set before
     * that key stay updated and later ones stay unchanged. A null jo also lands in the catch with
     * nothing changed.
     */
    public void dataSetter(JsonObject jo) {

        try {
            if (jo.has("UserID") && !jo.get("UserID").isJsonNull())
                UserID = jo.get("UserID").getAsString();
            if (jo.has("UserName") && !jo.get("UserName").isJsonNull())
                UserName = jo.get("UserName").getAsString();
            if (jo.has("UserMobile") && !jo.get("UserMobile").isJsonNull())
                UserMobile = jo.get("UserMobile").getAsString();
            if (jo.has("VerifiedMobile") && !jo.get("VerifiedMobile").isJsonNull())
                VerifiedMobile = jo.get("VerifiedMobile").getAsString();
            if (jo.has("UserEmail") && !jo.get("UserEmail").isJsonNull())
                UserEmail = jo.get("UserEmail").getAsString();
            if (jo.has("VerifiedEmail") && !jo.get("VerifiedEmail").isJsonNull())
                VerifiedEmail = jo.get("VerifiedEmail").getAsString();
            if (jo.has("UserCode") && !jo.get("UserCode").isJsonNull())
                UserCode = jo.get("UserCode").getAsString();
            if (jo.has("UserProfilePicture") && !jo.get("UserProfilePicture").isJsonNull())
                UserProfilePicture = jo.get("UserProfilePicture").getAsString();
            if (jo.has("UserStatus") && !jo.get("UserStatus").isJsonNull())
                UserStatus = jo.get("UserStatus").getAsString();
            if (jo.has("UserAbout") && !jo.get("UserAbout").isJsonNull())
                UserAbout = jo.get("UserAbout").getAsString();
            if (jo.has("UserProfileHide") && !jo.get("UserProfileHide").isJsonNull())
                UserProfileHide = jo.get("UserProfileHide").getAsString();
            if (jo.has("UserFcmPush") && !jo.get("UserFcmPush").isJsonNull())
                UserFcmPush = jo.get("UserFcmPush").getAsString();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserMobile() {
        return UserMobile;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public String getUserCode() {
        return UserCode;
    }

    public String getUserProfilePicture() {
        return UserProfilePicture;
    }

    public String getUserStatus() {
        return UserStatus;
    }

    public String getUserAbout() {
        return UserAbout;
    }

    public String getUserProfileHide() {
        return UserProfileHide;
    }

    public String getUserFcmPush() {
        return UserFcmPush;
    }

    public String getVerifiedMobile() {
        return VerifiedMobile;
    }

    public String getVerifiedEmail() {
        return VerifiedEmail;
    }

    /**
     * With isReset false, stores each getter's value under the key of the same name. With isReset
     * true, writes an empty string to all twelve keys and sets ChatList and DashChatList to the
     * empty JSON array "[]". FcmService reads UserFcmPush, so after a reset it sees an empty value
     * rather than "off" and keeps notifying.
     */
    public void updateSharedPreference(Activity a, boolean isReset) {
        UserPreferences.setPreferences(a, "UserID", isReset == false ? getUserID() : "");
        UserPreferences.setPreferences(a, "UserName", isReset == false ? getUserName() : "");
        UserPreferences.setPreferences(a, "UserEmail", isReset == false ? getUserEmail() : "");
        UserPreferences.setPreferences(a, "UserMobile", isReset == false ? getUserMobile() : "");
        UserPreferences.setPreferences(a, "UserCode", isReset == false ? getUserCode() : "");
        UserPreferences.setPreferences(a, "UserProfilePicture", isReset == false ? getUserProfilePicture() : "");
        UserPreferences.setPreferences(a, "UserProfileHide", isReset == false ? getUserProfileHide() : "");
        UserPreferences.setPreferences(a, "UserFcmPush", isReset == false ? getUserFcmPush() : "");
        UserPreferences.setPreferences(a, "UserStatus", isReset == false ? getUserStatus() : "");
        UserPreferences.setPreferences(a, "UserAbout", isReset == false ? getUserAbout() : "");
        UserPreferences.setPreferences(a, "VerifiedEmail", isReset == false ? getVerifiedEmail() : "");
        UserPreferences.setPreferences(a, "VerifiedMobile", isReset == false ? getVerifiedMobile() : "");
        if (isReset){
            UserPreferences.setPreferences(a, "ChatList", "[]");
            UserPreferences.setPreferences(a, "DashChatList", "[]");

        }
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserMobile(String userMobile) {
        UserMobile = userMobile;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public void setUserAbout(String userAbout) {
        UserAbout = userAbout;
    }

    public void setUserProfilePicture(String userProfilePicture) {
        UserProfilePicture = userProfilePicture;
    }

    @Override
    public boolean equals(@Nullable Object obj) {

        boolean returnValue=false;
        if (obj instanceof User){
            User mUser=(User)obj;

            String userMobile=mUser.getUserMobile();
            // Matches when this mobile equals the other's ignoring case, or equals it with "+91"
            // put in front. Example: this "+919876543210" against the other "9876543210" gives
            // true, but the same pair the other way round gives false, because only the argument's
            // number gets the prefix.
            if (getUserMobile().equalsIgnoreCase(userMobile) || getUserMobile().equalsIgnoreCase("+91"+userMobile)){
                returnValue=true;
            }

        }
        return returnValue;
    }
}
