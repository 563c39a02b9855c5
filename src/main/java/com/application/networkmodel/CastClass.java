/*
 * Maps class names to network model types, either by reflective lookup for an instance test or by
 * a fixed switch over three short names.
 */
package com.application.networkmodel;

public class CastClass {
    /**
     * @param aClass    source data
     * @param nClass    destination class
     * returns true/false
     */

    public static Boolean isInstance(Object aClass, String nClass) {
        try {
            // Lookup needs a fully qualified name; a missing class prints a stack trace and yields
            // false instead of throwing.
            return Class.forName(nClass).isInstance(aClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Class getClass(String nClass) {
        Class nClassType;
        switch (nClass) {
            case "CodeMsg":
                nClassType = CodeMsg.class;
                break;
            case "CodeMsgDataObj":
                nClassType = CodeMsgDataObj.class;
                break;
            case "CodeMsgDataArr":
                nClassType = CodeMsgDataArr.class;
                break;
            // Any other name, including an unknown one, falls back to CodeMsg.
            default:
                nClassType = CodeMsg.class;
                break;
        }
        return nClassType;
    }
}
