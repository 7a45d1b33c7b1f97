/*
 * Shows today's five prayer times and tomorrow's Fajr for a saved location, with the time left
 * before or gone since each one, and lets the user pick a new location, a calculation type and an
 * alert mode for each prayer. onCreate binds the views and a location dialog, then starts a
 * background loop that reads the clock every 10 seconds. Each pass posts a main-thread task that
 * runs PrayerTime for both days and redraws the labels, the countdowns and the highlighted next
 * prayer. A location search runs from updateLocation through one provider reading to getCityName,
 * whose city and country code fill the dialog; submit writes them to Setting_preference, resets
 * alarms through AlarmReceiver and restarts the activity. Latitude and longitude both equal to 0
 * mean no location is saved, which hides the times and two menu items and shows an error panel.
 */
package com.renterex.athan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renterex.athan.calculator.PrayerTime;
import com.renterex.athan.config.AppConfig;
import com.renterex.athan.config.Variables;
import com.renterex.athan.scheduler.AlarmReceiver;
import com.renterex.athan.utils.Ads;
import com.renterex.athan.utils.Setting_preference;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DayActivity extends AppCompatActivity {

    static {
        // Lets vector drawables referenced from resources work on platform versions without native
        // vector support; it runs once, when the class loads, before any instance inflates a
        // layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The last reading from a location listener. Submit saves it only when it is non-null, and
     * onCreate, onResume and the location menu item reset it to null before a new search.
     */
    private Location myLocation;
    private LocationManager locationManager;
    /**
     * City, country and country code come from the geocoder callback, and myCode picks the
     * calculation type on submit. typeCalc holds the title of the saved type, set in onCreate.
     * shareMessage is rebuilt on each refresh and sent by the share menu item.
     */
    private String myCity,myCountry,myCode,shareMessage, typeCalc ;

    /**
     * Empty parameter bundle sent with the one analytics event logged each time the screen is
     * created.
     */
    private Bundle bundleFirebase;
    /**
     * One row per prayer, whose background marks the next prayer, plus the two panels that swap
     * between the times and the error message depending on whether a location is saved.
     */
    private RelativeLayout contenairFajr, contenairDohr, contenairAsr,
            contenairMaghrib, contenairIsha, contenairFajrTomorrow,
            contenairPrayer, contenairError;

    private Typeface tfBold, tfLight;

    /**
     * Pads whole numbers to at least two digits, so 5 becomes "05" and 12 stays "12"; every hour,
     * minute and countdown part goes through it.
     */
    private NumberFormat formatter;

    /**
     * Used on submit to cancel existing alarms and, when the athan switch is on, to schedule them
     * again.
     */
    private AlarmReceiver  alarmReceiver;
    private FirebaseAnalytics analyticsFirebase;
    private TextView tvTimeTodayHourFajr, tvTimeTodayHourDohr, tvTimeTodayHourAsr
            , tvTimeTodayHourMaghrib, tvTimeTodayHourIsha, tvTimeTomorrowHourFajr
            , tvTimeTomorrowMinuteFajr, tvTimeTodayMinuteFajr, tvTimeTodayMinuteDohr
            , tvTimeTodayMinuteAsr, tvTimeTodayMinuteMaghrib, tvTimeTodayMinuteIsha
            , tvRestFajr, tvRestDohr, tvRestAsr, tvRestMaghrib, tvRestIsha, tvRestFajrTomorrow
            , tvDate, tvClock,tvToolbarTitle, tvError, tvDialogTitle, tvDialogLatitude
            , tvDialogLongitude, tvDialogType, tvDialogCity;

    private Button btnDialogSubmit, btnDialogCancel;

    /**
     * One button per prayer that cycles that prayer's alert mode; the three drawables below are
     * the icons for the stored values 0, 1 and 2.
     */
    private ImageButton ibNotificationFajr, ibNotificationDohr, ibNotificationAsr
            , ibNotificationMaghrib, ibNotificationIsha;
    private Drawable drawableVibrate, drawableSound, drawableSilence;

    /**
     * switchCompatType decides whether submit replaces the saved calculation type with one derived
     * from the country code; switchCompatAthan decides whether alerts are turned on and alarms
     * scheduled.
     */
    private SwitchCompat switchCompatType, switchCompatAthan;

    /**
     * The builder is used once in onCreate to create dialogLocation, and that one dialog is shown
     * and hidden for every search.
     */
    private AlertDialog.Builder dialogBuilderLocation;
    private AlertDialog dialogLocation;

    /**
     * Clock and date parts written by the refresh thread on each pass and read by the task it
     * posts to the main thread; rightNowInMinutes is minutes since midnight, from 0 to 1439.
     */
    private int hour, minute, second;
    private int rightNowInMinutes;
    /**
     * Prayer times kept as hour and minute, then as minutes since today's midnight.
     * fajrTomorrowInMinutes counts from the same midnight, so it is always 1440 or more.
     */
    private int fajrHour, dohrHour, asrHour, maghribHour, ishaHour, fajrTomorrowHour;
    private int fajrMinute, dohrMinute, asrMinute, maghribMinute, ishaMinute, fajrTomorrowMinute;
    private int fajrInMinutes, dohrInMinutes, asrInMinutes, maghribInMinutes, ishaInMinutes, fajrTomorrowInMinutes;
    private int year, month, day;
    private int yearTomorrow, monthTomorrow, dayTomorrow;
    private double timeZoneToday, timeZoneTomorrow;
    /**
     * Static, so it outlives each instance. The activity restarts itself through finish and
     * startActivity, and this flag keeps the interstitial from loading again for each new instance
     * in the same process.
     */
    private static boolean adsInterIsShow = false;
    private SimpleDateFormat dateFormat, clockFormat;
    private Date newDate;
    /**
     * Rebuilt on every pass of the refresh thread, one for now and one moved a day ahead.
     */
    private Calendar calander, calanderTomorrow;
    private PrayerTime prayerToday, prayerTomorrow;
    private Setting_preference pref;
    /**
     * Background loop started at the end of onCreate and interrupted in onDestroy.
     */
    private Thread threadPrayer;
    private Ads ads;

    private RelativeLayout adViewContainer;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);
        // Kept for the submit handler, which cancels and reschedules alarms through it.
        alarmReceiver = new AlarmReceiver();

        analyticsFirebase = FirebaseAnalytics.getInstance(this);
        bundleFirebase = new Bundle();
        // Logged once per creation, and that includes each restart after submit or after
        // permission is granted.
        analyticsFirebase.logEvent(Variables.TAG_DAY_ACTIVITY, bundleFirebase);


        // Both faces load from the asset paths in AppConfig; bold is used for headings and hours,
        // light for labels and minutes.
        tfBold = Typeface.createFromAsset(getAssets(), AppConfig.FONT_BOLD);
        tfLight = Typeface.createFromAsset(getAssets(), AppConfig.FONT_LIGHT);
        // Date and clock use the ar-MA locale. The date pattern gives the short weekday, a
        // two-digit day, the full month name and the year; the clock is 24-hour with two-digit
        // hours and minutes.
        dateFormat = new SimpleDateFormat("E dd MMMM yyyy", new Locale("ar", "MA"));
        clockFormat = new SimpleDateFormat("HH:mm", new Locale("ar", "MA"));
        formatter = new DecimalFormat("00");
        pref = new Setting_preference(this);

        // Each icon is wrapped with DrawableCompat so it can be tinted through the compat API, and
        // the same three objects serve all five buttons.
        drawableVibrate = VectorDrawableCompat.create(getResources(), R.drawable.ic_vibration_black_24dp, null);
        drawableVibrate = DrawableCompat.wrap(drawableVibrate);
        drawableSound = VectorDrawableCompat.create(getResources(), R.drawable.ic_notifications_active_black_24dp, null);
        drawableSound = DrawableCompat.wrap(drawableSound);
        drawableSilence = VectorDrawableCompat.create(getResources(), R.drawable.ic_notifications_off_black_24dp, null);
        drawableSilence = DrawableCompat.wrap(drawableSilence);


        //Preparation Dialog Location
        dialogBuilderLocation = new AlertDialog.Builder(this);
        //Instantiating this window
        LayoutInflater inflaterLocation = getLayoutInflater();
        // Inflated with no parent, so the view is attached only when the dialog built from it is
        // shown.
        View alertDialogLocation = inflaterLocation.inflate(R.layout.dialog_location, null);
        dialogBuilderLocation.setView(alertDialogLocation);
        //Find objects in the window + Change Font
        final TextView tvDialogLatTitle = alertDialogLocation.findViewById(R.id.tv_lat_title);
        final TextView tvDialogLongTitle = alertDialogLocation.findViewById(R.id.tv_long_title);
        final TextView tvDialogCityTitle = alertDialogLocation.findViewById(R.id.tv_city_title);
        final TextView tvDialogTypeTitle = alertDialogLocation.findViewById(R.id.tv_type_title);
        final TextView tvDialogSwitchTypeTitle = alertDialogLocation.findViewById(R.id.tv_switch_type);
        final TextView tvDialogSwitchUseAthanTitle = alertDialogLocation.findViewById(R.id.tv_switch_use_athan);

        // These are kept as fields because the location listener and the geocoder callback update
        // them after onCreate returns.
        tvDialogTitle = alertDialogLocation.findViewById(R.id.tv_title);
        tvDialogLatitude = alertDialogLocation.findViewById(R.id.tv_lat);
        tvDialogLongitude = alertDialogLocation.findViewById(R.id.tv_long);
        tvDialogType = alertDialogLocation.findViewById(R.id.tv_type);
        tvDialogCity = alertDialogLocation.findViewById(R.id.tv_city);

        btnDialogSubmit = alertDialogLocation.findViewById(R.id.btn_submit);
        btnDialogCancel = alertDialogLocation.findViewById(R.id.btn_cancel);
        switchCompatType = alertDialogLocation.findViewById(R.id.switch_type);
        switchCompatAthan = alertDialogLocation.findViewById(R.id.switch_use_athan);

        tvDialogLatTitle.setTypeface(tfLight);
        tvDialogLongTitle.setTypeface(tfLight);
        tvDialogCityTitle.setTypeface(tfLight);
        tvDialogTypeTitle.setTypeface(tfLight);
        tvDialogType.setTypeface(tfLight);
        tvDialogLongitude.setTypeface(tfLight);
        tvDialogCity.setTypeface(tfLight);
        tvDialogLatitude.setTypeface(tfLight);
        tvDialogTitle.setTypeface(tfBold);
        tvDialogSwitchTypeTitle.setTypeface(tfLight);
        tvDialogSwitchUseAthanTitle.setTypeface(tfLight);

        // The athan switch starts from the saved alert setting, so submitting without touching it
        // keeps that choice.
        if(pref.getUseNotification()){
            switchCompatAthan.setChecked(true);
        } else {
            switchCompatAthan.setChecked(false);
        }

        //Create AlertDialog from this builder
        dialogLocation = dialogBuilderLocation.create();

        //Disable button OK
        btnDialogSubmit.setEnabled(false);
        // Submit stays disabled until a location listener gets a reading and turns it on with the
        // standard background, so it cannot be pressed before a search returns something.
        btnDialogSubmit.setBackgroundResource(R.drawable.btn_disabled);
        //Listener for OK button
        btnDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no reading the preferences are left alone, but the activity still restarts
                // below.
                if(myLocation != null){
                    // Coordinates are stored as float, so any precision beyond float is dropped.
                    pref.updateAutomaticLatitude((float) myLocation.getLatitude());
                    pref.updateAutomaticLongitude((float) myLocation.getLongitude());
                    if(myCity != null){
                        pref.updateAutomaticCityName(myCity);
                    }else{
                        // An empty name is stored when geocoding found no locality, which replaces
                        // any name saved for an earlier location.
                        pref.updateAutomaticCityName("");
                    }
                    // The type changes only when the geocoder returned a country code and the type
                    // switch is on; otherwise the saved type stays. For code "SA" the saved type
                    // becomes 4.
                    if(myCode != null && switchCompatType.isChecked()){
                        pref.updateTypeCalcul(typeCalculByCountryCode(myCode));
                    }
                    // Alarms are always cancelled first, so switching alerts off leaves none
                    // scheduled and switching them on schedules them afresh from the new settings.
                    alarmReceiver.cancelAlarm(DayActivity.this);
                    if(switchCompatAthan.isChecked()){
                        pref.updateUseNotification(true);
                        alarmReceiver.setAlarm(DayActivity.this);
                    }else{
                        pref.updateUseNotification(false);
                    }
                }
                // Finishing and starting the same intent rebuilds the screen, so onCreate rereads
                // the new location and type and starts a new refresh thread, while onDestroy
                // interrupts the old one.
                finish();
                startActivity(getIntent());
                dialogLocation.cancel();
            }
        });
        //Listener for Cancel button
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without saving; the reading stays in myLocation until the next
                // search resets it.
                dialogLocation.cancel();
            }
        });


        Toolbar toolbar = findViewById(R.id.toolbar);
        ibNotificationFajr = findViewById(R.id.ib_notification_fajr);
        ibNotificationDohr = findViewById(R.id.ib_notification_dohr);
        ibNotificationAsr = findViewById(R.id.ib_notification_asr);
        ibNotificationMaghrib = findViewById(R.id.ib_notification_maghrib);
        ibNotificationIsha = findViewById(R.id.ib_notification_isha);

        contenairPrayer = findViewById(R.id.contenair_prayer);
        contenairError = findViewById(R.id.contenair_error);
        // Both panels start hidden, and the saved-location check below shows exactly one of them.
        contenairError.setVisibility(View.GONE);
        contenairPrayer.setVisibility(View.GONE);
        tvDate = findViewById(R.id.tv_date);
        tvClock = findViewById(R.id.tv_clock);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvError = findViewById(R.id.tv_error);
        TextView tvTitleFajr = findViewById(R.id.tv_title_fajr);
        TextView tvTitleDohr = findViewById(R.id.tv_title_dohr);
        TextView tvTitleAsr = findViewById(R.id.tv_title_asr);
        TextView tvTitleMaghreb = findViewById(R.id.tv_title_maghrib);
        TextView tvTitleIsha = findViewById(R.id.tv_title_isha);
        TextView tvTitleFajrTomorrow = findViewById(R.id.tv_title_fajr_tomorrow);
        tvTimeTodayHourFajr = findViewById(R.id.tv_time_today_hour_fajr);
        tvTimeTodayHourDohr = findViewById(R.id.tv_time_today_hour_dohr);
        tvTimeTodayHourAsr = findViewById(R.id.tv_time_today_hour_asr);
        tvTimeTodayHourMaghrib = findViewById(R.id.tv_time_today_hour_maghrib);
        tvTimeTodayHourIsha = findViewById(R.id.tv_time_today_hour_isha);
        tvTimeTomorrowHourFajr = findViewById(R.id.tv_time_tomorrow_hour_fajr);
        tvTimeTodayMinuteFajr = findViewById(R.id.tv_time_today_minute_fajr);
        tvTimeTodayMinuteDohr = findViewById(R.id.tv_time_today_minute_dohr);
        tvTimeTodayMinuteAsr = findViewById(R.id.tv_time_today_minute_asr);
        tvTimeTodayMinuteMaghrib = findViewById(R.id.tv_time_today_minute_maghrib);
        tvTimeTodayMinuteIsha = findViewById(R.id.tv_time_today_minute_isha);
        tvTimeTomorrowMinuteFajr = findViewById(R.id.tv_time_tomorrow_minute_fajr);
        tvRestFajr = findViewById(R.id.tv_rest_fajr);
        tvRestDohr = findViewById(R.id.tv_rest_dohr);
        tvRestAsr = findViewById(R.id.tv_rest_asr);
        tvRestMaghrib = findViewById(R.id.tv_rest_maghrib);
        tvRestIsha = findViewById(R.id.tv_rest_isha);
        tvRestFajrTomorrow = findViewById(R.id.tv_rest_fajr_tomorrow);
        contenairFajr = findViewById(R.id.contenair_fajr);
        contenairDohr = findViewById(R.id.contenair_dohr);
        contenairAsr = findViewById(R.id.contenair_asr);
        contenairMaghrib = findViewById(R.id.contenair_maghrib);
        contenairIsha = findViewById(R.id.contenair_isha);
        contenairFajrTomorrow = findViewById(R.id.contenair_fajr_tomorrow);
        tvError.setTypeface(tfBold);
        tvTitleFajr.setTypeface(tfLight);
        tvTitleDohr.setTypeface(tfLight);
        tvTitleAsr.setTypeface(tfLight);
        tvTitleMaghreb.setTypeface(tfLight);
        tvTitleIsha.setTypeface(tfLight);
        tvTitleFajrTomorrow.setTypeface(tfBold);
        tvToolbarTitle.setTypeface(tfBold);
        tvRestFajrTomorrow.setTypeface(tfLight);
        tvRestIsha.setTypeface(tfLight);
        tvRestMaghrib.setTypeface(tfLight);
        tvRestAsr.setTypeface(tfLight);
        tvRestDohr.setTypeface(tfLight);
        tvRestFajr.setTypeface(tfLight);
        tvTimeTomorrowMinuteFajr.setTypeface(tfLight);
        tvTimeTodayMinuteIsha.setTypeface(tfLight);
        tvTimeTodayMinuteMaghrib.setTypeface(tfLight);
        tvTimeTodayMinuteAsr.setTypeface(tfLight);
        tvTimeTodayMinuteDohr.setTypeface(tfLight);
        tvTimeTodayMinuteFajr.setTypeface(tfLight);
        tvTimeTomorrowHourFajr.setTypeface(tfBold);
        tvTimeTodayHourIsha.setTypeface(tfBold);
        tvTimeTodayHourMaghrib.setTypeface(tfBold);
        tvTimeTodayHourAsr.setTypeface(tfBold);
        tvTimeTodayHourDohr.setTypeface(tfBold);
        tvTimeTodayHourFajr.setTypeface(tfBold);
        tvClock.setTypeface(tfLight);
        tvDate.setTypeface(tfLight);

        tvError.setText(R.string.error_config);
        // Latitude and longitude both exactly 0 are read as "no location saved". The error panel
        // shows and a search starts, and updateLocation opens the dialog itself when permission is
        // already held.
        if( pref.getAutomaticLongitude() == 0f && pref.getAutomaticLatitude() == 0f){
            contenairPrayer.setVisibility(View.GONE);
            contenairError.setVisibility(View.VISIBLE);
            myLocation = null;
            myCity = null;
            myCode = null;
            updateLocation();
        } else {
            contenairError.setVisibility(View.GONE);
            contenairPrayer.setVisibility(View.VISIBLE);
        }

        // titleTypeCalcul gives an empty string for any saved value outside 1 to 7.
        typeCalc =titleTypeCalcul(pref.getTypeCalcul());

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow goes through the overridden onBackPressed, so it opens
                // SplashActivity rather than plain back navigation.
                onBackPressed();
            }
        });

        // The loop only reads the clock and works out date parts; every view change and prayer
        // calculation happens in the task it posts to the main thread. It runs whether or not a
        // location is saved.
        threadPrayer =  new Thread(){
            @Override
            public void run(){
                try {
                    while (!isInterrupted()) {

                        calander = Calendar.getInstance();
                        year = calander.get(Calendar.YEAR);
                        // Calendar.MONTH counts from 0, so 1 is added to give months 1 to 12 for
                        // PrayerTime.setDate.
                        month = calander.get(Calendar.MONTH) + 1;
                        day = calander.get(Calendar.DAY_OF_MONTH);

                        hour = calander.get(Calendar.HOUR_OF_DAY);
                        minute = calander.get(Calendar.MINUTE);
                        second = calander.get(Calendar.SECOND);

                        calanderTomorrow = Calendar.getInstance();

                        // Adding one day rolls over month and year, so December 31 gives January 1
                        // of the next year.
                        calanderTomorrow.add(Calendar.DATE, 1);

                        yearTomorrow = calanderTomorrow.get(Calendar.YEAR);
                        monthTomorrow = calanderTomorrow.get(Calendar.MONTH) + 1;
                        dayTomorrow = calanderTomorrow.get(Calendar.DAY_OF_MONTH);

                        // The zone's offsets now and at this time tomorrow, so any daylight saving
                        // in effect on each day is included. Part hours are kept: an offset of
                        // 5 h 30 min gives 5.5.
                        timeZoneToday = TimeZone.getDefault().getOffset(calander.getTimeInMillis()) / 3600000.0;
                        timeZoneTomorrow = TimeZone.getDefault().getOffset(calanderTomorrow.getTimeInMillis()) / 3600000.0;

                        // Seconds are dropped, so 14:05:59 gives 14 * 60 + 5 = 845.
                        rightNowInMinutes = ((hour * 60)+minute);

                        // Views may only be changed on the main thread, so drawing and calculation
                        // run in this task. It reads the fields the loop has just written, and the
                        // next pass overwrites them 10 seconds later.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The title is read from preferences again on every pass.
                                tvToolbarTitle.setText(pref.getAutomaticCityName());

                                // newDate is a fresh clock reading taken on the main thread, so
                                // the date and clock text can differ by a moment from the fields
                                // the loop set.
                                newDate = new Date();
                                tvDate.setText(dateFormat.format(newDate));
                                tvClock.setText(clockFormat.format(newDate));

                                // Today's times use the saved coordinates, today's offset and
                                // the saved calculation type. The juristic type is always 0
                                // here.
                                prayerToday = PrayerTime.getInstance()
                                        .setDate(year, month, day)
                                        .setLatLong(pref.getAutomaticLatitude(), pref.getAutomaticLongitude())
                                        .setTimeZone(timeZoneToday)
                                        .setCalculationType(pref.getTypeCalcul())
                                        .setJuristicType(0)
                                        .calculate();

                                // Every one of today's values is read from prayerToday before
                                // prayerTomorrow is calculated.
                                fajrHour = prayerToday.getSobhAzanTime().getHourOfDay();
                                fajrMinute = prayerToday.getSobhAzanTime().getMinuteOfHour();
                                dohrHour = prayerToday.getZohrAzanTime().getHourOfDay();
                                dohrMinute = prayerToday.getZohrAzanTime().getMinuteOfHour();

                                // For type 7, the type typeCalculByCountryCode gives for country
                                // code MA, Dohr moves 5 minutes later with a carry into the hour:
                                // 12:57 becomes 12:62 and then 13:02. The labels, share text and
                                // countdown all use the moved value.
                                if( pref.getTypeCalcul() == 7 ){
                                    dohrMinute = dohrMinute + 5 ;
                                    if( dohrMinute > 59){
                                        dohrHour ++;
                                        dohrMinute = dohrMinute - 60;
                                    }
                                }

                                asrHour = prayerToday.getAsrAzanTime().getHourOfDay();
                                asrMinute = prayerToday.getAsrAzanTime().getMinuteOfHour();
                                maghribHour = prayerToday.getMaghrebAzanTime().getHourOfDay();
                                maghribMinute = prayerToday.getMaghrebAzanTime().getMinuteOfHour();
                                ishaHour = prayerToday.getEshaAzanTime().getHourOfDay();
                                ishaMinute = prayerToday.getEshaAzanTime().getMinuteOfHour();
                                // The share text is the formatted heading with today's date and
                                // the city, then a blank line, then one "name : HH:mm" line per
                                // prayer, using the moved Dohr.
                                shareMessage = String.format(getString(R.string.share_day), dateFormat.format(newDate),pref.getAutomaticCityName())
                                        + "\n\n"
                                        + getString(R.string.sfajr) + " : " + formatter.format(fajrHour) + ":" + formatter.format(fajrMinute) + "\n"
                                        + getString(R.string.sdohr) + " : " + formatter.format(dohrHour) + ":" + formatter.format(dohrMinute) + "\n"
                                        + getString(R.string.sasr) + " : " + formatter.format(asrHour) + ":" + formatter.format(asrMinute) + "\n"
                                        + getString(R.string.smaghrib) + " : " + formatter.format(maghribHour) + ":" + formatter.format(maghribMinute) + "\n"
                                        + getString(R.string.sisha) + " : " + formatter.format(ishaHour) + ":" + formatter.format(ishaMinute);


                                prayerTomorrow = PrayerTime.getInstance()
                                        .setDate(yearTomorrow, monthTomorrow, dayTomorrow)
                                        .setLatLong(pref.getAutomaticLatitude(), pref.getAutomaticLongitude())
                                        .setTimeZone(timeZoneTomorrow)
                                        .setCalculationType(pref.getTypeCalcul())
                                        .setJuristicType(0)
                                        .calculate();

                                // Only Fajr is taken from tomorrow's calculation.
                                fajrTomorrowHour = prayerTomorrow.getSobhAzanTime().getHourOfDay();
                                fajrTomorrowMinute = prayerTomorrow.getSobhAzanTime().getMinuteOfHour();

                                // Minutes since midnight for each time; Asr at 15:40 gives 15 * 60
                                // + 40 = 940.
                                fajrInMinutes = (fajrHour * 60) + fajrMinute;
                                dohrInMinutes = (dohrHour * 60) + dohrMinute;
                                asrInMinutes = (asrHour * 60) + asrMinute;
                                maghribInMinutes = (maghribHour * 60) + maghribMinute;
                                ishaInMinutes = (ishaHour * 60) + ishaMinute;
                                // Adding 24 hours puts tomorrow's Fajr after every minute of
                                // today: 05:10 gives (5 + 24) * 60 + 10 = 1750.
                                fajrTomorrowInMinutes = (fajrTomorrowHour + 24 )* 60 + fajrTomorrowMinute;

                                // Every pass clears all highlights before the blocks below mark
                                // the next prayer, and tomorrow's Fajr row gets its own background
                                // back.
                                contenairFajr.setBackgroundResource(0);
                                contenairDohr.setBackgroundResource(0);
                                contenairAsr.setBackgroundResource(0);
                                contenairIsha.setBackgroundResource(0);
                                contenairMaghrib.setBackgroundResource(0);
                                contenairFajrTomorrow.setBackgroundResource(R.drawable.bg_prayer_fajr_tomorrow);

                                // Each block shows either time gone by, with "- " in the passed
                                // colour, or time left, with "+ " in the remaining colour, as
                                // hours and minutes of the difference. Once Fajr has passed, Dohr
                                // is highlighted up to and including its own minute.
                                if(rightNowInMinutes > fajrInMinutes){//Time over fajr
                                    tvRestFajr.setText("- " + formatter.format((rightNowInMinutes - fajrInMinutes) / 60) + ":" + formatter.format((rightNowInMinutes - fajrInMinutes) % 60));
                                    tvRestFajr.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    if(rightNowInMinutes <= dohrInMinutes) contenairDohr.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }else{
                                    // At or before Fajr's minute, Fajr itself is the next prayer,
                                    // so its row is highlighted; at exactly that minute the label
                                    // reads "+ 00:00".
                                    tvRestFajr.setText("+ " + formatter.format((fajrInMinutes - rightNowInMinutes) / 60) + ":" + formatter.format((fajrInMinutes - rightNowInMinutes) % 60));
                                    tvRestFajr.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                    if(fajrInMinutes >= rightNowInMinutes) contenairFajr.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }
                                // After Isha, tomorrow's Fajr is highlighted; the check against
                                // 1440 holds for every value rightNowInMinutes can take.
                                if(rightNowInMinutes > ishaInMinutes){//Time over isha
                                    tvRestIsha.setText("- " + formatter.format((rightNowInMinutes - ishaInMinutes) / 60) + ":" + formatter.format((rightNowInMinutes - ishaInMinutes) % 60));
                                    tvRestIsha.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    if(rightNowInMinutes < 1440) contenairFajrTomorrow.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }else{
                                    tvRestIsha.setText("+ " + formatter.format((ishaInMinutes - rightNowInMinutes) / 60) + ":" + formatter.format((ishaInMinutes - rightNowInMinutes) % 60));
                                    tvRestIsha.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }
                                // From just after Maghrib up to and including Isha's minute, the
                                // Isha row is highlighted.
                                if(rightNowInMinutes > maghribInMinutes){//Time over maghrib
                                    tvRestMaghrib.setText("- " + formatter.format((rightNowInMinutes - maghribInMinutes) / 60) + ":" + formatter.format((rightNowInMinutes - maghribInMinutes) % 60));
                                    tvRestMaghrib.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    if(rightNowInMinutes <= ishaInMinutes) contenairIsha.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }else{
                                    tvRestMaghrib.setText("+ " + formatter.format((maghribInMinutes - rightNowInMinutes) / 60) + ":" + formatter.format((maghribInMinutes - rightNowInMinutes) % 60));
                                    tvRestMaghrib.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }
                                // From just after Asr up to and including Maghrib's minute, the
                                // Maghrib row is highlighted.
                                if(rightNowInMinutes > asrInMinutes){//Time over asr
                                    tvRestAsr.setText("- " + formatter.format((rightNowInMinutes - asrInMinutes) / 60) + ":" + formatter.format((rightNowInMinutes - asrInMinutes) % 60));
                                    tvRestAsr.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    if(rightNowInMinutes <= maghribInMinutes) contenairMaghrib.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }else{
                                    tvRestAsr.setText("+ " + formatter.format((asrInMinutes - rightNowInMinutes) / 60) + ":" + formatter.format((asrInMinutes - rightNowInMinutes) % 60));
                                    tvRestAsr.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }
                                // At 14:05 (845) with Dohr at 12:30 (750) this label reads "-
                                // 01:35"; with Asr at 15:40 (940) the Asr row is highlighted and
                                // its label reads "+ 01:35".
                                if(rightNowInMinutes > dohrInMinutes){//Time over dohr
                                    tvRestDohr.setText("- " + formatter.format((rightNowInMinutes - dohrInMinutes) / 60) + ":" + formatter.format((rightNowInMinutes - dohrInMinutes) % 60));
                                    tvRestDohr.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timepass_color));
                                    if(rightNowInMinutes <= asrInMinutes) contenairAsr.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }else{
                                    tvRestDohr.setText("+ " + formatter.format((dohrInMinutes - rightNowInMinutes) / 60) + ":" + formatter.format((dohrInMinutes - rightNowInMinutes) % 60));
                                    tvRestDohr.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }


                                // rightNowInMinutes is at most 23 * 60 + 59 = 1439, and
                                // fajrTomorrowInMinutes is at least 1440, so this block runs on
                                // every refresh.
                                if(rightNowInMinutes <= fajrTomorrowInMinutes){//Time under fajr tomorrow
                                    // At 845 with tomorrow's Fajr at 1750, the difference is 905
                                    // minutes and the label reads "+ 15:05".
                                    tvRestFajrTomorrow.setText("+ " + formatter.format((fajrTomorrowInMinutes - rightNowInMinutes) / 60) + ":" + formatter.format((fajrTomorrowInMinutes - rightNowInMinutes) % 60));
                                    tvRestFajrTomorrow.setTextColor(ContextCompat.getColor(DayActivity.this, R.color.prayer_timerest_color));
                                }


                                // The minute labels carry the colon, so hours can be set in the
                                // bold face and minutes in the light one.
                                tvTimeTomorrowHourFajr.setText(formatter.format(fajrTomorrowHour));
                                tvTimeTomorrowMinuteFajr.setText(":" + formatter.format(fajrTomorrowMinute));
                                tvTimeTodayHourFajr.setText(formatter.format(fajrHour));
                                tvTimeTodayMinuteFajr.setText(":" + formatter.format(fajrMinute));
                                tvTimeTodayHourDohr.setText(formatter.format(dohrHour));
                                tvTimeTodayMinuteDohr.setText(":" + formatter.format(dohrMinute));
                                tvTimeTodayHourAsr.setText(formatter.format(asrHour));
                                tvTimeTodayMinuteAsr.setText(":" + formatter.format(asrMinute));
                                tvTimeTodayHourMaghrib.setText(formatter.format(maghribHour));
                                tvTimeTodayMinuteMaghrib.setText(":" + formatter.format(maghribMinute));
                                tvTimeTodayHourIsha.setText(formatter.format(ishaHour));
                                tvTimeTodayMinuteIsha.setText(":" + formatter.format(ishaMinute));
                            }
                        });
                        // Passes are ten seconds apart, so the HH:mm clock and the countdowns can
                        // trail the real minute by up to that long. An interrupt during the sleep
                        // throws and ends the loop through the catch below; an interrupt between
                        // sleeps is caught by the while check.
                        Thread.sleep(10000);
                    }
                } catch (InterruptedException e) {

                }
            }
        };

        // Each tap moves the stored mode 0 → 1 → 2 → 0 and shows the matching icon: sound for 1,
        // vibrate for 2, silence for 0. A stored value outside 0 to 2 matches no case, so the tap
        // changes nothing.
        ibNotificationFajr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (pref.getNotificationFajr()){
                    case 0:
                        pref.updateNotificationFajr(1);
                        ibNotificationFajr.setImageDrawable(drawableSound);
                        break;
                    case 1:
                        pref.updateNotificationFajr(2);
                        ibNotificationFajr.setImageDrawable(drawableVibrate);
                        break;
                    case 2:
                        pref.updateNotificationFajr(0);
                        ibNotificationFajr.setImageDrawable(drawableSilence);
                        break;
                }
            }
        });

        // Same cycle as the Fajr button, stored in the Dohr setting.
        ibNotificationDohr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (pref.getNotificationDohr()){
                    case 0:
                        pref.updateNotificationDohr(1);
                        ibNotificationDohr.setImageDrawable(drawableSound);
                        break;
                    case 1:
                        pref.updateNotificationDohr(2);
                        ibNotificationDohr.setImageDrawable(drawableVibrate);
                        break;
                    case 2:
                        pref.updateNotificationDohr(0);
                        ibNotificationDohr.setImageDrawable(drawableSilence);
                        break;
                }
            }
        });

        // Same cycle as the Fajr button, stored in the Asr setting.
        ibNotificationAsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (pref.getNotificationAsr()){
                    case 0:
                        pref.updateNotificationAsr(1);
                        ibNotificationAsr.setImageDrawable(drawableSound);
                        break;
                    case 1:
                        pref.updateNotificationAsr(2);
                        ibNotificationAsr.setImageDrawable(drawableVibrate);
                        break;
                    case 2:
                        pref.updateNotificationAsr(0);
                        ibNotificationAsr.setImageDrawable(drawableSilence);
                        break;
                }
            }
        });

        // Same cycle as the Fajr button, stored in the Maghrib setting.
        ibNotificationMaghrib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (pref.getNotificationMaghrib()){
                    case 0:
                        pref.updateNotificationMaghrib(1);
                        ibNotificationMaghrib.setImageDrawable(drawableSound);
                        break;
                    case 1:
                        pref.updateNotificationMaghrib(2);
                        ibNotificationMaghrib.setImageDrawable(drawableVibrate);
                        break;
                    case 2:
                        pref.updateNotificationMaghrib(0);
                        ibNotificationMaghrib.setImageDrawable(drawableSilence);
                        break;
                }
            }
        });

        // Same cycle as the Fajr button, stored in the Isha setting.
        ibNotificationIsha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (pref.getNotificationIsha()){
                    case 0:
                        pref.updateNotificationIsha(1);
                        ibNotificationIsha.setImageDrawable(drawableSound);
                        break;
                    case 1:
                        pref.updateNotificationIsha(2);
                        ibNotificationIsha.setImageDrawable(drawableVibrate);
                        break;
                    case 2:
                        pref.updateNotificationIsha(0);
                        ibNotificationIsha.setImageDrawable(drawableSilence);
                        break;
                }
            }
        });

        // The first icons follow the stored modes; for a value outside 0 to 2 a button keeps
        // whatever image its layout gives it.
        switch (pref.getNotificationFajr()){
            case 0:
                ibNotificationFajr.setImageDrawable(drawableSilence);
                break;
            case 1:
                ibNotificationFajr.setImageDrawable(drawableSound);
                break;
            case 2:
                ibNotificationFajr.setImageDrawable(drawableVibrate);
                break;
        }
        switch (pref.getNotificationDohr()){
            case 0:
                ibNotificationDohr.setImageDrawable(drawableSilence);
                break;
            case 1:
                ibNotificationDohr.setImageDrawable(drawableSound);
                break;
            case 2:
                ibNotificationDohr.setImageDrawable(drawableVibrate);
                break;
        }
        switch (pref.getNotificationAsr()){
            case 0:
                ibNotificationAsr.setImageDrawable(drawableSilence);
                break;
            case 1:
                ibNotificationAsr.setImageDrawable(drawableSound);
                break;
            case 2:
                ibNotificationAsr.setImageDrawable(drawableVibrate);
                break;
        }
        switch (pref.getNotificationMaghrib()){
            case 0:
                ibNotificationMaghrib.setImageDrawable(drawableSilence);
                break;
            case 1:
                ibNotificationMaghrib.setImageDrawable(drawableSound);
                break;
            case 2:
                ibNotificationMaghrib.setImageDrawable(drawableVibrate);
                break;
        }
        switch (pref.getNotificationIsha()){
            case 0:
                ibNotificationIsha.setImageDrawable(drawableSilence);
                break;
            case 1:
                ibNotificationIsha.setImageDrawable(drawableSound);
                break;
            case 2:
                ibNotificationIsha.setImageDrawable(drawableVibrate);
                break;
        }

        // Started only after every view is bound and every listener set, since the posted task
        // uses those views.
        threadPrayer.start();

        ads = new Ads(this);
        adViewContainer = findViewById(R.id.adsBanner);
        // A banner loads into the adsBanner container on every creation, restarts included.
        ads.loadBannerFacebook(adViewContainer, AppConfig.ADS_FACEBOOK_BANNER_KEY);
        // Guarded by the static flag, so the interstitial loads at most once per process.
        if(!adsInterIsShow){
            adsInterIsShow = true;
            ads.loadInterstitialAdmob("ca-app-pub-0000000000000000/0000000000");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Repeats onCreate's saved-location check each time the screen comes back, so the panels
        // follow coordinates saved or cleared elsewhere, but no search starts from here.
        if( pref.getAutomaticLongitude() == 0f && pref.getAutomaticLatitude() == 0f){
            contenairPrayer.setVisibility(View.GONE);
            contenairError.setVisibility(View.VISIBLE);
            myLocation = null;
            myCity = null;
            myCode = null;
        } else {
            contenairError.setVisibility(View.GONE);
            contenairPrayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the refresh loop, so that the thread does not outlive the screen.
        threadPrayer.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_day, menu);
        MenuItem itemMonth = menu.findItem(R.id.action_month);
        MenuItem itemShare = menu.findItem(R.id.action_share);

        // Month and share are hidden while no location is saved. The check runs when the menu is
        // built, and the restart after submit builds it again.
        if( pref.getAutomaticLongitude() == 0f && pref.getAutomaticLatitude() == 0f){
            itemMonth.setVisible(false);
            itemShare.setVisible(false);
        } else {
            itemMonth.setVisible(true);
            itemShare.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Settings and month open other screens and finish this one, so it does not stay on the
        // back stack under them.
        switch (id){
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                finish();
                break;
            case R.id.action_month:
                startActivity(new Intent(this, MonthActivity.class));
                finish();
                break;
            case R.id.action_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The text is whatever the latest refresh pass built in shareMessage.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                Intent chooser = Intent.createChooser(shareIntent, getResources().getString(R.string.share_title));
                startActivity(chooser);
                break;
            case R.id.action_location:

                // A new search first discards the previous reading, city and code. The dialog is
                // opened here even when a location is saved, because updateLocation opens it only
                // when none is.
                myLocation = null;
                myCity = null;
                myCode = null;
                updateLocation();
                if (dialogLocation != null && !dialogLocation.isShowing()) {
                    dialogLocation.show();
                }
                break;
        }
        // Every item, handled or not, also goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a location search, or asks for permission first. A request is made only when neither
     * fine nor coarse permission is held, using code 1, which onRequestPermissionsResult handles;
     * in that case the error text explains the need and no search starts.
     */
    private void updateLocation() {
        // Without this permission, no need to continue...
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Ask permission from the user
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
            // Show helpful info to the user message explaining why is this important to grant permission
            tvError.setText(R.string.permission_gps);
        } else {
            // With no saved location the dialog opens here; the location menu item opens it itself
            // in the other case.
            if (pref.getAutomaticLongitude() == 0f && pref.getAutomaticLatitude() == 0f) {
                if (dialogLocation != null && !dialogLocation.isShowing()) {
                    dialogLocation.show();
                }
            }
            // The dialog title shows the searching message until the geocoder callback or the
            // no-provider case replaces it.
            tvDialogTitle.setText(R.string.search);
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // The network provider is tried first with coarse accuracy, and GPS with fine accuracy
            // only when the network provider is off. Each request delivers at most one reading,
            // and with a null looper the callbacks run on the calling thread's looper, here the
            // main thread, so the listener can update views directly.
            if (isNetworkEnabled) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                locationManager.requestSingleUpdate(criteria, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Stores the reading and turns submit on, so the user can save even before
                        // the city lookup finishes.
                        myLocation = location;
                        tvDialogLatitude.setText("" + (float) myLocation.getLatitude());
                        tvDialogLongitude.setText("" + (float) myLocation.getLongitude());
                        btnDialogSubmit.setEnabled(true);
                        btnDialogSubmit.setBackgroundResource(R.drawable.btn_standard);

                        getCityName(location, new OnGeocoderFinishedListener() {
                            @Override
                            public void onFinished(List<Address> results) {
                                // A result counts only when it has a non-empty locality. Otherwise
                                // city and country are cleared and a message replaces the title,
                                // while myCode keeps its value, which is null after the reset done
                                // before each search.
                                if (results.size() > 0 && results.get(0).getLocality() != null && !results.get(0).getLocality().equals("") ) {
                                    myCity = results.get(0).getLocality();
                                    myCountry = results.get(0).getCountryName();
                                    myCode = results.get(0).getCountryCode();
                                    tvDialogCity.setText(myCity + " / " + myCountry);
                                } else {
                                    tvDialogTitle.setText(R.string.city_null_message);
                                    myCity = null;
                                    myCountry = null;
                                    tvDialogCity.setText("");
                                }
                                // Shows the type the country code would select; a null or unlisted
                                // code gives type 3.
                                tvDialogType.setText(titleTypeCalcul(typeCalculByCountryCode(myCode)));
                            }
                        });
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                }, null);

            } else if (isGPSEnabled) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                locationManager.requestSingleUpdate(criteria, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Same handling as the network listener, for a GPS reading.
                        myLocation = location;
                        tvDialogLatitude.setText("" + (float) myLocation.getLatitude());
                        tvDialogLongitude.setText("" + (float) myLocation.getLongitude());
                        btnDialogSubmit.setEnabled(true);
                        btnDialogSubmit.setBackgroundResource(R.drawable.btn_standard);

                        getCityName(location, new OnGeocoderFinishedListener() {
                            @Override
                            public void onFinished(List<Address> results) {
                                // Same rule as the network branch: only a non-empty locality
                                // counts as a found city.
                                if (results.size() > 0 && results.get(0).getLocality() != null && !results.get(0).getLocality().equals("") ) {
                                    myCity = results.get(0).getLocality();
                                    myCountry = results.get(0).getCountryName();
                                    myCode = results.get(0).getCountryCode();
                                    tvDialogCity.setText(myCity + " / " + myCountry);
                                } else {
                                    tvDialogTitle.setText(R.string.city_null_message);
                                    myCity = null;
                                    myCountry = null;
                                    tvDialogCity.setText("");
                                }
                                tvDialogType.setText(titleTypeCalcul(typeCalculByCountryCode(myCode)));
                            }
                        });
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                }, null);
            } else {
                // Neither provider is on, so no request is made and submit stays disabled.
                tvDialogTitle.setText(R.string.gps_and_network_is_not_on);
            }
        }
    }

    /**
     * Back always opens SplashActivity and closes this screen instead of returning to the screen
     * below it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A non-static inner abstract class, so each callback instance holds a reference to its
     * activity; getCityName calls onFinished once, on the main thread, after the lookup ends.
     */
    public abstract class OnGeocoderFinishedListener {
        public abstract void onFinished(List<Address> results);
    }


    /**
     * Looks up one address for the location on a background thread and reports back on the main
     * thread. The Geocoder uses Locale.ENGLISH, so names come back in English. On IOException or a
     * null result the listener gets an empty list, as when no address is found.
     */
    public void getCityName(final Location location, final OnGeocoderFinishedListener listener) {
        // doInBackground runs off the main thread and onPostExecute runs on it, which is why the
        // listener can change views.
        final AsyncTask<Void, Integer, List<Address>> task = new AsyncTask<Void, Integer, List<Address>>() {

            @Override
            protected List<Address> doInBackground(Void... params) {
                Geocoder coder = new Geocoder(DayActivity.this, Locale.ENGLISH);
                List<Address> results = null;
                try {
                    // Asks for at most one address. The lookup is a blocking call, so it runs here
                    // in doInBackground.
                    results = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException e) {
                    // nothing
                }
                return results;
            }

            @Override
            protected void onPostExecute(List<Address> results) {
                // A null listener simply gets no callback.
                if (listener != null) {
                    listener.onFinished(results != null ? results : new ArrayList<Address>());
                }
            }
        };
        // execute starts the task on AsyncTask's default executor, and getCityName returns at
        // once.
        task.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Code 1 matches the request made in updateLocation. Empty grantResults means the
            // request was cancelled, and only the first entry is checked. When granted, the
            // dialog is closed and the activity restarts so onCreate searches again with
            // permission; otherwise the dialog is hidden.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialogLocation.dismiss();
                    finish();
                    startActivity(getIntent());
                } else {
                    // On denial the dialog is hidden rather than dismissed, so it can be shown
                    // again, and the permission message set in updateLocation stays on the error
                    // panel.
                    if (dialogLocation != null && dialogLocation.isShowing()) {
                        dialogLocation.hide();
                    }
                }
                return;
            }
        }
    }

    /**
     * Maps a two-letter country code to a calculation type. Matching ignores case through
     * toUpperCase, so "ma" gives 7; null, empty or any code not listed gives 3.
     */
    private int typeCalculByCountryCode(String code) {
        int value = 3;
        if (code != null && !code.equals("")){
            switch (code.toUpperCase()){
                case "MA" :
                    value = 7;
                    break;
                case "SA" :
                    value = 4;
                    break;
                case "EG" :
                    value = 5;
                    break;
                case "IR" :
                    value = 6;
                    break;
                case "US" :
                    value = 2;
                    break;
                case "PK" :
                    value = 1;
                    break;
                default:
                    value = 3;
            }
        }
        return value;
    }

    /**
     * Returns the display title for types 1 to 7. Any other value, 0 or a negative included,
     * matches no case and gives an empty string.
     */
    private String titleTypeCalcul(int calcType) {
        String title = "";
        switch (calcType){
            case 1 :
                title = getString(R.string.type_calcul1);
                break;
            case 2 :
                title = getString(R.string.type_calcul2);
                break;
            case 3 :
                title = getString(R.string.type_calcul3);
                break;
            case 4 :
                title = getString(R.string.type_calcul4);
                break;
            case 5:
                title = getString(R.string.type_calcul5);
                break;
            case 6:
                title = getString(R.string.type_calcul6);
                break;
            case 7:
                title = getString(R.string.type_calcul7);
                break;
        }
        return title;
    }

}
