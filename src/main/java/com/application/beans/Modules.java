/*
 * Describes one module entry with six text fields and an int Icon. Entries are built directly
 * through the seven-argument constructor or the setters rather than from JSON, and can be passed
 * between Android components as a Parcelable. Every field is mutable through its setter. The
 * Parcel constructor must read the fields in the same order writeToParcel writes them.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Modules implements Parcelable {
    private final static String TAG = Modules.class.getSimpleName();
    private String Id = "", Name = "", Type = "", Status = "", Visibility = "", Message = "";
    private int Icon;

    public static final Creator<Modules> CREATOR = new Creator<Modules>() {
        @Override
        public Modules createFromParcel(Parcel in) {
            return new Modules(in);
        }

        @Override
        public Modules[] newArray(int size) {
            return new Modules[size];
        }
    };

    /**
     * Leaves every String as "" and Icon as 0.
     */
    public Modules() {
    }

    /**
     * Reads the six strings and then Icon, matching the order writeToParcel uses. This order puts
     * Icon last, while the seven-argument constructor takes icon fourth.
     */
    protected Modules(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        Type = in.readString();
        Status = in.readString();
        Visibility = in.readString();
        Message = in.readString();
        Icon = in.readInt();
    }

    /**
     * Arguments are id, name, type, icon, status, visibility, message. Six of them are Strings, so
     * swapping two of those still compiles but stores the values in the wrong fields.
     */
    public Modules(String id, String name, String type, int icon, String status, String visibility, String message) {
        Id = id;
        Name = name;
        Type = type;
        Icon = icon;
        Status = status;
        Visibility = visibility;
        Message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(Type);
        dest.writeString(Status);
        dest.writeString(Visibility);
        dest.writeString(Message);
        dest.writeInt(Icon);
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int icon) {
        Icon = icon;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getVisibility() {
        return Visibility;
    }

    public void setVisibility(String visibility) {
        Visibility = visibility;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
