/*
 * Robolectric tests of the prayer-times screen. Each test either saves a place through Screens or
 * leaves none, then opens DayActivity with the intent the splash would send. The tests recompute
 * what should show with PrayerTime for the same date and compare text views, backgrounds,
 * preferences, dialogs and started intents. A shadow Geocoder returns whatever addresses a test
 * supplies, so place detection works from a simulated location fix.
 */
package com.renterex.athan;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renterex.athan.calculator.PrayerTime;
import com.renterex.athan.utils.Setting_preference;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static com.renterex.athan.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DayActivityTest.DeviceGeocoder.class)
public class DayActivityTest {

    /**
     * Parallel arrays in prayer order Fajr, Dohr, Asr, Maghrib, Isha, matching the order of the
     * times array built in the tests.
     */
    private static final int[] ROWS = {R.id.contenair_fajr, R.id.contenair_dohr, R.id.contenair_asr, R.id.contenair_maghrib, R.id.contenair_isha};
    private static final int[] HOURS = {R.id.tv_time_today_hour_fajr, R.id.tv_time_today_hour_dohr, R.id.tv_time_today_hour_asr, R.id.tv_time_today_hour_maghrib, R.id.tv_time_today_hour_isha};
    private static final int[] MINUTES = {R.id.tv_time_today_minute_fajr, R.id.tv_time_today_minute_dohr, R.id.tv_time_today_minute_asr, R.id.tv_time_today_minute_maghrib, R.id.tv_time_today_minute_isha};
    private static final int[] RESTS = {R.id.tv_rest_fajr, R.id.tv_rest_dohr, R.id.tv_rest_asr, R.id.tv_rest_maghrib, R.id.tv_rest_isha};
    private static final int ACTIVE = 0xFFC8E6C9;

    /** The device's geocoder: answers with the addresses that a test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Empty at class load. Whatever a test adds is returned for any coordinates and
         * maxResults.
         */
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private static int minutes(LocalTime time) {
        return time.getHourOfDay() * 60 + time.getMinuteOfHour();
    }

    private static int color(Drawable background) {
        // The cast makes the test fail if the background is not a GradientDrawable or is null.
        return ((GradientDrawable) background).getColor().getDefaultColor();
    }

    @Test
    public void showsTodaysTimesCountdownsAndTheNextPrayer() {
        Screens.savePlace(4);
        DayActivity day = Screens.openDay();
        Calendar now = Calendar.getInstance();
        PrayerTime today = Screens.meccaTimes(now, 4);
        LocalTime[] times = {today.getSobhAzanTime(), today.getZohrAzanTime(), today.getAsrAzanTime(), today.getMaghrebAzanTime(), today.getEshaAzanTime()};
        // The current minute comes from the screen's own clock text, so countdowns are checked
        // against the instant the screen used.
        String[] clock = text(day, R.id.tv_clock).split(":");
        int nowInMinutes = Integer.parseInt(clock[0]) * 60 + Integer.parseInt(clock[1]);
        // next is the first prayer not yet past, and a prayer at the current minute still counts
        // as upcoming. A value of 5 means all five have passed, e.g. at 21:00 after an Isha at
        // 19:57.
        int next = 0;
        while (next < 5 && nowInMinutes > minutes(times[next])) {
            next++;
        }

        assertEquals("مكة المكرمة", text(day, R.id.tv_toolbar_title));
        assertEquals(View.VISIBLE, day.findViewById(R.id.contenair_prayer).getVisibility());
        for (int i = 0; i < 5; i++) {
            assertEquals(String.format(Locale.US, "%02d", times[i].getHourOfDay()), text(day, HOURS[i]));
            assertEquals(String.format(Locale.US, ":%02d", times[i].getMinuteOfHour()), text(day, MINUTES[i]));
            // A positive difference means the prayer has passed and shows a minus sign. For
            // example, now 13:00 and Dohr 12:20 give "- 00:40", while a difference of zero gives
            // "+ 00:00".
            int passed = nowInMinutes - minutes(times[i]);
            int left = Math.abs(passed);
            assertEquals(String.format(Locale.US, "%s %02d:%02d", passed > 0 ? "-" : "+", left / 60, left % 60), text(day, RESTS[i]));
            // Only the next prayer's row may have a background at all.
            assertEquals(i == next, day.findViewById(ROWS[i]).getBackground() != null);
        }
        now.add(Calendar.DATE, 1);
        LocalTime fajrTomorrow = Screens.meccaTimes(now, 4).getSobhAzanTime();
        assertEquals(String.format(Locale.US, "%02d", fajrTomorrow.getHourOfDay()), text(day, R.id.tv_time_tomorrow_hour_fajr));
        // Tomorrow's card always needs a gradient background. It carries the ACTIVE colour only
        // when every prayer of today has passed.
        assertEquals(next == 5, color(day.findViewById(R.id.contenair_fajr_tomorrow).getBackground()) == ACTIVE);
    }

    @Test
    public void aHalfHourZoneKeepsItsHalfHour() {
        Screens.savePlace(4);
        // The default zone changes before the screen opens, and the expected Fajr uses
        // setTimeZone(5.5). A whole-hour zone would therefore show up as a 30-minute difference.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        DayActivity day = Screens.openDay();
        Calendar now = Calendar.getInstance();
        LocalTime fajr = PrayerTime.getInstance()
                .setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))
                .setLatLong(Screens.MECCA_LATITUDE, Screens.MECCA_LONGITUDE).setTimeZone(5.5)
                .setCalculationType(4).setJuristicType(0).calculate().getSobhAzanTime();
        assertEquals(fajr.toString("HH"), text(day, R.id.tv_time_today_hour_fajr));
        assertEquals(fajr.toString(":mm"), text(day, R.id.tv_time_today_minute_fajr));
    }

    @Test
    public void leavingTheScreenEndsItsRefreshThread() throws InterruptedException {
        Screens.savePlace(4);
        ActivityController<DayActivity> screen = Robolectric.buildActivity(DayActivity.class, Screens.fromSplash(R.id.btn_prayer_times)).setup();
        Thread refresh = ReflectionHelpers.getField(screen.get(), "threadPrayer");
        assertTrue(refresh.isAlive());
        screen.pause().stop().destroy();
        // join waits at most 2 seconds. A thread that ends on destroy passes, and one that keeps
        // running fails the assertion after the wait.
        refresh.join(2000);
        assertFalse(refresh.isAlive());
    }

    @Test
    public void withoutAPlaceAsksForLocationThenShowsTheErrorAndTheDialog() {
        // With no place saved, the screen shows the GPS permission error and requests permissions,
        // with fine location as element 1.
        DayActivity day = Screens.openDay();
        assertEquals(day.getString(R.string.permission_gps), text(day, R.id.tv_error));
        assertEquals(View.VISIBLE, day.findViewById(R.id.contenair_error).getVisibility());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(day).getLastRequestedPermission().requestedPermissions[1]);

        // The permission is granted through the shadow before the result callback runs. The
        // callback then starts a fresh DayActivity, which this test opens; with still no place, it
        // shows the config error, the place dialog and no share action.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        day.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        day = Screens.open(DayActivity.class, Screens.started(day));
        assertEquals(day.getString(R.string.error_config), text(day, R.id.tv_error));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((Toolbar) day.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share).isVisible());
    }

    @Test
    public void bellTapsCycleSoundVibrateSilent() {
        Screens.savePlace(4);
        DayActivity day = Screens.openDay();
        Setting_preference pref = new Setting_preference(day);
        ImageButton bell = day.findViewById(R.id.ib_notification_asr);
        // Starting from the default, three taps must move Asr through modes 2, 0 and 1 in that
        // order, and each tap must swap in a different drawable object.
        int[] modes = {2, 0, 1};
        for (int mode : modes) {
            Drawable before = bell.getDrawable();
            bell.performClick();
            assertEquals(mode, pref.getNotificationAsr());
            assertNotSame(before, bell.getDrawable());
        }
    }

    @Test
    public void detectsThePlaceAndSubmitSavesItWithTheCountrysMethod() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address rabat = new Address(Locale.ENGLISH);
        rabat.setLocality("Rabat");
        rabat.setCountryName("Morocco");
        rabat.setCountryCode("MA");
        DeviceGeocoder.addresses.add(rabat);

        // Coarse permission and an enabled network provider let the screen open the search dialog,
        // with Submit disabled until a place is found.
        DayActivity day = Screens.openDay();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(day.getString(R.string.search), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(dialog.findViewById(R.id.btn_submit).isEnabled());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(34.0209);
        fix.setLongitude(-6.8416);
        // The platform serves the app's coarse Criteria request from its gps provider.
        shadowOf(locationManager).simulateLocation(LocationManager.GPS_PROVIDER, fix);
        TextView city = dialog.findViewById(R.id.tv_city);
        // Idles until the geocoded city text appears instead of idling for a fixed time.
        Screens.idleUntil(() -> city.length() > 0);
        assertEquals("Rabat / Morocco", city.getText().toString());
        assertEquals(day.getString(R.string.type_calcul7), ((TextView) dialog.findViewById(R.id.tv_type)).getText().toString());

        dialog.findViewById(R.id.btn_submit).performClick();
        Setting_preference pref = new Setting_preference(app);
        // A delta of 0 works here because the same double is narrowed to float for both the stored
        // and the literal value.
        assertEquals(34.0209f, pref.getAutomaticLatitude(), 0f);
        assertEquals(-6.8416f, pref.getAutomaticLongitude(), 0f);
        assertEquals("Rabat", pref.getAutomaticCityName());
        assertEquals(7, pref.getTypeCalcul());
        assertTrue(pref.getUseNotification());
        // Nothing else in this test schedules an alarm, so a pending one shows that Submit set it.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertEquals(DayActivity.class.getName(), Screens.started(day).getComponent().getClassName());
    }

    @Test
    public void shareSendsTodaysTimesThroughAChooser() {
        Screens.savePlace(4);
        DayActivity day = Screens.openDay();
        shadowOf(day).clickMenuItem(R.id.action_share);
        Intent chooser = Screens.started(day);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text travels in the chooser's EXTRA_INTENT. It must contain the place name
        // and Dohr written as name, " : ", then the hour and minute exactly as their two text
        // views show them.
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.contains("مكة المكرمة"));
        assertTrue(message.contains(day.getString(R.string.sdohr) + " : " + text(day, R.id.tv_time_today_hour_dohr) + text(day, R.id.tv_time_today_minute_dohr)));
    }
}
