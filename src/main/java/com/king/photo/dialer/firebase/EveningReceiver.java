package com.king.photo.dialer.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Daily 20:00 reminder set by StartActivity: posts a notification that opens the app.
 */
public class EveningReceiver extends BroadcastReceiver {

    static final int NOTIFICATION_ID = 1002;

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.ShowReminder(context, NOTIFICATION_ID, "Good evening! Catch up on your calls with your photo dialer.");
    }
}
