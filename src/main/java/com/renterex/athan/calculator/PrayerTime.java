/*
 * Builder-style calculator whose setters store date, place, zone, method and school and return the
 * same object. calculate() turns these inputs into five local clock times, and the getters return
 * those times, which stay null until calculate() has run. Every getInstance call gives a new
 * object, so instances share no state, and calling calculate() again after a setter overwrites the
 * earlier results.
 */
package com.renterex.athan.calculator;

import org.joda.time.LocalTime;

/**
 * Prayer times for one date and place, computed from the sun's position with the low-precision
 * solar formulas (declination and equation of time), rounded to the nearest minute.
 */
public class PrayerTime {

    /**
     * Sun depression angles in degrees per calculation type 1..7: Fajr, Isha, Maghrib. An Isha
     * angle of 0 means Maghrib + 90 minutes; 0.833 for Maghrib is sunset.
     */
    private static final double[][] METHODS = {
            {18, 18, 0.833},     // 1 Karachi
            {15, 15, 0.833},     // 2 ISNA
            {18, 17, 0.833},     // 3 Muslim World League
            {18.5, 0, 0.833},    // 4 Umm al-Qura
            {19.5, 17.5, 0.833}, // 5 Egyptian
            {17.7, 14, 4.5},     // 6 Tehran
            {19, 17, 0.833},     // 7 Morocco
    };

    /**
     * All inputs default to zero, so an unset calculation type falls back to the third row of
     * METHODS.
     */
    private int year, month, day, calculationType, juristicType;
    private double timeZone, latitude, longitude;
    private LocalTime sobh, zohr, asr, maghreb, esha;

    private PrayerTime() {
    }

    public static PrayerTime getInstance() {
        return new PrayerTime();
    }

    /**
     * @param month 1-12
     */
    public PrayerTime setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        return this;
    }

    public PrayerTime setLatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    /**
     * @param timeZone hours from UTC, with any part hour (5.5 for +5:30)
     */
    public PrayerTime setTimeZone(double timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    /**
     * @param calculationType 1 Karachi, 2 ISNA, 3 Muslim World League (also any other value),
     *                        4 Umm al-Qura, 5 Egyptian, 6 Tehran, 7 Morocco
     */
    public PrayerTime setCalculationType(int calculationType) {
        this.calculationType = calculationType;
        return this;
    }

    /**
     * @param juristicType 0 Shafi'i (shadow factor 1), 1 Hanafi (shadow factor 2)
     */
    public PrayerTime setJuristicType(int juristicType) {
        this.juristicType = juristicType;
        return this;
    }

    public PrayerTime calculate() {
        double[] m = calculationType >= 1 && calculationType <= 7 ? METHODS[calculationType - 1] : METHODS[2];
        // Julian day at local midnight.
        double jd = julianDay(year, month, day) - timeZone / 24.0;
        // These are starting guesses in local hours, and each is passed to sunTime as the instant
        // at which the sun's position is taken.
        double fajr = 5, dohr = 12, asrTime = 15, maghrib = 18, isha = 19;
        // Each time is re-evaluated with the sun position at the previous estimate.
        for (int i = 0; i < 2; i++) {
            // Depression angles are negated into altitudes, e.g. Fajr at 18 degrees below the
            // horizon becomes -18.
            fajr = sunTime(jd, fajr, -1, -m[0], 0);
            dohr = sunTime(jd, dohr, 0, 0, 0);
            // juristicType 0 gives shadow factor 1 and 1 gives 2. The alt of 0 is ignored because
            // a positive factor replaces it.
            asrTime = sunTime(jd, asrTime, 1, 0, juristicType + 1);
            maghrib = sunTime(jd, maghrib, 1, -m[2], 0);
            isha = sunTime(jd, isha, 1, -m[1], 0);
        }
        // Maghrib is rounded once so that the Isha of a zero Isha angle is exactly 90 minutes
        // later. For example, 1107 minutes (18:27) gives 1197 (19:57).
        long maghribMinutes = Math.round(maghrib * 60);
        sobh = clock(Math.round(fajr * 60));
        zohr = clock(Math.round(dohr * 60));
        asr = clock(Math.round(asrTime * 60));
        maghreb = clock(maghribMinutes);
        esha = clock(m[1] == 0 ? maghribMinutes + 90 : Math.round(isha * 60));
        return this;
    }

    public LocalTime getSobhAzanTime() {
        return sobh;
    }

    public LocalTime getZohrAzanTime() {
        return zohr;
    }

    public LocalTime getAsrAzanTime() {
        return asr;
    }

    public LocalTime getMaghrebAzanTime() {
        return maghreb;
    }

    public LocalTime getEshaAzanTime() {
        return esha;
    }

    /**
     * Local clock hours at which the sun, taken at time t, has altitude alt degrees: before noon
     * for side -1, after noon for side 1, solar noon for side 0. A shadow factor above 0 uses the
     * Asr altitude instead of alt.
     */
    private double sunTime(double jd, double t, int side, double alt, double shadowFactor) {
        double d = jd + t / 24 - 2451545.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double decl = Math.asin(Math.sin(e) * Math.sin(l));
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        // Equation of time in hours. q/15 and ra differ by nearly 24 when one has wrapped, so the
        // next line pulls eqt back near zero, e.g. 23.9 becomes -0.1.
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.round(eqt / 24);
        // Solar noon in local clock hours, e.g. zone 3 and longitude 39.8 give 12 + 3 - 2.653 =
        // 12.347 before subtracting eqt.
        double noon = 12 + timeZone - longitude / 15 - eqt;
        if (side == 0) {
            return noon;
        }
        double lat = Math.toRadians(latitude);
        // With a shadow factor f, the target altitude is the one at which a shadow equals the noon
        // shadow plus f lengths: atan(1 / (f + tan|lat - decl|)).
        double a = shadowFactor > 0
                ? Math.atan(1 / (shadowFactor + Math.tan(Math.abs(lat - decl))))
                : Math.toRadians(alt);
        // When this value leaves -1..1, acos returns NaN, Math.round turns that into 0, and clock
        // shows 00:00.
        double cosH = (Math.sin(a) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
        return noon + side * Math.toDegrees(Math.acos(cosH)) / 15;
    }

    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year--;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        // The result is the Julian day at 0h UT of the date. For example, 1 January 2000 is taken
        // as month 13 of 1999 with b = -13 and gives 2451544.5.
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /**
     * Minutes from midnight, wrapped into the day.
     */
    private static LocalTime clock(long minutes) {
        // The double modulo wraps both ways: -30 becomes 1410, which is 23:30, and 1500 becomes
        // 60, which is 01:00.
        int m = (int) (((minutes % 1440) + 1440) % 1440);
        return new LocalTime(m / 60, m % 60);
    }
}
