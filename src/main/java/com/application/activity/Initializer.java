/*
 * Sets the upload library's namespace once at process start, before any component runs.
 */
package com.application.activity;

import android.app.Application;

import net.gotev.uploadservice.UploadService;

public class Initializer extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UploadService.NAMESPACE = "com.example.xtext";
    }
}
