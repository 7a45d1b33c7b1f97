/*
 * Receiver that reacts only to the boot-completed broadcast. It sets the next alarm again only
 * when the notification setting is on and ignores every other action.
 */
package com.renterex.athan.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renterex.athan.utils.Setting_preference;

/**
 * Alarms are cleared on reboot: schedules the next one again. AlarmReceiver enables this receiver
 * with setAlarm and disables it with cancelAlarm.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && new Setting_preference(context).getUseNotification()) {
            new AlarmReceiver().setAlarm(context);
        }
    }
}
