/*
 * Tests the athan scheduling path. AlarmReceiver.setAlarm reads the saved place and method and
 * sets one exact RTC_WAKEUP alarm for the first prayer after the current time; its broadcast
 * carries the prayer's name, index and time. A broadcast received on time starts
 * AthanNotificationService and AlarmActivity and schedules the following prayer, while a late one
 * only schedules. BootReceiver schedules again after a reboot while the athan is on. Each test
 * sets the clock first, and the expected times come from the same calculator in the saved zone.
 */
package com.renterex.athan.scheduler;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.renterex.athan.AlarmActivity;
import com.renterex.athan.R;
import com.renterex.athan.Screens;
import com.renterex.athan.calculator.PrayerTime;
import com.renterex.athan.config.AppConfig;
import com.renterex.athan.utils.Setting_preference;

import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Instrumented, the receivers read the host's clock, which the tests set. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renterex.athan.scheduler")
public class AlarmReceiverTest {

    private Context app;
    private ShadowAlarmManager alarms;
    private Setting_preference pref;

    @Before
    public void meccaInItsTimeZone() {
        // Mecca with method 4 in Asia/Riyadh; some tests override the place or the method
        // afterwards.
        Screens.savePlace(4);
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        pref = new Setting_preference(app);
    }

    /** That day of March 2026, at that local time. */
    private static Calendar at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the seconds and milliseconds, so the millis match the HH:mm trigger
        // times they are compared with.
        calendar.clear();
        // Interpreted in the default zone as it stands when called, so tests that change the zone
        // do so before calling at.
        calendar.set(2026, Calendar.MARCH, day, hour, minute);
        return calendar;
    }

    private static Calendar at(int day, LocalTime time) {
        return at(day, time.getHourOfDay(), time.getMinuteOfHour());
    }

    private static PrayerTime times(int day, int type) {
        // Midnight only supplies the date.
        return Screens.meccaTimes(at(day, 0, 0), type);
    }

    /** Sets the clock, schedules, and takes the scheduled alarm as the system fires it. */
    private ShadowAlarmManager.ScheduledAlarm scheduleAt(Calendar now) {
        // The receiver reads this clock, so setting 10:00 makes the next prayer the first one
        // after 10:00.
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        new AlarmReceiver().setAlarm(app);
        // Unlike peek, getNextScheduledAlarm removes the alarm from the shadow's list. Each call
        // therefore sees the latest one set, or null if none was set.
        return alarms.getNextScheduledAlarm();
    }

    private static Intent broadcast(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The PendingIntent's saved intent is what the system would broadcast when the alarm
        // fires.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void schedulesTheNextPrayerExactlyAndEnablesTheBootReceiver() {
        ShadowAlarmManager.ScheduledAlarm alarm = scheduleAt(at(20, 10, 0));
        long dohr = at(20, times(20, 4).getZohrAzanTime()).getTimeInMillis();
        // At 10:00 in Mecca the next prayer is Dohr, and the alarm is set to the exact millisecond
        // of its HH:mm.
        assertEquals(dohr, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Intent intent = broadcast(alarm);
        assertEquals(app.getString(R.string.sdohr), intent.getStringExtra("EXTRA_PRAYER_NAME"));
        // Dohr has index 2; Fajr has index 1, as the next test shows.
        assertEquals(2, intent.getIntExtra("EXTRA_PRAYER_INDEX", 0));
        assertEquals(dohr, intent.getLongExtra("EXTRA_PRAYER_TIME", 0));
        assertEquals(String.format(app.getString(R.string.notification_alert), app.getString(R.string.sdohr)), ShadowToast.getTextOfLatestToast());
        // Setting an alarm also enables BootReceiver.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
    }

    @Test
    public void afterIshaTomorrowsFajrAndMethodSevenMovesDohr() {
        // Method 7 shows Dohr five minutes after the computed time, and the alarm follows the
        // shown time.
        pref.updateTypeCalcul(7);
        ShadowAlarmManager.ScheduledAlarm alarm = scheduleAt(at(20, 10, 0));
        assertEquals(at(20, times(20, 7).getZohrAzanTime().plusMinutes(5)).getTimeInMillis(), alarm.getTriggerAtMs());

        // At 23:30, after Isha, the next prayer is Fajr on the 21st, computed for that date.
        alarm = scheduleAt(at(20, 23, 30));
        assertEquals(at(21, times(21, 7).getSobhAzanTime()).getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(1, broadcast(alarm).getIntExtra("EXTRA_PRAYER_INDEX", 0));
    }

    @Test
    public void aHalfHourZoneAndADaylightSavingChangeOvernight() {
        // St. John's: UTC-3:30, and UTC-2:30 from 2 a.m. on 8 March 2026.
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        pref.updateAutomaticLatitude(47.5615f);
        pref.updateAutomaticLongitude(-52.7126f);
        // The 7th is still UTC-3:30, and Fajr on the 8th is taken at UTC-2:30.
        PrayerTime saturday = stJohns(7, -3.5);
        PrayerTime sunday = stJohns(8, -2.5);
        assertEquals(at(7, saturday.getZohrAzanTime()).getTimeInMillis(), scheduleAt(at(7, 10, 0)).getTriggerAtMs());
        // Scheduled the night before the change, the alarm still lands on Sunday's Fajr under the
        // new offset. So each day's time must be computed with that day's own offset.
        assertEquals(at(8, sunday.getSobhAzanTime()).getTimeInMillis(), scheduleAt(at(7, 23, 30)).getTriggerAtMs());
    }

    /**
     * Uses the saved St. John's coordinates and method 4; the caller supplies the offset because
     * it changes on the 8th.
     */
    private PrayerTime stJohns(int day, double offset) {
        return PrayerTime.getInstance().setDate(2026, 3, day).setLatLong(pref.getAutomaticLatitude(), pref.getAutomaticLongitude())
                .setTimeZone(offset).setCalculationType(4).setJuristicType(0).calculate();
    }

    @Test
    public void withoutAPlaceOnlyAnError() {
        // Latitude and longitude of 0 count as no place: nothing is scheduled and only the error
        // toast shows.
        pref.updateAutomaticLatitude(0);
        pref.updateAutomaticLongitude(0);
        assertNull(scheduleAt(at(20, 10, 0)));
        assertEquals(app.getString(R.string.notification_eror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onTimeTheAlarmNotifiesOpensTheScreenAndSchedulesTheNext() {
        ShadowAlarmManager.ScheduledAlarm alarm = scheduleAt(at(20, 10, 0));
        // Receiving 30 s after the trigger still counts as on time, while 10 minutes later does
        // not (see the test below).
        SystemClock.setCurrentTimeMillis(alarm.getTriggerAtMs() + 30000);
        new AlarmReceiver().onReceive(app, broadcast(alarm));

        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        // The started service and activity are taken from the application's queues in order.
        Intent service = system.getNextStartedService();
        assertEquals(AthanNotificationService.class.getName(), service.getComponent().getClassName());
        Intent screen = system.getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(2, screen.getIntExtra("EXTRA_PRAYER_INDEX", 0));
        // Receiving Dohr schedules Asr of the same day.
        assertEquals(at(20, times(20, 4).getAsrAzanTime()).getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());

        // The service tells the prayer and lets the wake lock go.
        Robolectric.buildService(AthanNotificationService.class, service).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(AppConfig.NOTIFICATION_ID);
        assertEquals(String.format(app.getString(R.string.notification_alarm), app.getString(R.string.sdohr)),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void lateTheAlarmOnlySchedulesTheNext() {
        ShadowAlarmManager.ScheduledAlarm alarm = scheduleAt(at(20, 10, 0));
        // Ten minutes late, no athan service or screen starts; only the next alarm is set.
        SystemClock.setCurrentTimeMillis(alarm.getTriggerAtMs() + 10 * 60000);
        new AlarmReceiver().onReceive(app, broadcast(alarm));

        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        assertNull(system.getNextStartedService());
        assertNull(system.getNextStartedActivity());
        assertEquals(at(20, times(20, 4).getAsrAzanTime()).getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void afterARebootTheAlarmIsScheduledAgainWhileTheAthanIsOn() {
        SystemClock.setCurrentTimeMillis(at(20, 10, 0).getTimeInMillis());
        // With the preference left untouched, a boot schedules the same next prayer as setAlarm
        // would.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(at(20, times(20, 4).getZohrAzanTime()).getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());

        // With the athan off, a boot schedules nothing.
        pref.updateUseNotification(false);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
