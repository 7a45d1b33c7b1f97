/*
 * Robolectric tests of the settings screen, opened from the day screen's menu. They cover picking
 * an athan sound, picking a calculation method, choosing a city from the bundled database through
 * a dialog, and the two athan switches. Each test reads the result back from Setting_preference
 * and from the shadow AlarmManager, where a pending alarm shows the next athan was scheduled. For
 * the switches it also reads the package manager's enabled state for BootReceiver.
 */
package com.renterex.athan;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renterex.athan.scheduler.BootReceiver;
import com.renterex.athan.utils.Setting_preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Context app;
    private Setting_preference pref;
    private ShadowAlarmManager alarms;

    @Before
    public void openFromDay() {
        app = RuntimeEnvironment.getApplication();
        pref = new Setting_preference(app);
        // The shadow of the app's own AlarmManager, so alarms set by the screen are visible here.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Every media source reports a 2000 ms length with no preparation delay, so the shadow
        // MediaPlayer knows the athan sounds and can play them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    private SettingsActivity openSettings() {
        DayActivity day = Screens.openDay();
        shadowOf(day).clickMenuItem(R.id.action_settings);
        return Screens.open(SettingsActivity.class, Screens.started(day));
    }

    @Test
    public void pickingAnAthanSavesAndPlaysIt() {
        SettingsActivity settings = openSettings();
        RadioGroup athans = settings.findViewById(R.id.rg_athan);
        // There are two choices, and the first is checked by default. The second's label is the
        // fallback name followed by " 2".
        assertEquals(2, athans.getChildCount());
        assertTrue(((RadioButton) athans.getChildAt(0)).isChecked());
        RadioButton second = (RadioButton) athans.getChildAt(1);
        assertEquals(settings.getString(R.string.name_athan_if_null) + " 2", second.getText().toString());

        second.performClick();
        // The saved value is the sound's name, athan2 for the second button.
        assertEquals("athan2", pref.getSelectAthan());
        // The player is read by reflection from the activity's mMediaPlayer field. It is playing
        // only if the click started the chosen sound.
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(settings, "mMediaPlayer").isPlaying());
    }

    @Test
    public void pickingAMethodSavesItAndReschedules() {
        Screens.savePlace(3);
        SettingsActivity settings = openSettings();
        // The button for the saved method 3 is checked on opening. No alarm is pending yet, so the
        // alarm found after the click comes from the method change.
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_type3)).isChecked());
        assertNull(alarms.peekNextScheduledAlarm());

        settings.findViewById(R.id.rb_type5).performClick();
        assertEquals(5, pref.getTypeCalcul());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aCountrysCitiesComeFromTheDatabaseAndConfirmSavesOne() {
        SettingsActivity settings = openSettings();
        RecyclerView countries = settings.findViewById(R.id.rv_countries);
        // The four countries, and the three cities of the first country, come from the database
        // file that the launcher copied.
        assertEquals(4, countries.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only finds a holder for a row that has been laid out,
        // so position 0 is used.
        countries.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("المغرب", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        RadioGroup cities = dialog.findViewById(R.id.rg_cities);
        assertEquals(3, cities.getChildCount());

        // Confirming with no city chosen only shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(settings.getString(R.string.city_is_not_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Child 1 is the second city. Its name and coordinates become the automatic place, and the
        // floats are compared with zero tolerance.
        cities.getChildAt(1).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("الدار البيضاء", pref.getAutomaticCityName());
        assertEquals(33.5731f, pref.getAutomaticLatitude(), 0f);
        assertEquals(-7.5898f, pref.getAutomaticLongitude(), 0f);
        // A new place also reschedules the athan, and the screen starts SettingsActivity again.
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertEquals(SettingsActivity.class.getName(), Screens.started(settings).getComponent().getClassName());
    }

    @Test
    public void athanSwitchCancelsOrSchedulesAndForcedSoundIsSaved() {
        Screens.savePlace(3);
        SettingsActivity settings = openSettings();
        ComponentName boot = new ComponentName(app, BootReceiver.class);

        // The first click turns the athan off: the setting is saved, no alarm is left and
        // BootReceiver is disabled.
        settings.findViewById(R.id.switch_use_athan).performClick();
        assertFalse(pref.getUseNotification());
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(boot));

        // The second click restores all three.
        settings.findViewById(R.id.switch_use_athan).performClick();
        assertTrue(pref.getUseNotification());
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));

        // One click sets the forced sound on, so the switch starts off.
        settings.findViewById(R.id.switch_use_athan_sound).performClick();
        assertTrue(pref.getUseNotificationSoundForce());
    }
}
