/*
 * Models an asset with four text fields that can be filled from a Gson JsonObject and sent between
 * Android components as a Parcelable. CREATOR rebuilds instances through the protected Parcel
 * constructor, which must read the fields in the same order writeToParcel writes them.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class Asset implements Parcelable {
    private final static String TAG = Asset.class.getSimpleName();
    private String Id = "", Name = "", Amount = "", Status = "";

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };

    public Asset() {
    }

    /**
     * Reads Id, Name, Amount and Status in exactly the order writeToParcel writes them. Reordering
     * either side would shift values into the wrong fields without any error.
     */
    protected Asset(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        Amount = in.readString();
        Status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(Amount);
        dest.writeString(Status);
    }

    /**
     * The JSON key is "ID" while the field is Id. Missing or JSON-null keys leave the "" default
     * in place. An exception from getAsString, such as one raised by a nested object, is printed
     * and stops the remaining assignments.
     */
    public void dataSetter(JsonObject jsonObject) {
        try {
            if (jsonObject.has("ID") && !jsonObject.get("ID").isJsonNull()) {
                Id = jsonObject.get("ID").getAsString();
            }
            if (jsonObject.has("Name") && !jsonObject.get("Name").isJsonNull()) {
                Name = jsonObject.get("Name").getAsString();
            }
            if (jsonObject.has("Amount") && !jsonObject.get("Amount").isJsonNull()) {
                Amount = jsonObject.get("Amount").getAsString();
            }
            if (jsonObject.has("Status") && !jsonObject.get("Status").isJsonNull()) {
                Status = jsonObject.get("Status").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Model interface
     **/
    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getAmount() {
        return Amount;
    }

    public String getStatus() {
        return Status;
    }
}
