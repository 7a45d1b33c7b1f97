/*
 * Shows the alarm screen for one prayer time. It reads the prayer name and index from the
 * launching intent, picks sound, vibration or nothing from that prayer's stored notification
 * setting, and plays the athan chosen in settings. The player, a main-thread Handler and the
 * auto-close Runnable are fields shared by onCreate, the stop button and onDestroy. The screen
 * closes either by the stop button, which releases the player, cancels the timer and opens
 * DayActivity, or by the timer after ALARM_DURATION, which only finishes; onDestroy frees the
 * player in both cases.
 */
package com.renterex.athan;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renterex.athan.config.AppConfig;
import com.renterex.athan.config.Variables;
import com.renterex.athan.utils.Ads;
import com.renterex.athan.utils.Setting_preference;

import java.io.IOException;

public class AlarmActivity extends AppCompatActivity {

    /**
     * Null until a sound is chosen, and set back to null once released so onDestroy does not
     * release it a second time.
     */
    private MediaPlayer mMediaPlayer;
    private Setting_preference pref;
    private AudioManager audioManager;
    private TextView tvPrayer;
    private Button btnStopAlarm;

    /**
     * Handler and Runnable are kept as fields so the stop button can cancel the pending
     * auto-close.
     */
    private Handler handler;
    private Runnable runnableExit;

    private RelativeLayout adViewContainer;
    private Ads ads;

    private FirebaseAnalytics analyticsFirebase;
    private Bundle bundleFirebase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        analyticsFirebase = FirebaseAnalytics.getInstance(this);
        bundleFirebase = new Bundle();
        // The event is logged with an empty Bundle, so it carries no parameters.
        analyticsFirebase.logEvent(Variables.TAG_ALARM_ACTIVITY, bundleFirebase);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        tvPrayer = findViewById(R.id.tv_message);
        btnStopAlarm = findViewById(R.id.btn_stop_alarm);
        pref = new Setting_preference(this);

        String prayerName = getIntent().getStringExtra(Variables.EXTRA_PRAYER_NAME);
        int prayerIndex = getIntent().getIntExtra(Variables.EXTRA_PRAYER_INDEX, 0);

        // A missing index reads as 0 and, like a null or empty name, skips the message text, sound
        // and vibration, while the stop button and timer still work. An index above 5 sets the
        // text but matches no branch below, so nothing plays.
        if (prayerName != null && !prayerName.equals("") && prayerIndex != 0) {
            tvPrayer.setText(String.format(getString(R.string.notification_alarm), prayerName));

            SplashActivity.huaweiBoxAlertIsShow = true;

            boolean testSound = false;
            boolean testVibrate = false;

            // Each prayer's setting selects the mode: 1 means sound, 2 means vibrate, and any
            // other value leaves both false. For example, index 3 with getNotificationAsr()
            // returning 2 sets only testVibrate.
            if (prayerIndex == 1 && pref.getNotificationFajr() == 1) {
                testSound = true;
            } else if (prayerIndex == 1 && pref.getNotificationFajr() == 2) {
                testVibrate = true;

            }

            if (prayerIndex == 2 && pref.getNotificationDohr() == 1) {
                testSound = true;
            } else if (prayerIndex == 2 && pref.getNotificationDohr() == 2) {
                testVibrate = true;

            }

            if (prayerIndex == 3 && pref.getNotificationAsr() == 1) {
                testSound = true;
            } else if (prayerIndex == 3 && pref.getNotificationAsr() == 2) {
                testVibrate = true;

            }

            if (prayerIndex == 4 && pref.getNotificationMaghrib() == 1) {
                testSound = true;
            } else if (prayerIndex == 4 && pref.getNotificationMaghrib() == 2) {
                testVibrate = true;
            }

            if (prayerIndex == 5 && pref.getNotificationIsha() == 1) {
                testSound = true;
            } else if (prayerIndex == 5 && pref.getNotificationIsha() == 2) {
                testVibrate = true;

            }

            // play sound
            if (testSound) {

                // With forced sound the athan plays whatever the ringer mode is. Otherwise it
                // plays only in normal mode, vibrates for 3000 ms in vibrate mode, and does
                // nothing in silent mode.
                if (pref.getUseNotificationSoundForce()) {
                    try {
                        if (mMediaPlayer == null) {
                            mMediaPlayer = new MediaPlayer();

                        } else {
                            // An existing player is stopped and reset back to the idle state,
                            // which setDataSource requires.
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();

                        }
                        // The athan is looked up by its stored name as a raw resource of this
                        // package, so the preference value must match a file in res/raw.
                        AssetFileDescriptor afd = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + pref.getSelectAthan(), null, getPackageName()));
                        mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        // The player keeps its own reference to the data, so the descriptor can be
                        // closed once setDataSource has returned.
                        afd.close();
                        // The music stream is used, so media volume, not ringer volume, sets how
                        // loud the athan is.
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setLooping(false);
                        // prepare() blocks until the player is ready; an IOException from any step
                        // here leaves the alarm silent.
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();

                    } catch (IOException e) {
                    }

                } else {
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        try {
                            if (mMediaPlayer == null) {
                                mMediaPlayer = new MediaPlayer();

                            } else {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();

                            }
                            AssetFileDescriptor afd = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + pref.getSelectAthan(), null, getPackageName()));
                            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mMediaPlayer.setLooping(false);
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();

                        } catch (IOException e) {
                        }
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(3000L);
                    }
                }

                //vibrate on device
            } else if (testVibrate) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(3000L);
            }
        }

        btnStopAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop sound alarm
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    // Release follows stop so the player is freed whether or not it was still
                    // playing, and nulling it keeps onDestroy from touching a released player.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                if (handler != null && runnableExit != null) {
                    // Cancelling the pending auto-close keeps a later finish() from running after
                    // this screen has already moved on.
                    handler.removeCallbacks(runnableExit);
                }
                Intent intent = new Intent(AlarmActivity.this, DayActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // load native ad
        ads = new Ads(this);
        adViewContainer = findViewById(R.id.adsNatif);
        ads.loadNatifFacebook(adViewContainer, AppConfig.ADS_FACEBOOK_NATIF_KEY);

        // Auto-close after ALARM_DURATION only finishes this screen, and onDestroy frees the
        // player. It does not open DayActivity the way the stop button does.
        runnableExit = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        handler = new Handler();
        // The delay is AppConfig.ALARM_DURATION in milliseconds, counted from onCreate and not
        // from the end of the athan.
        handler.postDelayed(runnableExit, AppConfig.ALARM_DURATION);

    }

    @Override
    protected void onDestroy() {
        // However the screen closes, the athan stops with it and the player is freed.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

}
