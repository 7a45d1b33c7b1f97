/*
 * Robolectric tests of the alarm screen opened for Asr. Each test builds the intent AlarmReceiver
 * would send, sets the Asr mode, ringer mode or force-sound preference, and then reads the private
 * player field and the shadow vibrator to see whether the athan plays, vibrates or stays quiet.
 * Other checks cover the screen closing on Stop or after the alarm duration.
 */
package com.renterex.athan;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import com.renterex.athan.config.AppConfig;
import com.renterex.athan.utils.Setting_preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.renterex.athan.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    private Context app;
    private Setting_preference pref;
    private AudioManager audio;
    private ShadowVibrator vibrator;

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        pref = new Setting_preference(app);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // Robolectric resets the app between tests. Every media source is given a 240000 ms length
        // and no preparation delay, so the player can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(240000, 0));
    }

    /** The intent with which AlarmReceiver opens the screen for Asr. */
    private Intent forAsr() {
        // Extra keys are plain strings, so a renamed key in AlarmActivity breaks these tests
        // without any compile error.
        return new Intent(app, AlarmActivity.class)
                .putExtra("EXTRA_PRAYER_NAME", app.getString(R.string.sasr))
                .putExtra("EXTRA_PRAYER_INDEX", 3);
    }

    private AlarmActivity openForAsr() {
        return Screens.open(AlarmActivity.class, forAsr());
    }

    private static MediaPlayer player(AlarmActivity alarm) {
        // Reads the private mMediaPlayer by reflection. Null means no player exists, as after Stop
        // or when the screen vibrates or stays silent.
        return ReflectionHelpers.getField(alarm, "mMediaPlayer");
    }

    @Test
    public void soundModePlaysTheAthanAndStopOpensToday() {
        AlarmActivity alarm = openForAsr();
        assertEquals(String.format(app.getString(R.string.notification_alarm), app.getString(R.string.sasr)), text(alarm, R.id.tv_message));
        assertTrue(player(alarm).isPlaying());

        alarm.findViewById(R.id.btn_stop_alarm).performClick();
        assertNull(player(alarm));
        assertEquals(DayActivity.class.getName(), Screens.started(alarm).getComponent().getClassName());
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void vibrateModeOrAVibratingRingerVibrates() {
        // Mode 2 alone vibrates for 3000 ms without a player. Mode 1 vibrates instead of playing
        // once the ringer itself is in vibrate mode.
        pref.updateNotificationAsr(2);
        AlarmActivity alarm = openForAsr();
        assertNull(player(alarm));
        assertTrue(vibrator.isVibrating());
        assertEquals(3000L, vibrator.getMilliseconds());

        // reset clears the vibration left by the first screen, so the second check cannot pass on
        // it.
        ShadowVibrator.reset();
        pref.updateNotificationAsr(1);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        alarm = openForAsr();
        assertNull(player(alarm));
        assertTrue(vibrator.isVibrating());
    }

    @Test
    public void aSilentRingerStaysQuietUnlessTheSoundIsForced() {
        // With the default mode, a silent ringer gives neither sound nor vibration. Forcing sound
        // then overrides the ringer.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        AlarmActivity alarm = openForAsr();
        assertNull(player(alarm));
        assertFalse(vibrator.isVibrating());

        pref.updateUseNotificationSoundForce(true);
        assertTrue(player(openForAsr()).isPlaying());
    }

    @Test
    public void closesItselfAfterTheAlarmDurationAndTheAthanWithIt() {
        ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class, forAsr()).setup();
        AlarmActivity alarm = screen.get();
        MediaPlayer athan = player(alarm);
        // Idling half the duration twice places the timeout in the second half: the screen is
        // still open at half time and finishing at full time, with no other screen started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.ALARM_DURATION / 2));
        assertFalse(alarm.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.ALARM_DURATION / 2));
        assertTrue(alarm.isFinishing());
        assertNull(Screens.started(alarm));
        // The athan still plays while the activity is merely finishing. The player reaches END
        // only once the lifecycle runs through destroy.
        assertTrue(athan.isPlaying());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(athan).getState());
    }
}
