/*
 * Robolectric tests of the month table, which is reached from the day screen's month menu item.
 * The month screen is built from the intent that the day screen started, after Screens has saved a
 * place and method. The first test checks the table for the current month: one row per day, the
 * Arabic (Morocco) month title, which prayer sits in which column, the colour that marks today,
 * and the next, previous and now menu items. The second test fixes the default zone to St. John's
 * and checks that rows before and after the daylight-saving change each use that day's own offset.
 */
package com.renterex.athan;

import android.support.v4.content.ContextCompat;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renterex.athan.calculator.PrayerTime;
import com.renterex.athan.utils.Setting_preference;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static com.renterex.athan.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonthActivityTest {

    /**
     * Reads one cell by its TableRow child index. The assertions use 0 for Isha, 1 for Maghrib, 3
     * for Dohr, 4 for Fajr and 5 for the day number.
     */
    private static String cell(TableRow row, int column) {
        return ((TextView) row.getChildAt(column)).getText().toString();
    }

    @Test
    public void aRowADayTodayHighlightedAndTheMonthsAround() {
        // Type 7 shows Dohr five minutes after the computed time.
        Screens.savePlace(7);
        DayActivity day = Screens.openDay();
        shadowOf(day).clickMenuItem(R.id.action_month);
        // The screen is built from the very intent the menu click started, so any extras the day
        // screen put on it reach MonthActivity.
        MonthActivity month = Screens.open(MonthActivity.class, Screens.started(day));
        TableLayout table = month.findViewById(R.id.table_prayer);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", new Locale("ar", "MA"));

        // There is one row per day, taken from getActualMaximum on today's date: for example 29
        // rows in a leap February and 31 in March.
        assertEquals(now.getActualMaximum(Calendar.DATE), table.getChildCount());
        assertEquals(title.format(now.getTime()), text(month, R.id.tv_toolbar_title));
        int today = now.get(Calendar.DAY_OF_MONTH);
        // Rows are zero-based, so day d sits at index d - 1.
        TableRow row = (TableRow) table.getChildAt(today - 1);
        // Expected times come from the same calculator with Mecca's fixed UTC+3, which matches the
        // Asia/Riyadh zone that savePlace set.
        PrayerTime times = Screens.meccaTimes(now, 7);
        LocalTime dohr = times.getZohrAzanTime().plusMinutes(5);
        assertEquals(String.valueOf(today), cell(row, 5));
        assertEquals(times.getSobhAzanTime().toString("HH:mm"), cell(row, 4));
        assertEquals(dohr.toString("HH:mm"), cell(row, 3));
        assertEquals(times.getEshaAzanTime().toString("HH:mm"), cell(row, 0));
        // Only the text colour is compared, and column 0 stands for the whole row.
        int selected = ContextCompat.getColor(month, R.color.prayer_table_selected_color);
        assertEquals(selected, ((TextView) row.getChildAt(0)).getCurrentTextColor());
        // Picks any row that is not today's: row 0 normally, or row 1 when today is the 1st.
        TableRow other = (TableRow) table.getChildAt(today == 1 ? 1 : 0);
        assertEquals(ContextCompat.getColor(month, R.color.prayer_table_day_color), ((TextView) other.getChildAt(5)).getCurrentTextColor());

        // Calendar.add clamps the day, so on 31 January the expected month is February, which
        // still gives the right title and row count.
        shadowOf(month).clickMenuItem(R.id.action_next_month);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(title.format(next.getTime()), text(month, R.id.tv_toolbar_title));
        assertEquals(next.getActualMaximum(Calendar.DATE), table.getChildCount());
        // The same day number is clamped to the row count: today 31 with a 30-day month gives
        // index 29 (day 30). That row must not carry the highlight, because today is not in this
        // month.
        TableRow sameDay = (TableRow) table.getChildAt(Math.min(today, table.getChildCount()) - 1);
        assertNotEquals(selected, ((TextView) sameDay.getChildAt(0)).getCurrentTextColor());

        // Two clicks are needed: the first returns to the current month and the second goes one
        // month before it.
        shadowOf(month).clickMenuItem(R.id.action_previous_month);
        shadowOf(month).clickMenuItem(R.id.action_previous_month);
        Calendar previous = Calendar.getInstance();
        previous.add(Calendar.MONTH, -1);
        assertEquals(title.format(previous.getTime()), text(month, R.id.tv_toolbar_title));
        assertEquals(previous.getActualMaximum(Calendar.DATE), table.getChildCount());

        // The now item returns to the current month; only the title is checked here.
        shadowOf(month).clickMenuItem(R.id.action_now_month);
        assertEquals(title.format(now.getTime()), text(month, R.id.tv_toolbar_title));
    }

    @Test
    public void eachDayTakesItsZonesWholeOffset() {
        // St. John's: UTC-3:30, and UTC-2:30 from the second Sunday of March.
        Screens.savePlace(4);
        // Set after savePlace, which pinned Asia/Riyadh, so St. John's takes over. The coordinates
        // below are overwritten the same way, while the saved method 4 stays.
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        Setting_preference pref = new Setting_preference(RuntimeEnvironment.getApplication());
        pref.updateAutomaticLatitude(47.5615f);
        pref.updateAutomaticLongitude(-52.7126f);
        DayActivity day = Screens.openDay();
        shadowOf(day).clickMenuItem(R.id.action_month);
        MonthActivity month = Screens.open(MonthActivity.class, Screens.started(day));
        Calendar march = Calendar.getInstance();
        // Counts next-month clicks to reach March, wrapped into 0..11. From November (10) that is
        // (2 - 10 + 12) % 12 = 4; in March it is 0.
        int clicks = (Calendar.MARCH - march.get(Calendar.MONTH) + 12) % 12;
        // march moves by the same number of months, so its year is the one the table shows; from
        // November that is next year.
        march.add(Calendar.MONTH, clicks);
        for (int i = 0; i < clicks; i++) {
            shadowOf(month).clickMenuItem(R.id.action_next_month);
        }
        TableLayout table = month.findViewById(R.id.table_prayer);
        // The second Sunday of March always falls between the 8th and the 14th. So day 1 is before
        // the change and day 31 after it, which is why the offsets are -3.5 and -2.5.
        int[] days = {1, 31};
        double[] offsets = {-3.5, -2.5};
        for (int i = 0; i < 2; i++) {
            // Month 3 here is 1-based, unlike Calendar.MARCH (2). The expected times use the saved
            // coordinates, method 4 and juristic type 0.
            PrayerTime times = PrayerTime.getInstance().setDate(march.get(Calendar.YEAR), 3, days[i])
                    .setLatLong(pref.getAutomaticLatitude(), pref.getAutomaticLongitude()).setTimeZone(offsets[i])
                    .setCalculationType(4).setJuristicType(0).calculate();
            TableRow row = (TableRow) table.getChildAt(days[i] - 1);
            // Only Fajr and Maghrib are compared, as HH:mm text.
            assertEquals(times.getSobhAzanTime().toString("HH:mm"), cell(row, 4));
            assertEquals(times.getMaghrebAzanTime().toString("HH:mm"), cell(row, 1));
        }
    }
}
