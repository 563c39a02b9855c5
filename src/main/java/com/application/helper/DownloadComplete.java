/*
 * Declares a one-method callback that returns a String when called.
 */
package com.application.helper;

public interface DownloadComplete {

    String onComplete();

}
