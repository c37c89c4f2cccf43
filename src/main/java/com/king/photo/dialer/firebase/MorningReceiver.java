/*
 * Handles the morning alarm broadcast by posting a notification that opens StartActivity.
 * ShowReminder is shared with EveningReceiver: both use one channel but different notification ids
 * (1001 and 1002). Because the ids differ, the morning and evening notifications can be shown at
 * the same time. A new broadcast with the same id replaces the earlier notification instead of
 * adding a second one.
 */
package com.king.photo.dialer.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.king.photo.dialer.R;
import com.king.photo.dialer.myphotophonedialer.StartActivity;

/**
 * Daily 10:00 reminder set by StartActivity: posts a notification that opens the app.
 */
public class MorningReceiver extends BroadcastReceiver {

    /**
     * One channel for both reminders, so users switch morning and evening reminders on or off
     * together in system settings.
     */
    static final String CHANNEL_ID = "daily_reminder";
    static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowReminder(context, NOTIFICATION_ID, "Good morning! Your photo dialer is ready for today's calls.");
    }

    /**
     * Posts the reminder notification; tapping it opens StartActivity.
     */
    static void ShowReminder(Context context, int notification_id, String text) {
        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification is only shown on a channel; creating it again is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT);
            notification_manager.createNotificationChannel(channel);
        }

        Intent start_intent = new Intent(context, StartActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP reuses a
        // StartActivity already in the task and closes the screens above it.
        start_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id also serves as the request code, which keeps the morning and evening
        // PendingIntents separate; FLAG_UPDATE_CURRENT updates an existing one instead of creating
        // a duplicate.
        PendingIntent pending_intent = PendingIntent.getActivity(context, notification_id, start_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pending_intent)
                .setAutoCancel(true);
        // setAutoCancel above removes the notification once it is tapped.
        notification_manager.notify(notification_id, builder.build());
    }
}
