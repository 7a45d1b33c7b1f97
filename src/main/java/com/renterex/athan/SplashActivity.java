/*
 * Entry screen that, on creation, makes sure the bundled database is in place before offering two
 * buttons. One button leads to the day's prayer times and the other to the category grid.
 */
package com.renterex.athan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renterex.athan.db.DataBaseHelper;

import java.io.IOException;

/**
 * The launcher. Copies the bundled database on first start, then leads to today's prayer times or
 * to the categories.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Set by AlarmActivity once an alarm screen has been shown.
     */
    public static boolean huaweiBoxAlertIsShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            // An IOException is only printed. The buttons are wired whether or not the copy
            // succeeded.
            new DataBaseHelper(this).createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_prayer_times).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, DayActivity.class));
                // Finishing the splash after starting the next screen keeps it off the back stack,
                // so Back never returns here.
                finish();
            }
        });
        findViewById(R.id.btn_categories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, CategoryActivity.class));
                finish();
            }
        });
    }
}
