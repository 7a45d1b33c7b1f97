/*
 * Plain unit tests of the prayer-time calculator, with no Android runtime. calc chains the builder
 * calls into one calculated result, and assertTimes compares it with reference HH:mm strings. One
 * test checks full days for two places and both juristic types; the other checks the fixed Isha
 * gap of one method and a Maghrib ordering between two methods.
 */
package com.renterex.athan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.joda.time.LocalTime;
import org.junit.Test;

/**
 * Expected times were worked out separately with the NOAA solar formulas and a numeric search
 * for each altitude.
 */
public class PrayerTimeTest {

    private static PrayerTime calc(int y, int m, int d, double lat, double lon, int tz, int type, int juristic) {
        return PrayerTime.getInstance().setDate(y, m, d).setLatLong(lat, lon).setTimeZone(tz)
                .setCalculationType(type).setJuristicType(juristic).calculate();
    }

    /**
     * Gives minutes since midnight, which is the scale of the one-minute tolerance: 20:02 gives 20
     * * 60 + 2 = 1202.
     */
    private static int minutes(LocalTime t) {
        return t.getHourOfDay() * 60 + t.getMinuteOfHour();
    }

    /** Fajr, Dohr, Asr, Maghrib, Isha each within one minute of "HH:mm". */
    private static void assertTimes(PrayerTime p, String... expected) {
        LocalTime[] actual = {p.getSobhAzanTime(), p.getZohrAzanTime(), p.getAsrAzanTime(),
                p.getMaghrebAzanTime(), p.getEshaAzanTime()};
        // The loop runs over the expected strings, so passing fewer strings checks only the first
        // prayers.
        for (int i = 0; i < expected.length; i++) {
            int want = minutes(LocalTime.parse(expected[i]));
            assertTrue(expected[i] + " vs " + actual[i], Math.abs(minutes(actual[i]) - want) <= 1);
        }
    }

    @Test
    public void timesMatchReference() {
        // Mecca, 20 March 2024, Umm al-Qura.
        assertTimes(calc(2024, 3, 20, 21.4225, 39.8262, 3, 4, 0), "05:08", "12:28", "15:53", "18:32", "20:02");
        // Toronto, 15 July 2024 (UTC-4), ISNA, then Hanafi Asr.
        assertTimes(calc(2024, 7, 15, 43.6532, -79.3832, -4, 2, 0), "04:06", "13:24", "17:27", "20:56", "22:40");
        // Juristic type 1 moves only Asr, from 17:27 to 18:38; the other four times stay the same.
        assertTimes(calc(2024, 7, 15, 43.6532, -79.3832, -4, 2, 1), "04:06", "13:24", "18:38", "20:56", "22:40");
    }

    @Test
    public void ummAlQuraIshaAndTehranMaghrib() {
        PrayerTime ummAlQura = calc(2024, 3, 20, 21.4225, 39.8262, 3, 4, 0);
        // With method 4, Isha is Maghrib plus exactly 90 minutes: 18:32 + 90 = 20:02, as in the
        // reference above.
        assertEquals(minutes(ummAlQura.getMaghrebAzanTime()) + 90, minutes(ummAlQura.getEshaAzanTime()));

        PrayerTime tehran = calc(2024, 12, 1, 35.6892, 51.3890, 3, 6, 0);
        PrayerTime mwl = calc(2024, 12, 1, 35.6892, 51.3890, 3, 3, 0);
        // For the same place and day, method 6 gives a later Maghrib than method 3.
        assertTrue(minutes(tehran.getMaghrebAzanTime()) > minutes(mwl.getMaghrebAzanTime()));
    }
}
