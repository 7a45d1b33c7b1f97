/*
 * For each start request, posts one high-importance notification naming the prayer taken from the
 * intent's extra, then stops itself. Because every notice uses the same notification id, a new one
 * replaces one still showing.
 */
package com.renterex.athan.scheduler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.renterex.athan.R;
import com.renterex.athan.config.AppConfig;
import com.renterex.athan.config.Variables;

/**
 * Started by AlarmReceiver with a wake lock: tells that the prayer's time has come, then releases
 * the wake lock. The athan itself is played by AlarmActivity.
 */
public class AthanNotificationService extends Service {

    private static final String CHANNEL_ID = "athan";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String prayerName = intent.getStringExtra(Variables.EXTRA_PRAYER_NAME);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists changes nothing essential, so repeating
            // this on every start is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications_active_black_24dp)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(String.format(getString(R.string.notification_alarm), prayerName))
                .setAutoCancel(true);
        manager.notify(AppConfig.NOTIFICATION_ID, builder.build());

        // The wake lock is given back only after notify, so the device stays awake until the
        // notice is posted.
        AlarmReceiver.completeWakefulIntent(intent);
        // stopSelf with this startId stops the service only if no later start has arrived.
        // START_NOT_STICKY keeps the system from restarting it with a null intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
