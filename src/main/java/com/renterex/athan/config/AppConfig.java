/*
 * Holds app-wide constants for ads, the default athan sound, the bundled database file, grid
 * column counts, links, notification and alarm IDs, alarm duration and font asset paths.
 * DataBaseHelper reads DB_NAME from here.
 */
package com.renterex.athan.config;

public class AppConfig {


    // facebook ads keys
    public static final String ADS_FACEBOOK_NATIF_KEY = "";
    public static final String ADS_FACEBOOK_BANNER_KEY = "";
    public static final String ADS_FACEBOOK_INTERSTITIEL_KEY = "";

    public static final boolean USE_PUB = true;

    // admob keys
    public static final String ADS_ADMOB_NATIF_KEY = "";
    public static final String ADS_ADMOB_BANNER_KEY = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String ADS_ADMOB_INTERSTITIEL_KEY = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    /**
     * Not final, so other code can replace the default at runtime.
     */
    public static String DEFAULT_ATHAN = "athan1";

    /**
     * DataBaseHelper uses this both as the SQLiteOpenHelper database name and as the asset file it
     * copies, so the bundled asset must have exactly this name.
     */
    public static String DB_NAME = "db_4x_latest.db";


    // google analytics
    public static final String GOOGLE_ANALYTICS_TRACKER_ID = "YOUR_ANALYTICS_TRACKER_ID";


    public static int NUMBER_COLUMN_COUNTRY = 4;
    public static int NUMBER_COLUMN_CATEGORY = 3;
    public static int NUMBER_COLUMN_POST = 1;


    public static final String LINK_PRIVACY = "https://privacy.example/index.html";

    // link to this app
    public static final String PACKAGE_APP = "https://play.google.com/store/apps/details?id=com.renterex.athan";


    public static int NOTIFICATION_ID = 15766483;
    public static int ALARM_ID = 157683;

    public static int ALARM_DURATION = 30000;

    // fonts
    public static final String FONT_LIGHT = "fonts/NotoKufiArabic-Regular.ttf";
    public static final String FONT_BOLD = "fonts/NotoKufiArabic-Bold.ttf";
}
