/*
 * Shared string keys: screen and dialog tags, the SQLite table and column names that
 * DataBaseHelper concatenates into its queries and looks up in cursors, extra keys for prayer
 * data, and one mutable flag. The table and column strings must match the schema of the bundled
 * database file, because a mismatch only shows up at query time.
 */
package com.renterex.athan.config;

public class Variables {

    // tags
    public static final String TAG_CATEGORY_ACTIVITY = "category_activity";
    public static final String TAG_SETTINGS_ACTIVITY = "settings_activity";
    public static final String TAG_POST_ACTIVITY = "post_activity";
    public static final String TAG_ABOUT_DIALOG = "about_dialog";
    public static final String TAG_DAY_ACTIVITY = "day_activity";
    public static final String TAG_MONTH_ACTIVITY = "month_activity";
    public static final String TAG_SPLASH_ACTIVITY = "splash_activity";
    public static final String TAG_VOTE_DIALOG = "vote_dialog";
    public static final String TAG_ALARM_ACTIVITY = "alarm_activity";
    public static final String TAG_CATEGORY_ID = "tag_category_id";


    // tables name
    public static final String TABLE_CITY = "city";
    public static final String TABLE_COUNTRY = "country";
    public static final String TABLE_CATEGORY = "category";
    public static final String TABLE_POST = "post";

    // country columns
    public static final String KEY_COUNTRY_ID = "co_id";
    public static final String KEY_COUNTRY_NAME = "co_name";
    public static final String KEY_COUNTRY_IMAGE = "co_image";
    public static final String KEY_COUNTRY_ORDER = "co_order";

    // city columns
    public static final String KEY_CITY_ID = "ci_id";
    public static final String KEY_CITY_NAME = "ci_name";
    public static final String KEY_CITY_COUNTRY = "ci_country";
    public static final String KEY_CITY_LATITUDE = "ci_latitude";
    public static final String KEY_CITY_LONGITUDE = "ci_longitude";

    // post columns
    public static final String KEY_POST_ID = "po_id";
    public static final String KEY_POST_CATEGORY = "po_category";
    public static final String KEY_POST_INTEGER = "po_integer";
    public static final String KEY_POST_TITLE = "po_title";
    public static final String KEY_POST_NOTE = "po_note";
    public static final String KEY_POST_CONTENT = "po_content";

    // category columns
    public static final String KEY_CATEGORY_ID = "ca_id";
    public static final String KEY_CATEGORY_ORDER = "ca_order";
    public static final String KEY_CATEGORY_TITLE = "ca_title";
    public static final String KEY_CATEGORY_IMAGE = "ca_image";

    // Extra
    public static final String EXTRA_PRAYER_INDEX = "EXTRA_PRAYER_INDEX";
    public static final String EXTRA_PRAYER_TIME = "EXTRA_PRAYER_TIME";
    public static final String EXTRA_PRAYER_NAME = "EXTRA_PRAYER_NAME";

    /**
     * Mutable and static, so any code can change it, and it resets to false whenever the process
     * restarts.
     */
    public static boolean STARTED = false;

}
