/*
 * Holds an answer's error code and error message, which CodeMsgDataArr extends with data; both
 * start empty, so each getter returns "" until its setter stores another value.
 */
package com.application.networkmodel;

public class CodeMsg {
    private String errorcode="";
    private String errormessage="";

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
}
