/*
 * Shared helpers that drive the app's screens under Robolectric in the order the app joins them. A
 * tap on the launcher yields the intent it started; open builds the next activity from that intent
 * and then drains the main looper. savePlace writes the place and method into Setting_preference
 * and sets the default time zone before any screen opens, and meccaTimes computes the expected
 * times for that same place. idleUntil keeps draining the looper until work posted from other
 * threads has shown up.
 */
package com.renterex.athan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renterex.athan.calculator.PrayerTime;
import com.renterex.athan.utils.Setting_preference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the app's screens the way it joins them, from the launcher on.
 */
public final class Screens {

    /**
     * The same coordinates both save the place and compute the expectations, so the screens and
     * the tests agree exactly.
     */
    static final float MECCA_LATITUDE = 21.4225f;
    static final float MECCA_LONGITUDE = 39.8262f;

    /** The launcher, then a tap on one of its two ways: the intent that it starts. */
    static Intent fromSplash(int button) {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(button).performClick();
        return started(splash);
    }

    static Intent started(Activity activity) {
        // Takes the next started intent off Robolectric's queue, so a second call does not return
        // the same intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs whatever setup posted to the main looper before the caller looks at views.
        idle();
        return activity;
    }

    /** Today's times, once the refresh thread has shown them. */
    static DayActivity openDay() {
        DayActivity day = open(DayActivity.class, fromSplash(R.id.btn_prayer_times));
        // An empty tv_clock means the times are not shown yet.
        idleUntil(() -> text(day, R.id.tv_clock).length() > 0);
        return day;
    }

    /** Mecca, in its own time zone (UTC+3, no daylight saving), with the given method. */
    public static void savePlace(int typeCalcul) {
        // Set before any screen or calculation reads the default zone. Its fixed three hours east
        // of UTC matches setTimeZone(3) in meccaTimes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        Setting_preference pref = new Setting_preference(RuntimeEnvironment.getApplication());
        pref.updateAutomaticLatitude(MECCA_LATITUDE);
        pref.updateAutomaticLongitude(MECCA_LONGITUDE);
        pref.updateAutomaticCityName("مكة المكرمة");
        pref.updateTypeCalcul(typeCalcul);
    }

    public static PrayerTime meccaTimes(Calendar date, int typeCalcul) {
        return PrayerTime.getInstance()
                .setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
                .setLatLong(MECCA_LATITUDE, MECCA_LONGITUDE).setTimeZone(3)
                .setCalculationType(typeCalcul).setJuristicType(0).calculate();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Work on other threads (the refresh thread, AsyncTask) posts back to the main looper. */
    static void idleUntil(BooleanSupplier done) {
        // At most 500 rounds of 10 ms, about five seconds of real time. If the condition still
        // fails after that, the final assertTrue fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
