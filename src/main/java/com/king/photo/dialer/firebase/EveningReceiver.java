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
 * Daily 20:00 reminder set by StartActivity: posts a notification that opens the app.
 */
public class EveningReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "daily_reminder";
    static final int NOTIFICATION_ID = 1002;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification is only shown on a channel; creating it again is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT);
            notification_manager.createNotificationChannel(channel);
        }

        Intent start_intent = new Intent(context, StartActivity.class);
        start_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending_intent = PendingIntent.getActivity(context, NOTIFICATION_ID, start_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Good evening! Catch up on your calls with your photo dialer.")
                .setContentIntent(pending_intent)
                .setAutoCancel(true);
        notification_manager.notify(NOTIFICATION_ID, builder.build());
    }
}
