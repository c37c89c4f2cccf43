package com.king.photo.dialer;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Sets up FastSave, which the screens read their ad and purchase flags from.
 */
public class DialerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
