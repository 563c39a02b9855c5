package com.application.networkmodel;

import com.google.gson.JsonArray;

/**
 * A CodeMsg whose data is a JSON array. It starts empty, so getData returns null only after
 * setData stores null.
 */
public class CodeMsgDataArr extends CodeMsg {
    private JsonArray data=new JsonArray();

    public JsonArray getData() {
        return data;
    }

    public void setData(JsonArray data) {
        this.data = data;
    }
}
