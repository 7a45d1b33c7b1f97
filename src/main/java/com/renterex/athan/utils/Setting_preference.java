/*
 * Reads and writes the app's settings in one private SharedPreferences file. Each update method
 * puts a single key and calls commit right away, which writes to disk on the calling thread. Each
 * getter returns a fixed default when its key was never written. AlarmReceiver reads the
 * calculation type and the coordinates from here.
 */
package com.renterex.athan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renterex.athan.config.AppConfig;

public class Setting_preference {

    /**
     * One Editor is created per instance and reused by every update; because each update commits,
     * no change waits for a later call.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Every key lives in this one file, so any instance, built from any Context, sees the same
     * values.
     */
    private static final String PREF_NAME = "com.renterex.athan";

    private static final String SELECT_ATHAN = "select_athan";
    private static final String TYPE_CALCUL = "type_calcul";
    private static final String CONFIG = "config";
    private static final String NOTIFICATION_FAJR = "notification_fajr";
    private static final String NOTIFICATION_DOHR = "notification_dohr";
    private static final String NOTIFICATION_ASR = "notification_asr";
    private static final String NOTIFICATION_MAGHRIB = "notification_maghrib";
    private static final String NOTIFICATION_ISHA = "notification_isha";
    private static final String USE_NOTIFICATION = "use_notification";
    private static final String USE_NOTIFICATION_SOUND_FORCE = "use_notification_sound_force";
    private static final String SOUND = "sound";

    private static final String AUTOMATIC_CITY_NAME = "automatic_city_name";
    private static final String AUTOMATIC_LATITUDE = "automatic_latitude";
    private static final String AUTOMATIC_LONGITUDE = "automatic_longitude";

    public Setting_preference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void updateSelectAthan(String id) {
        editor.putString(SELECT_ATHAN, id);
        editor.commit(); //commit changes
    }
    public String getSelectAthan() {
        return pref.getString(SELECT_ATHAN, AppConfig.DEFAULT_ATHAN);
    }

    /**
     * The stored number selects the calculation method passed to PrayerTime; AlarmReceiver also
     * adds 5 minutes to Dohr when it is 7.
     */
    public void updateTypeCalcul(int typeCalcul) {
        editor.putInt(TYPE_CALCUL, typeCalcul);
        editor.commit(); //commit changes
    }
    public int getTypeCalcul() {
        // 3 is returned until a type has been saved.
        return pref.getInt(TYPE_CALCUL, 3);
    }

    /**
     * Each of the five per-prayer values is an int that reads as 1 until it is written.
     */
    public void updateNotificationFajr(int notification) {
        editor.putInt(NOTIFICATION_FAJR, notification);
        editor.commit(); //commit changes
    }
    public int getNotificationFajr() {
        return pref.getInt(NOTIFICATION_FAJR, 1);
    }


    public void updateNotificationDohr(int notification) {
        editor.putInt(NOTIFICATION_DOHR, notification);
        editor.commit(); //commit changes
    }
    public int getNotificationDohr() {
        return pref.getInt(NOTIFICATION_DOHR, 1);
    }

    public void updateNotificationAsr(int notification) {
        editor.putInt(NOTIFICATION_ASR, notification);
        editor.commit(); //commit changes
    }
    public int getNotificationAsr() {
        return pref.getInt(NOTIFICATION_ASR, 1);
    }

    public void updateNotificationMaghrib(int notification) {
        editor.putInt(NOTIFICATION_MAGHRIB, notification);
        editor.commit(); //commit changes
    }
    public int getNotificationMaghrib() {
        return pref.getInt(NOTIFICATION_MAGHRIB, 1);
    }

    public void updateNotificationIsha(int notification) {
        editor.putInt(NOTIFICATION_ISHA, notification);
        editor.commit(); //commit changes
    }
    public int getNotificationIsha() {
        return pref.getInt(NOTIFICATION_ISHA, 1);
    }

    public void updateConfig(boolean config) {
        editor.putBoolean(CONFIG, config);
        editor.commit(); //commit changes
    }
    /**
     * Reads false until updateConfig(true) has been stored.
     */
    public boolean getConfig() {
        return pref.getBoolean(CONFIG, false);
    }

    public void updateSound(int sound) {
        editor.putInt(SOUND, sound);
        editor.commit(); //commit changes
    }
    public int getSound() {
        return pref.getInt(SOUND, 1);
    }

    public void updateAutomaticCityName(String cityName) {
        editor.putString(AUTOMATIC_CITY_NAME, cityName);
        editor.commit(); //commit changes
    }
    public String getAutomaticCityName() {
        // Returns an empty string when no city has been saved.
        return pref.getString(AUTOMATIC_CITY_NAME, "");
    }

    /**
     * Coordinates are stored as float, so a double passed in keeps about 7 significant digits,
     * which at a latitude such as 45 degrees is well under a metre.
     */
    public void updateAutomaticLatitude(float latitude) {
        editor.putFloat(AUTOMATIC_LATITUDE, latitude);
        editor.commit(); //commit changes
    }
    public float getAutomaticLatitude() {
        return pref.getFloat(AUTOMATIC_LATITUDE, 0);
    }

    public void updateAutomaticLongitude(float longitude) {
        editor.putFloat(AUTOMATIC_LONGITUDE, longitude);
        editor.commit(); //commit changes
    }
    public float getAutomaticLongitude() {
        // Returns 0 when unset, and AlarmReceiver treats a 0 latitude or longitude as no location
        // and schedules nothing.
        return pref.getFloat(AUTOMATIC_LONGITUDE, 0);
    }

    public void updateUseNotification(boolean useNotification) {
        editor.putBoolean(USE_NOTIFICATION, useNotification);
        editor.commit(); //commit changes
    }
    public boolean getUseNotification() {
        // This flag reads true until it is written, while the forced-sound flag below reads false.
        return pref.getBoolean(USE_NOTIFICATION, true);
    }

    public void updateUseNotificationSoundForce(boolean useNotificationSoundForce) {
        editor.putBoolean(USE_NOTIFICATION_SOUND_FORCE, useNotificationSoundForce);
        editor.commit(); //commit changes
    }
    public boolean getUseNotificationSoundForce() {
        return pref.getBoolean(USE_NOTIFICATION_SOUND_FORCE, false);
    }


}
