/*
 * Declares a one-method callback that returns a String when a refresh is requested.
 */
package com.application.helper;

public interface RefreshChat {

    String onRefresh();

}
