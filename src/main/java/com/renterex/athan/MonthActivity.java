/*
 * Shows a table of the five prayer times for every day of one month, computed per day from the
 * stored latitude, longitude and calculation type. onCreate sets up fonts, formatters and the
 * shared Calendar, records today's date, and calls newTable. The options menu moves that same
 * Calendar back or forward a month, or resets it to now, and rebuilds the table each time. The row
 * for today's date is shown in bold with the selected color. Back and the toolbar arrow lead to
 * DayActivity.
 */
package com.renterex.athan;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renterex.athan.calculator.PrayerTime;
import com.renterex.athan.config.AppConfig;
import com.renterex.athan.config.Variables;
import com.renterex.athan.utils.Ads;
import com.renterex.athan.utils.Setting_preference;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class MonthActivity extends AppCompatActivity {
    /**
     * Emptied and refilled by each newTable call.
     */
    private TableLayout tablePrayer;
    private TextView tvTitleDay;
    private TextView tvTitleFajr;
    private TextView tvTitleDohr;
    private TextView tvTitleAsr;
    private TextView tvTitleMaghreb;
    private TextView tvTitleIsha;
    private TextView tvToolbarTitle;
    private Typeface tfBold;
    private Typeface tfLight;
    private Setting_preference pref;
    private TimeZone timeZone;
    /**
     * Zone offset in hours for the day being calculated; rewritten for each day in newTable.
     */
    private double offsetFromUtc;
    /**
     * Shared with the menu handler. add() changes it in place, so repeated previous or next steps
     * build on the last month shown.
     */
    private Calendar calander;
    /**
     * Two-digit pattern used for the hours and minutes in each cell.
     */
    private NumberFormat formatter;
    /**
     * Gives the toolbar title as the full month name and year in Arabic for Morocco.
     */
    private SimpleDateFormat bigFormat;

    /**
     * Holds the last computed result. The hour and minute fields below hold one day's times only
     * while that day's row is built.
     */
    private PrayerTime prayer;
    private int fajrHour;
    private int fajrMinute;
    private int dohrHour;
    private int dohrMinute;
    private int asrHour;
    private int asrMinute;
    private int maghribHour;
    private int maghribMinute;
    private int ishaHour;
    private int ishaMinute;

    /**
     * Zero width with weight 1 gives the six cells of a row equal shares of its width; one
     * instance is reused for every cell.
     */
    private TableRow.LayoutParams params;

    /**
     * Values of the displayed calendar; month is 1-based. nowDay, nowMonth and nowYear are fixed
     * in onCreate and are used only to decide which row to highlight.
     */
    int day;
    int month;
    int year;
    int nowDay;
    int nowMonth;
    int nowYear;

    private Ads ads;
    /**
     * Static, so the interstitial is requested at most once per process.
     */
    private static boolean adsInterIsShow = false;

    private FirebaseAnalytics analyticsFirebase;
    private Bundle bundleFirebase;

    static {
        // Turns on AppCompat's support for vector drawables referenced from resources; the setting
        // is global and is applied once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month);

        analyticsFirebase = FirebaseAnalytics.getInstance(this);
        bundleFirebase = new Bundle();
        analyticsFirebase.logEvent(Variables.TAG_MONTH_ACTIVITY, bundleFirebase);

        tfBold = Typeface.createFromAsset(getAssets(), AppConfig.FONT_BOLD);
        tfLight = Typeface.createFromAsset(getAssets(), AppConfig.FONT_LIGHT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        tablePrayer = findViewById(R.id.table_prayer);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvTitleDay = findViewById(R.id.tv_title_day);
        tvTitleFajr = findViewById(R.id.tv_title_fajr);
        tvTitleDohr = findViewById(R.id.tv_title_dohr);
        tvTitleAsr = findViewById(R.id.tv_title_asr);
        tvTitleMaghreb = findViewById(R.id.tv_title_maghreb);
        tvTitleIsha = findViewById(R.id.tv_title_isha);

        tvToolbarTitle.setTypeface(tfBold);
        tvTitleDay.setTypeface(tfLight);
        tvTitleFajr.setTypeface(tfLight);
        tvTitleDohr.setTypeface(tfLight);
        tvTitleAsr.setTypeface(tfLight);
        tvTitleMaghreb.setTypeface(tfLight);
        tvTitleIsha.setTypeface(tfLight);

        // The default zone is read once here and used for every table built afterwards.
        timeZone = TimeZone.getDefault();
        bigFormat = new SimpleDateFormat("MMMM yyyy", new Locale("ar", "MA"));
        formatter = new DecimalFormat("00");

        pref = new Setting_preference(this);

        params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        calander = Calendar.getInstance();

        nowDay = calander.get(Calendar.DATE);
        // Calendar.MONTH is 0-based, so 1 is added to compare against month in newTable.
        nowMonth = calander.get(Calendar.MONTH) + 1;
        nowYear = calander.get(Calendar.YEAR);

        newTable(calander);
    }

    /**
     * Rebuilds the table for the month and year of the given calendar; its day of month is only
     * stored in day. removeAllViews comes first, so each call replaces the rows instead of
     * appending a second month. The loop runs to getActualMaximum, so February 2024 gets 29 rows
     * and April gets 30.
     */
    private void newTable(Calendar calander) {
        year = calander.get(Calendar.YEAR);
        month = calander.get(Calendar.MONTH) + 1;
        day = calander.get(Calendar.DATE);

        tablePrayer.removeAllViews();
        tvToolbarTitle.setText(bigFormat.format(calander.getTime()));
        for (int i = 1; i <= calander.getActualMaximum(Calendar.DATE); i++) {
            // Each day takes the zone's offset at its own noon, in hours with any part hour kept
            // (+5:30 gives 5.5), so a daylight-saving change within the month is followed.
            offsetFromUtc = timeZone.getOffset(new GregorianCalendar(year, month - 1, i, 12, 0).getTimeInMillis()) / 3600000.0;
            // PrayerTime gets the 1-based month, while the GregorianCalendar just above takes
            // month - 1 because its months start at 0. The juristic type is fixed at 0 here, and
            // the calculation type comes from settings.
            prayer = PrayerTime.getInstance().setDate(year, month, i)
                    .setLatLong(pref.getAutomaticLatitude(), pref.getAutomaticLongitude())
                    .setTimeZone(offsetFromUtc)
                    .setCalculationType(pref.getTypeCalcul())
                    .setJuristicType(0)
                    .calculate();

            fajrHour = prayer.getSobhAzanTime().getHourOfDay();
            fajrMinute = prayer.getSobhAzanTime().getMinuteOfHour();
            dohrHour = prayer.getZohrAzanTime().getHourOfDay();
            dohrMinute = prayer.getZohrAzanTime().getMinuteOfHour();

            // For calculation type 7 only, five minutes are added to dohr, with a carry into the
            // hour: 12:57 becomes 13:02.
            if (pref.getTypeCalcul() == 7) {
                dohrMinute = dohrMinute + 5;
                if (dohrMinute > 59) {
                    dohrHour = dohrHour + 1;
                    dohrMinute = dohrMinute - 60;
                }
            }
            asrHour = prayer.getAsrAzanTime().getHourOfDay();
            asrMinute = prayer.getAsrAzanTime().getMinuteOfHour();
            maghribHour = prayer.getMaghrebAzanTime().getHourOfDay();
            maghribMinute = prayer.getMaghrebAzanTime().getMinuteOfHour();
            ishaHour = prayer.getEshaAzanTime().getHourOfDay();
            ishaMinute = prayer.getEshaAzanTime().getMinuteOfHour();


            TableRow tr = new TableRow(this);
            tr.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tFajr = new TextView(this);
            TextView tDay = new TextView(this);
            TextView tDohr = new TextView(this);
            TextView tAsr = new TextView(this);
            TextView tMaghrib = new TextView(this);
            TextView tIsha = new TextView(this);

            tDay.setGravity(Gravity.CENTER);
            tFajr.setGravity(Gravity.CENTER);
            tDohr.setGravity(Gravity.CENTER);
            tAsr.setGravity(Gravity.CENTER);
            tMaghrib.setGravity(Gravity.CENTER);
            tIsha.setGravity(Gravity.CENTER);

            // Each time shows a two-digit hour and minute, so hour 5 and minute 3 become 05:03.
            tFajr.setText(formatter.format(fajrHour) + ":" + formatter.format(fajrMinute));
            tDay.setText(i + "");
            tDohr.setText(formatter.format(dohrHour) + ":" + formatter.format(dohrMinute));
            tAsr.setText(formatter.format(asrHour) + ":" + formatter.format(asrMinute));
            tMaghrib.setText(formatter.format(maghribHour) + ":" + formatter.format(maghribMinute));
            tIsha.setText(formatter.format(ishaHour) + ":" + formatter.format(ishaMinute));

            // Every day cell gets the day background and text colors; for today's row, the text
            // color and font are overridden below.
            tDay.setBackgroundColor(ContextCompat.getColor(this, R.color.prayer_table_day_bg));
            tDay.setTextColor(ContextCompat.getColor(this, R.color.prayer_table_day_color));
            tDay.setTypeface(tfLight);
            tFajr.setTypeface(tfLight);
            tDohr.setTypeface(tfLight);
            tAsr.setTypeface(tfLight);
            tMaghrib.setTypeface(tfLight);
            tIsha.setTypeface(tfLight);
            // Month and year must match too, so the same day number in another month is not
            // highlighted. For example, if today is 14 March 2024, row 14 is highlighted only
            // while March 2024 is shown.
            if (i == nowDay && month == nowMonth && year == nowYear) {
                tFajr.setTextColor(ContextCompat.getColor(this, R.color.prayer_table_selected_color));
                tDay.setTextColor(ContextCompat.getColor(this, R.color.prayer_table_selected_color));
                tDohr.setTextColor(ContextCompat.getColor(this, R.color.prayer_table_selected_color));
                tAsr.setTextColor(ContextCompat.getColor(this, R.color.prayer_table_selected_color));
                tMaghrib.setTextColor(ContextCompat.getColor(this, R.color.prayer_table_selected_color));
                tIsha.setTextColor(ContextCompat.getColor(this, R.color.prayer_table_selected_color));

                tDay.setTypeface(tfBold);
                tFajr.setTypeface(tfBold);
                tDohr.setTypeface(tfBold);
                tAsr.setTypeface(tfBold);
                tMaghrib.setTypeface(tfBold);
                tIsha.setTypeface(tfBold);
            }

            // Cells are added from Isha through Fajr and then the day, so the day number is the
            // last child of each row.
            tr.addView(tIsha, params);
            tr.addView(tMaghrib, params);
            tr.addView(tAsr, params);
            tr.addView(tDohr, params);
            tr.addView(tFajr, params);
            tr.addView(tDay, params);

            tablePrayer.addView(tr);

            // An Ads object is built for each day row, but the static flag lets only the first row
            // of the first table in the process load the interstitial.
            ads = new Ads(this);
            if (!adsInterIsShow) {
                adsInterIsShow = true;
                ads.loadInterstitialFacebook(AppConfig.ADS_FACEBOOK_INTERSTITIEL_KEY);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_month, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Previous and next shift the shared calendar by one month and redraw. Calendar.add rolls
        // the year, so January 2024 minus one gives December 2023, and it clamps the day, so 31
        // January 2024 plus one gives 29 February 2024.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_previous_month:
                calander.add(Calendar.MONTH, -1);
                newTable(calander);
                break;

            case R.id.action_now_month:
                // A fresh calendar drops all earlier navigation and returns to the current month.
                calander = Calendar.getInstance();
                newTable(calander);
                break;

            case R.id.action_next_month:
                calander.add(Calendar.MONTH, +1);
                newTable(calander);
                break;

        }

        // Every item still goes on to the superclass after being handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens DayActivity and finishes this screen instead of returning to whatever opened
        // it.
        Intent i = new Intent(MonthActivity.this, DayActivity.class);
        startActivity(i);
        finish();
    }
}
