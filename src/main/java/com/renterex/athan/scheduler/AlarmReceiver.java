/*
 * Keeps one exact alarm pending for the next prayer time and reacts when it fires. setAlarm reads
 * the saved coordinates and calculation type and computes today's five times with PrayerTime. It
 * picks the first time still ahead of now, or tomorrow's Fajr once Isha has passed, and registers
 * a broadcast back to this receiver carrying the prayer's name, index and time. onReceive checks
 * those extras, starts the sound service and the alarm screen when the alarm is on time, then
 * calls setAlarm again, so each firing schedules the next one. cancelAlarm removes the pending
 * alarm; setAlarm enables BootReceiver and cancelAlarm disables it.
 */
package com.renterex.athan.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.widget.Toast;

import com.renterex.athan.AlarmActivity;
import com.renterex.athan.R;
import com.renterex.athan.calculator.PrayerTime;
import com.renterex.athan.config.AppConfig;
import com.renterex.athan.config.Variables;
import com.renterex.athan.utils.Setting_preference;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Extends WakefulBroadcastReceiver so startWakefulService can hold a wake lock while the sound
 * service is starting.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * These two fields are set by setAlarm and reused by cancelAlarm when the same instance
     * handles both calls; otherwise cancelAlarm rebuilds them.
     */
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private Setting_preference pref;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without these extras falls back to null, 0 and -1, which the check below
        // treats as not being a prayer alarm, so nothing plays and no new alarm is set.
        String prayerName = intent.getStringExtra(Variables.EXTRA_PRAYER_NAME);
        int indexPrayer = intent.getIntExtra(Variables.EXTRA_PRAYER_INDEX, 0);
        long prayerTime = intent.getLongExtra(Variables.EXTRA_PRAYER_TIME, -1);

        // The time window below is two-sided: 120000 ms is 2 minutes, so a delivery up to 2
        // minutes early or late still rings, while a later one stays silent but still reschedules.
        if (prayerTime != -1 && indexPrayer != 0 && prayerName != null && !prayerName.equals("")) {
            //only play sound and notification for less than 2 minute delay
            if (Math.abs(System.currentTimeMillis() - prayerTime) <= 120000) {
                //Play sound service
                Intent service = new Intent(context, AthanNotificationService.class);
                service.putExtra(Variables.EXTRA_PRAYER_NAME, prayerName);
                // The wake lock taken here is held until completeWakefulIntent is called with this
                // same intent.
                startWakefulService(context, service);

                //Display screen activity
                Intent intentAlarmActivity = new Intent(context, AlarmActivity.class);
                intentAlarmActivity.putExtra(Variables.EXTRA_PRAYER_NAME, prayerName);
                intentAlarmActivity.putExtra(Variables.EXTRA_PRAYER_INDEX, indexPrayer);
                // A receiver's Context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK or the call throws.
                intentAlarmActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentAlarmActivity);
            }
            // Runs whether or not the alarm rang, so even a late delivery moves the chain on to
            // the following prayer.
            setAlarm(context);
        }
    }

    /**
     * Computes the next prayer instant and registers it, replacing any alarm already pending under
     * AppConfig.ALARM_ID. It shows a toast naming the scheduled prayer, or the error string when
     * no location is saved.
     */
    public void setAlarm(Context context) {

        pref = new Setting_preference(context);
        //current coordinates

        double latitude = pref.getAutomaticLatitude() ;
        double longitude = pref.getAutomaticLongitude();

        // Zero is the preference default, so a coordinate of exactly 0 is read as no saved
        // location and nothing is scheduled.
        if(latitude!=0 && longitude!=0) {


            // Each calendar starts at the current instant; getCalendarFromPrayerTime later keeps
            // its date and overwrites only the time of day.
            Calendar calendarNow = Calendar.getInstance(TimeZone.getDefault());
            calendarNow.setTimeInMillis(System.currentTimeMillis());

            Calendar calendarPrayer = Calendar.getInstance(TimeZone.getDefault());
            calendarPrayer.setTimeInMillis(System.currentTimeMillis());

            Calendar calendarFajr = Calendar.getInstance(TimeZone.getDefault());
            calendarFajr.setTimeInMillis(System.currentTimeMillis());

            Calendar calendarDohr = Calendar.getInstance(TimeZone.getDefault());
            calendarDohr.setTimeInMillis(System.currentTimeMillis());

            Calendar calendarAsr = Calendar.getInstance(TimeZone.getDefault());
            calendarAsr.setTimeInMillis(System.currentTimeMillis());

            Calendar calendarMaghreb = Calendar.getInstance(TimeZone.getDefault());
            calendarMaghreb.setTimeInMillis(System.currentTimeMillis());

            Calendar calendarIsha = Calendar.getInstance(TimeZone.getDefault());
            calendarIsha.setTimeInMillis(System.currentTimeMillis());

            // indexPrayer runs from 1 to 5 for Fajr, Dohr, Asr, Maghreb and Isha, and is sent
            // along with the name.
            String nameOfPrayerfound = null;
            int indexPrayer = 0;



            //Local timezone offset in hours
            Date comparisonDate = new Date();
            TimeZone timeZone = TimeZone.getDefault();
            // Any part hour is kept: +5:30 is 19,800,000 ms, which gives 5.5. The offset is taken
            // for this instant; tomorrow's calculation takes its own.
            double offset = timeZone.getOffset(comparisonDate.getTime()) / 3600000.0;
            boolean nextAlarmFound = false;


            // Calendar.MONTH is zero-based, so 1 is added: in March, Calendar gives 2 and setDate
            // receives 3.
            PrayerTime prayerTime = PrayerTime.getInstance().
                    setDate(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH) + 1, calendarNow.get(Calendar.DAY_OF_MONTH)).
                    setLatLong(latitude, longitude).
                    setTimeZone(offset).
                    setCalculationType(pref.getTypeCalcul()).
                    setJuristicType(0).
                    calculate();

            calendarFajr = getCalendarFromPrayerTime(calendarFajr, prayerTime.getSobhAzanTime().getHourOfDay(), prayerTime.getSobhAzanTime().getMinuteOfHour());
            int dohrHour = prayerTime.getZohrAzanTime().getHourOfDay();
            int dohrMinute = prayerTime.getZohrAzanTime().getMinuteOfHour();

            //calculation type 7 shifts Dohr by 5 minutes
            if (pref.getTypeCalcul() == 7) {
                dohrMinute = dohrMinute + 5;
                // Example: 12:57 plus 5 gives 12:62, which rolls over to 13:02.
                if (dohrMinute > 59) {
                    dohrHour++;
                    dohrMinute = dohrMinute - 60;
                }
            }

            calendarDohr = getCalendarFromPrayerTime(calendarDohr, dohrHour, dohrMinute);
            calendarAsr = getCalendarFromPrayerTime(calendarAsr, prayerTime.getAsrAzanTime().getHourOfDay(), prayerTime.getAsrAzanTime().getMinuteOfHour());
            calendarMaghreb = getCalendarFromPrayerTime(calendarMaghreb, prayerTime.getMaghrebAzanTime().getHourOfDay(), prayerTime.getMaghrebAzanTime().getMinuteOfHour());
            calendarIsha = getCalendarFromPrayerTime(calendarIsha, prayerTime.getEshaAzanTime().getHourOfDay(), prayerTime.getEshaAzanTime().getMinuteOfHour());

            // The checks are strict and each compares now against one window, so at most one
            // branch matches. Example: at 14:00 with Dohr at 12:30 and Asr at 15:45, only the Asr
            // branch matches and indexPrayer becomes 3.
            if (calendarNow.before(calendarFajr)) {
                nameOfPrayerfound = context.getString(R.string.sfajr);
                calendarPrayer = calendarFajr;
                nextAlarmFound = true;
                indexPrayer = 1;
            }
            if (calendarNow.after(calendarFajr) && calendarNow.before(calendarDohr)) {
                nameOfPrayerfound = context.getString(R.string.sdohr);
                calendarPrayer = calendarDohr;
                nextAlarmFound = true;
                indexPrayer = 2;
            }
            if (calendarNow.after(calendarDohr) && calendarNow.before(calendarAsr)) {
                nameOfPrayerfound = context.getString(R.string.sasr);
                calendarPrayer = calendarAsr;
                nextAlarmFound = true;
                indexPrayer = 3;
            }
            if (calendarNow.after(calendarAsr) && calendarNow.before(calendarMaghreb)) {
                nameOfPrayerfound = context.getString(R.string.smaghrib);
                calendarPrayer = calendarMaghreb;
                nextAlarmFound = true;
                indexPrayer = 4;
            }
            if (calendarNow.after(calendarMaghreb) && calendarNow.before(calendarIsha)) {
                nameOfPrayerfound = context.getString(R.string.sisha);
                calendarPrayer = calendarIsha;
                nextAlarmFound = true;
                indexPrayer = 5;
            }

            if (!nextAlarmFound) {
                //no prayer left today, so schedule tomorrow's Fajr

                //Get The Fajr For Tomorrow
                Calendar calendarTomorrow = Calendar.getInstance(TimeZone.getDefault());
                calendarTomorrow.setTimeInMillis(System.currentTimeMillis());
                // Adding to DAY_OF_YEAR carries into month and year as needed, so 31 December
                // becomes 1 January of the next year.
                calendarTomorrow.add(Calendar.DAY_OF_YEAR, 1);

                PrayerTime prayerTimeTomorrow = PrayerTime.getInstance().
                        setDate(calendarTomorrow.get(Calendar.YEAR), calendarTomorrow.get(Calendar.MONTH) + 1, calendarTomorrow.get(Calendar.DAY_OF_MONTH)).
                        setLatLong(latitude, longitude).
                        setTimeZone(timeZone.getOffset(calendarTomorrow.getTimeInMillis()) / 3600000.0).
                        setCalculationType(pref.getTypeCalcul()).
                        setJuristicType(0).
                        calculate();

                // calendarTomorrow already holds tomorrow's date, so only its hour and minute are
                // replaced by Fajr's.
                calendarTomorrow = getCalendarFromPrayerTime(calendarTomorrow, prayerTimeTomorrow.getSobhAzanTime().getHourOfDay(), prayerTimeTomorrow.getSobhAzanTime().getMinuteOfHour());

                nameOfPrayerfound = context.getString(R.string.sfajr);
                indexPrayer = 1;
                calendarPrayer = calendarTomorrow;//tomorrow fajr
            }
            // nameOfPrayerfound is set by this point, either by a branch above or by the tomorrow
            // fallback.
            Toast.makeText(context, String.format(context.getString(R.string.notification_alert), nameOfPrayerfound), Toast.LENGTH_SHORT).show();

            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // The alarm targets this same receiver, so onReceive gets these three extras back when
            // it fires.
            Intent intentAlarmReceiver = new Intent(context, AlarmReceiver.class);
            intentAlarmReceiver.putExtra(Variables.EXTRA_PRAYER_NAME, nameOfPrayerfound);
            intentAlarmReceiver.putExtra(Variables.EXTRA_PRAYER_INDEX, indexPrayer);
            intentAlarmReceiver.putExtra(Variables.EXTRA_PRAYER_TIME, calendarPrayer.getTimeInMillis());
            // FLAG_CANCEL_CURRENT with the fixed request code drops any earlier PendingIntent for
            // this receiver, so only the newest prayer alarm stays pending.
            alarmIntent = PendingIntent.getBroadcast(context, AppConfig.ALARM_ID, intentAlarmReceiver, PendingIntent.FLAG_CANCEL_CURRENT);

            // Before API 19, set is already exact; from API 19, set may be batched, hence
            // setExact; from API 23, setExactAndAllowWhileIdle also fires while the device is in
            // Doze.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarPrayer.getTimeInMillis(), alarmIntent);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendarPrayer.getTimeInMillis(), alarmIntent);
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendarPrayer.getTimeInMillis(), alarmIntent);

            //Enable Boot Receiver
            ComponentName receiver = new ComponentName(context, BootReceiver.class);
            PackageManager pm = context.getPackageManager();
            // Enabled only while an alarm is pending; cancelAlarm disables it again. DONT_KILL_APP
            // keeps the running process alive through the change.
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }else{
            Toast.makeText(context, context.getString(R.string.notification_eror), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works on a fresh instance: the manager and the PendingIntent are rebuilt when this instance
     * never ran setAlarm. The rebuilt intent carries no extras, and PendingIntent matching ignores
     * extras, so the component and AppConfig.ALARM_ID are what must match.
     */
    public void cancelAlarm(Context context) {
        if (alarmManager == null)
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (alarmIntent == null) {
                Intent intent = new Intent(context, AlarmReceiver.class);
                alarmIntent = PendingIntent.getBroadcast(context, AppConfig.ALARM_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            alarmManager.cancel(alarmIntent);
        }

        //Disable Boot Receiver
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Changes and returns the same Calendar, keeping its date. Seconds and milliseconds are
     * zeroed, so a prayer at 05:12 means exactly 05:12:00.000, and the before and after checks
     * compare against whole minutes.
     */
    private Calendar getCalendarFromPrayerTime(Calendar calendar, int hour, int min) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;

    }
}
