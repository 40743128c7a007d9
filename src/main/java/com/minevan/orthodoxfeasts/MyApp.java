/*
 * Sets up Joda-Time's Android time zone data at startup and publishes Resources and the package
 * name statically for looking up drawables by name.
 */
package com.minevan.orthodoxfeasts;

import android.app.Application;
import android.content.res.Resources;

import net.danlew.android.joda.JodaTimeAndroid;

public class MyApp extends Application {
	public static Resources mResources;
	public static String PACKAGE_NAME;
	public void onCreate() {
        super.onCreate();
        JodaTimeAndroid.init(this);
        
        mResources = getResources();
        PACKAGE_NAME = getPackageName();
    }
}
