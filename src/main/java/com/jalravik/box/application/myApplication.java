/*
 * Application subclass that stores itself in a static field during onCreate and starts
 * InitIntentService there, so getInstance returns null until onCreate has run.
 */
package com.jalravik.box.application;

import android.app.Application;

import com.jalravik.box.view.InitIntentService;

public class myApplication extends Application {

    private static myApplication instance;

    public  myApplication(){

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InitIntentService.start(this);
    }


    public static myApplication getInstance() {
        return instance;
    }
}
