package com.application.networkmodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Fields start as empty values, so getters return null only after a setter stores null.
 */
public class CodeMsgDataObj {
    private static final String TAG = CodeMsgDataObj.class.getSimpleName();
    private String errorcode="";
    private String errormessage="";
    private JsonObject data=new JsonObject();

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormessage() {
        return errormessage;
    }

    public void setErrormessage(String errormessage) {
        this.errormessage = errormessage;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

 /**
 * for special caste
 * @param jsonObject as jsonString's json object
 */

    public void dataSetter(JsonObject jsonObject){
        /**get error code and msg from JSON object*/

        try{
            // Absent or JSON-null keys keep the current value. getAsString on an object or array
            // throws, and that is caught below.
            if(jsonObject.has("errorcode")&&!jsonObject.get("errorcode").isJsonNull())this.errorcode=jsonObject.get("errorcode").getAsString();
            if(jsonObject.has("errormessage")&&!jsonObject.get("errormessage").isJsonNull())this.errormessage=jsonObject.get("errormessage").getAsString();

            /**get data from JSON object; if it is a Json array, only its first JSON object is taken*/
            if(jsonObject.has("data")&&!jsonObject.get("data").isJsonNull()){

                if(jsonObject.get("data").isJsonArray()){/**if its an array take its first object*/
                    final JsonArray jsonArray=jsonObject.get("data").getAsJsonArray();
                    // An empty array leaves data unchanged. A first element that is not an object
                    // throws. A primitive "data" is ignored in both branches.
                    if(jsonArray.size()>0)this.data=jsonArray.get(0).getAsJsonObject();
                }else if(jsonObject.get("data").isJsonObject()){
                    this.data=jsonObject.get("data").getAsJsonObject();
                }
            }
        }catch (Exception e){
            // Errors are only logged, so the result can be partly filled: fields set before the
            // failure keep their new values.
            e.printStackTrace();
        }
    }

}
