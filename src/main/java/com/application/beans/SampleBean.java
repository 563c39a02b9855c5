/*
 * Holds two text fields filled from a Gson JsonObject and supports standard Java serialization.
 * Two beans count as equal when their ItemOne values match.
 */
package com.application.beans;

import com.google.gson.JsonObject;

import java.io.Serializable;

/*
 * Sample Bean Model class
 * */
public class SampleBean implements Serializable {

    private final static String TAG = SampleBean.class.getSimpleName();
    private String ItemOne = "";
    private String ItemTwo = "";

    /**
     * Copies "ItemOne" and "ItemTwo" only when present and not JSON null; otherwise the ""
     * defaults remain.
     */
    public void dataSetter(JsonObject jsonObject) {
        try {
            if (jsonObject.has("ItemOne") && !jsonObject.get("ItemOne").isJsonNull()) {
                ItemOne = jsonObject.get("ItemOne").getAsString();
            }
            if (jsonObject.has("ItemTwo") && !jsonObject.get("ItemTwo").isJsonNull()) {
                ItemTwo = jsonObject.get("ItemTwo").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Model interface
    public String getItemOne() {
        return ItemOne;
    }

    public String getItemTwo() {
        return ItemTwo;
    }

    @Override
    public boolean equals(Object o) {
        // Only ItemOne is compared, so beans with ItemOne "a" and ItemTwo "x" and "y" are equal.
        // Null or any non-SampleBean argument gives false.
        if (o instanceof SampleBean) {
            String name = ((SampleBean) o).getItemOne();
            if (getItemOne().equals(name)) {
                return true;
            }
        }

        return false;
    }
}
