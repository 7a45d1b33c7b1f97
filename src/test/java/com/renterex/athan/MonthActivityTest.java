package com.renterex.athan;

import android.support.v4.content.ContextCompat;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renterex.athan.calculator.PrayerTime;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.renterex.athan.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonthActivityTest {

    private static String cell(TableRow row, int column) {
        return ((TextView) row.getChildAt(column)).getText().toString();
    }

    @Test
    public void aRowADayTodayHighlightedAndTheMonthsAround() {
        // Type 7 shows Dohr five minutes after the computed time.
        Screens.savePlace(7);
        DayActivity day = Screens.openDay();
        shadowOf(day).clickMenuItem(R.id.action_month);
        MonthActivity month = Screens.open(MonthActivity.class, Screens.started(day));
        TableLayout table = month.findViewById(R.id.table_prayer);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", new Locale("ar", "MA"));

        assertEquals(now.getActualMaximum(Calendar.DATE), table.getChildCount());
        assertEquals(title.format(now.getTime()), text(month, R.id.tv_toolbar_title));
        int today = now.get(Calendar.DAY_OF_MONTH);
        TableRow row = (TableRow) table.getChildAt(today - 1);
        PrayerTime times = Screens.meccaTimes(now, 7);
        LocalTime dohr = times.getZohrAzanTime().plusMinutes(5);
        assertEquals(String.valueOf(today), cell(row, 5));
        assertEquals(times.getSobhAzanTime().toString("HH:mm"), cell(row, 4));
        assertEquals(dohr.toString("HH:mm"), cell(row, 3));
        assertEquals(times.getEshaAzanTime().toString("HH:mm"), cell(row, 0));
        int selected = ContextCompat.getColor(month, R.color.prayer_table_selected_color);
        assertEquals(selected, ((TextView) row.getChildAt(0)).getCurrentTextColor());
        TableRow other = (TableRow) table.getChildAt(today == 1 ? 1 : 0);
        assertEquals(ContextCompat.getColor(month, R.color.prayer_table_day_color), ((TextView) other.getChildAt(5)).getCurrentTextColor());

        shadowOf(month).clickMenuItem(R.id.action_next_month);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(title.format(next.getTime()), text(month, R.id.tv_toolbar_title));
        assertEquals(next.getActualMaximum(Calendar.DATE), table.getChildCount());
        TableRow sameDay = (TableRow) table.getChildAt(Math.min(today, table.getChildCount()) - 1);
        assertNotEquals(selected, ((TextView) sameDay.getChildAt(0)).getCurrentTextColor());

        shadowOf(month).clickMenuItem(R.id.action_previous_month);
        shadowOf(month).clickMenuItem(R.id.action_previous_month);
        Calendar previous = Calendar.getInstance();
        previous.add(Calendar.MONTH, -1);
        assertEquals(title.format(previous.getTime()), text(month, R.id.tv_toolbar_title));
        assertEquals(previous.getActualMaximum(Calendar.DATE), table.getChildCount());

        shadowOf(month).clickMenuItem(R.id.action_now_month);
        assertEquals(title.format(now.getTime()), text(month, R.id.tv_toolbar_title));
    }
}
