/*
 * Checks that, by the time the first launcher button is tapped, the database has been copied to
 * DB_PATH + DB_NAME and is not empty, and that the two buttons start the day screen and the
 * category screen.
 */
package com.renterex.athan;

import com.renterex.athan.config.AppConfig;
import com.renterex.athan.db.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherCopiesTheDatabaseAndLeadsToBothScreens() {
        assertEquals(DayActivity.class.getName(), Screens.fromSplash(R.id.btn_prayer_times).getComponent().getClassName());
        assertTrue(new File(DataBaseHelper.DB_PATH + AppConfig.DB_NAME).length() > 0);
        assertEquals(CategoryActivity.class.getName(), Screens.fromSplash(R.id.btn_categories).getComponent().getClassName());
    }
}
