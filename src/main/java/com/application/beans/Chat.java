/*
 * Represents a chat message as twelve text fields, parsed from a Gson JsonObject by dataSetter and
 * carried across Android components as a Parcelable. LinkedMessage keeps another message as raw
 * JSON text. getLinkedMessage parses that text on demand into a fresh Chat through the same
 * dataSetter, so linked messages can nest. The Parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Chat implements Parcelable {
    private final static String TAG = Chat.class.getSimpleName();
    /**
     * LinkedMessage defaults to "{}" rather than "" so getLinkedMessage can parse it to an empty
     * object. The other fields start as "", so getters on a default-constructed Chat never return
     * null.
     */
    private String
            ID = "",
            ChatCode = "",
            HostCode = "",
            Type = "",
            Url = "",
            Message = "",
            Name = "",
            Visible = "",
            Status = "",
            Created = "",
            Modified = "",
            LinkedMessage = "{}";

    public static final Creator<Chat> CREATOR = new Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel in) {
            return new Chat(in);
        }

        @Override
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };

    public Chat() {
    }

    /**
     * Reads all twelve strings in the exact order writeToParcel writes them, ending with
     * LinkedMessage. Adding a field means changing both methods in step.
     */
    protected Chat(Parcel in) {
        ID = in.readString();
        ChatCode = in.readString();
        HostCode = in.readString();
        Type = in.readString();
        Url = in.readString();
        Message = in.readString();
        Name = in.readString();
        Visible = in.readString();
        Status = in.readString();
        Created = in.readString();
        Modified = in.readString();
        LinkedMessage = in.readString();
    }

    /**
     * Keys are matched case-sensitively and copied only when present and not JSON null.
     * LinkedMessage is read with getAsString, so it must arrive as a JSON string holding object
     * text, such as "{\"ID\":\"7\"}". If it arrives as an object, getAsString throws and the catch
     * prints the trace. Visible, Status, Created and Modified are then left unchanged.
     */
    public void dataSetter(JsonObject jsonObject) {
        try {
            if (jsonObject.has("ID") && !jsonObject.get("ID").isJsonNull()) {
                ID = jsonObject.get("ID").getAsString();
            }

            if (jsonObject.has("ChatCode") && !jsonObject.get("ChatCode").isJsonNull()) {
                ChatCode = jsonObject.get("ChatCode").getAsString();
            }

            if (jsonObject.has("HostCode") && !jsonObject.get("HostCode").isJsonNull()) {
                HostCode = jsonObject.get("HostCode").getAsString();
            }

            if (jsonObject.has("Type") && !jsonObject.get("Type").isJsonNull()) {
                Type = jsonObject.get("Type").getAsString();
            }

            if (jsonObject.has("Url") && !jsonObject.get("Url").isJsonNull()) {
                Url = jsonObject.get("Url").getAsString();
            }

            if (jsonObject.has("Name") && !jsonObject.get("Name").isJsonNull()) {
                Name = jsonObject.get("Name").getAsString();
            }

            if (jsonObject.has("Message") && !jsonObject.get("Message").isJsonNull()) {
                Message = jsonObject.get("Message").getAsString();
            }

            if (jsonObject.has("LinkedMessage") && !jsonObject.get("LinkedMessage").isJsonNull()) {
                LinkedMessage = jsonObject.get("LinkedMessage").getAsString();
            }

            if (jsonObject.has("Visible") && !jsonObject.get("Visible").isJsonNull()) {
                Visible = jsonObject.get("Visible").getAsString();
            }

            if (jsonObject.has("Status") && !jsonObject.get("Status").isJsonNull()) {
                Status = jsonObject.get("Status").getAsString();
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

    public String getChatCode() {
        return ChatCode;
    }

    public String getHostCode() {
        return HostCode;
    }

    public String getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }

    public String getName() {
        return Name;
    }

    public String getMessage() {
        return Message;
    }

    public String getVisible() {
        return Visible;
    }

    public String getStatus() {
        return Status;
    }

    public String getCreated() {
        return Created;
    }

    public String getModified() {
        return Modified;
    }

    public Chat getLinkedMessage() {
        // An empty or null LinkedMessage, for example "" stored by dataSetter, is reset to "{}" so
        // the parse below yields an empty object. This rewrites the field itself, so a later
        // writeToParcel sends "{}".
        if (TextUtils.isEmpty(LinkedMessage)) LinkedMessage = "{}";
        Chat linkedChat = new Chat();
        // Unlike dataSetter, this parse sits outside any try. Malformed text, or JSON that is not
        // an object such as "[]", throws to the caller. Each call returns a new Chat. With "{}"
        // all its fields are "" and its own LinkedMessage stays "{}".
        linkedChat.dataSetter(new JsonParser().parse(LinkedMessage).getAsJsonObject());
        return linkedChat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(ChatCode);
        dest.writeString(HostCode);
        dest.writeString(Type);
        dest.writeString(Url);
        dest.writeString(Message);
        dest.writeString(Name);
        dest.writeString(Visible);
        dest.writeString(Status);
        dest.writeString(Created);
        dest.writeString(Modified);
        dest.writeString(LinkedMessage);
    }
}
