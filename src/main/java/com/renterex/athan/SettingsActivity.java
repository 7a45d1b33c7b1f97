/*
 * Builds the settings screen of a prayer-time app: it lets the user pick the athan sound, the
 * calculation method, whether athan alarms are on, whether the sound is forced, and the country
 * and city whose coordinates are stored. onCreate fills every control from the values in
 * Setting_preference and attaches listeners only after that. Each listener writes the new choice
 * back to those preferences. Choices that affect prayer times cancel the alarm through
 * AlarmReceiver and set it again only when notifications are enabled. One MediaPlayer is shared by
 * the athan preview and freed in onDestroy.
 */
package com.renterex.athan;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renterex.athan.adapters.MyGridLayoutManager;
import com.renterex.athan.config.AppConfig;
import com.renterex.athan.config.Variables;
import com.renterex.athan.db.DataBaseHelper;
import com.renterex.athan.models.Athan;
import com.renterex.athan.models.City;
import com.renterex.athan.models.Country;
import com.renterex.athan.scheduler.AlarmReceiver;
import com.renterex.athan.utils.Setting_preference;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    static {
        // Runs once when the class loads, before any layout is inflated, so AppCompat can load
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Typeface tfLight;
    Typeface tfBold;
    private CountriesRecyclerViewAdapter countriesRecyclerViewAdapter;
    private FirebaseAnalytics analyticsFirebase;
    private Bundle bundleFirebase;
    private DataBaseHelper dataBaseHelper;
    private Setting_preference pref;
    private TextView tvLatitude, tvLongitude, tvCity;
    private RadioGroup rgTypeCalcul, rgAthan;
    private AlarmReceiver alarmReceiver;
    /**
     * Wrapped with DrawableCompat so they can be tinted through its compat methods.
     */
    private Drawable drawableAthanIconPlay, drawableAthanIconStop;
    /**
     * Created lazily on the first athan pick, then reused for later picks, and released in
     * onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onDestroy() {
        // Stops any playing preview and releases the native player, so the sound does not go on
        // after the screen is gone.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        alarmReceiver = new AlarmReceiver();
        //font
        tfBold = Typeface.createFromAsset(getAssets(), AppConfig.FONT_BOLD);
        tfLight = Typeface.createFromAsset(getAssets(), AppConfig.FONT_LIGHT);


        //icon play
        drawableAthanIconPlay = VectorDrawableCompat.create(getResources(), R.drawable.ic_play_circle_outline_black_24dp, null);
        drawableAthanIconPlay = DrawableCompat.wrap(drawableAthanIconPlay);

        drawableAthanIconStop = VectorDrawableCompat.create(getResources(), R.drawable.ic_stop_black_24dp, null);
        drawableAthanIconStop = DrawableCompat.wrap(drawableAthanIconStop);


        //analytics
        analyticsFirebase = FirebaseAnalytics.getInstance(this);
        bundleFirebase = new Bundle();
        analyticsFirebase.logEvent(Variables.TAG_SETTINGS_ACTIVITY, bundleFirebase);


        //database
        dataBaseHelper = new DataBaseHelper(this);

        //pref
        pref = new Setting_preference(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        tvLatitude = findViewById(R.id.tv_lat);
        tvLongitude = findViewById(R.id.tv_long);
        tvCity = findViewById(R.id.tv_city);
        rgTypeCalcul = findViewById(R.id.rg_typecalcul);
        rgAthan = findViewById(R.id.rg_athan);
        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        TextView tvTitleType = findViewById(R.id.tv_title_type);
        TextView tvTitleAthan = findViewById(R.id.tv_title_athan);
        TextView tvTitleUseAthan = findViewById(R.id.tv_switch_use_athan);
        TextView tvTitleSoundForce = findViewById(R.id.tv_switch_sound_force);
        TextView tvTitleCountry = findViewById(R.id.tv_title_country);
        TextView tvTitleLat = findViewById(R.id.tv_lat_title);
        TextView tvTitleLong = findViewById(R.id.tv_long_title);
        TextView tvTitleCity = findViewById(R.id.tv_city_title);

        //typeface
        tvToolbarTitle.setTypeface(tfBold);
        tvLatitude.setTypeface(tfLight);
        tvLongitude.setTypeface(tfLight);
        tvCity.setTypeface(tfLight);
        tvTitleType.setTypeface(tfLight);
        tvTitleAthan.setTypeface(tfLight);
        tvTitleUseAthan.setTypeface(tfLight);
        tvTitleSoundForce.setTypeface(tfLight);

        tvTitleCountry.setTypeface(tfLight);
        tvTitleLat.setTypeface(tfLight);
        tvTitleLong.setTypeface(tfLight);
        tvTitleCity.setTypeface(tfLight);

        // One Athan per entry of the athan_pist array; a button's index in this list is also its
        // view id below.
        final ArrayList<Athan> athanArrayList = getAllAthans(this);

        RadioButton rb[] = new RadioButton[athanArrayList.size()];

        rgAthan.setOrientation(LinearLayout.VERTICAL);

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        for (int i = 0; i < athanArrayList.size(); i++) {
            // the RadioButton options
            rb[i] = new RadioButton(this);
            // An empty StateListDrawable hides the standard radio circle; the radio_button
            // drawable set as the right-hand compound drawable is shown instead.
            rb[i].setButtonDrawable(new StateListDrawable());
            // The view id equals the list index, so the change listener can call
            // athanArrayList.get(id) directly; for example the third button has id 2 and maps to
            // athanArrayList.get(2).
            rb[i].setId(i);
            rb[i].setTypeface(tfLight);

            // cercle round
            rb[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_button, 0);

            //margin
            rb[i].setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.half_dimen));

            rb[i].setText(athanArrayList.get(i).getTitle());
            rb[i].setGravity(Gravity.RIGHT);
            rb[i].setBackgroundColor(Color.TRANSPARENT);
            rb[i].setGravity(Gravity.CENTER_VERTICAL);

            //set default athan
            if (athanArrayList.get(i).getFileName().equalsIgnoreCase(pref.getSelectAthan())) {
                rb[i].setChecked(true);
            }
            rgAthan.addView(rb[i], params);
        }

        rgAthan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Toast.makeText(SettingsActivity.this, athanArrayList.get(i).getTitle(), Toast.LENGTH_SHORT).show();
                // The pick is saved before playback, because the raw resource below is looked up
                // from the preference value just written.
                pref.updateSelectAthan(athanArrayList.get(i).getFileName());

                try {
                    // The first pick builds the player; later picks stop it and reset it to the
                    // idle state, which setDataSource needs before it can take a new source.
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                    } else {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                    }

                    // The raw resource is found by its name, "raw/" plus the stored file name,
                    // within this app's package.
                    final AssetFileDescriptor afd = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + pref.getSelectAthan(), null, getPackageName()));
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(),
                            afd.getLength());
                    // MediaPlayer no longer needs the caller's descriptor once setDataSource
                    // returns, so it is closed at once.
                    afd.close();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setLooping(false);
                    // prepare() is synchronous and blocks the UI thread until the sound can play;
                    // playback runs once with no looping.
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();

                } catch (IOException e) {

                }
            }
        });
        // The action bar's up arrow leads to onBackPressed, which opens DayActivity rather than
        // simply closing this screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Concatenating with an empty string turns the stored coordinate into text for display.
        tvLatitude.setText(pref.getAutomaticLatitude() + "");
        tvLongitude.setText(pref.getAutomaticLongitude() + "");
        tvCity.setText(pref.getAutomaticCityName());


        // Stored methods 1 to 7 map to the children at index 0 to 6 of rgTypeCalcul; for example a
        // stored 3 checks the third child. Any other value leaves the group with nothing checked.
        switch (pref.getTypeCalcul()) {
            case 1:
                rgTypeCalcul.check(rgTypeCalcul.getChildAt(0).getId());
                break;
            case 2:
                rgTypeCalcul.check(rgTypeCalcul.getChildAt(1).getId());
                break;
            case 3:
                rgTypeCalcul.check(rgTypeCalcul.getChildAt(2).getId());
                break;
            case 4:
                rgTypeCalcul.check(rgTypeCalcul.getChildAt(3).getId());
                break;
            case 5:
                rgTypeCalcul.check(rgTypeCalcul.getChildAt(4).getId());
                break;
            case 6:
                rgTypeCalcul.check(rgTypeCalcul.getChildAt(5).getId());
                break;
            case 7:
                rgTypeCalcul.check(rgTypeCalcul.getChildAt(6).getId());
                break;
        }

        //recyclerview contries

        List<Country> countryList = dataBaseHelper.getAllCountry();
        final RecyclerView recyclerViewCountries = findViewById(R.id.rv_countries);
        recyclerViewCountries.setHasFixedSize(false);

        countriesRecyclerViewAdapter = new CountriesRecyclerViewAdapter(countryList);
        recyclerViewCountries.setAdapter(countriesRecyclerViewAdapter);

        // The grid layout manager gets the same country list as the adapter and
        // AppConfig.NUMBER_COLUMN_COUNTRY columns; header and footer are turned off.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, AppConfig.NUMBER_COLUMN_COUNTRY, (List) countryList);
        layoutManager.displayHeader(false);
        layoutManager.displayFooter(false);
        recyclerViewCountries.setLayoutManager(layoutManager);


        //switch athan
        SwitchCompat switchCompatAthan = findViewById(R.id.switch_use_athan);

        // The switch state is set before its listener is attached, so opening the screen does not
        // reschedule alarms.
        if (pref.getUseNotification()) {
            switchCompatAthan.setChecked(true);
        } else {
            switchCompatAthan.setChecked(false);
        }
        switchCompatAthan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                pref.updateUseNotification(b);
                //add alarm
                alarmReceiver.cancelAlarm(SettingsActivity.this);
                if (b) {
                    alarmReceiver.setAlarm(SettingsActivity.this);
                    Toast.makeText(SettingsActivity.this, getString(R.string.athan_true), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(SettingsActivity.this, getString(R.string.athan_false), Toast.LENGTH_SHORT).show();
            }
        });

        //switch athan sound force

        SwitchCompat switchCompatAthanSound = findViewById(R.id.switch_use_athan_sound);
        // Set before the listener is attached for the same reason as the athan switch, so opening
        // the screen shows no toast.
        if (pref.getUseNotificationSoundForce()) {
            switchCompatAthanSound.setChecked(true);
        } else {
            switchCompatAthanSound.setChecked(false);
        }
        switchCompatAthanSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This switch only stores the preference and shows a toast; it does not change any
                // alarm.
                pref.updateUseNotificationSoundForce(b);
                if (b) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.athan_sound_force_true), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SettingsActivity.this, getString(R.string.athan_sound_force_false), Toast.LENGTH_LONG).show();
                }
            }
        });

        RadioButton rb1 = findViewById(R.id.rb_type1);
        RadioButton rb2 = findViewById(R.id.rb_type2);
        RadioButton rb3 = findViewById(R.id.rb_type3);
        RadioButton rb4 = findViewById(R.id.rb_type4);
        RadioButton rb5 = findViewById(R.id.rb_type5);
        RadioButton rb6 = findViewById(R.id.rb_type6);
        RadioButton rb7 = findViewById(R.id.rb_type7);

        rb1.setTypeface(tfLight);
        rb2.setTypeface(tfLight);
        rb3.setTypeface(tfLight);
        rb4.setTypeface(tfLight);
        rb5.setTypeface(tfLight);
        rb6.setTypeface(tfLight);
        rb7.setTypeface(tfLight);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The checked button's tag must hold an integer as text; for example a tag of "4" stores
     * method 4. The alarm is then cancelled and set again if notifications are on, so it follows
     * the new method.
     */
    public void selectedTypeCalcul(View view) {
        int selectedId = rgTypeCalcul.getCheckedRadioButtonId();
        final RadioButton rbTypeCalcul = findViewById(selectedId);

        pref.updateTypeCalcul(Integer.parseInt(String.valueOf(rbTypeCalcul.getTag())));

        //add alarm
        alarmReceiver.cancelAlarm(SettingsActivity.this);

        if (pref.getUseNotification()) {
            alarmReceiver.setAlarm(SettingsActivity.this);
        }

        Toast.makeText(SettingsActivity.this, rbTypeCalcul.getText(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows one row per country, with its flag image from assets and its name. Tapping a row opens
     * a dialog listing that country's cities from the database. Confirming a city stores its name
     * and coordinates, reschedules the alarm and restarts the activity.
     */
    public class CountriesRecyclerViewAdapter extends RecyclerView.Adapter<CountriesRecyclerViewAdapter.ViewHolder> {

        private final List<Country> countryList;
        /**
         * Shared between binding and the click handlers; each handler reads it again from its own
         * position before using it, since later binds overwrite it.
         */
        private Country country;

        public CountriesRecyclerViewAdapter(List<Country> objects) {
            countryList = objects;
        }

        @Override
        public int getItemCount() {
            return countryList.size();
        }

        @Override
        public CountriesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = ((LayoutInflater) SettingsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.county_row, parent, false);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final CountriesRecyclerViewAdapter.ViewHolder holder, final int position) {
            if (countryList.size() > 0) {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the value captured when this row was bound.
                        country = countryList.get(position);

                        final List<City> cityList = dataBaseHelper.getCitiesByCountry(country.getId());

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SettingsActivity.this);

                        final View alertDialog = getLayoutInflater().inflate(R.layout.dialog_cities, null);
                        dialogBuilder.setView(alertDialog);

                        TextView tvTitle = alertDialog.findViewById(R.id.tv_title);

                        Button btnConfirm = alertDialog.findViewById(R.id.btn_confirm);
                        Button btnCancel = alertDialog.findViewById(R.id.btn_cancel);

                        tvTitle.setText(country.getName());
                        final RadioGroup rg = alertDialog.findViewById(R.id.rg_cities);

                        RadioButton rb[] = new RadioButton[cityList.size()];

                        rg.setOrientation(LinearLayout.VERTICAL);

                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 0);

                        for (int i = 0; i < cityList.size(); i++) {
                            // the RadioButton options
                            rb[i] = new RadioButton(SettingsActivity.this);
                            rb[i].setButtonDrawable(new StateListDrawable());
                            // As with the athan buttons, the id equals the index in cityList,
                            // which the confirm handler uses to fetch the chosen city.
                            rb[i].setId(i);
                            rb[i].setTypeface(tfLight);

                            //gravity
                            rb[i].setGravity(Gravity.RIGHT);
                            rb[i].setBackgroundColor(Color.TRANSPARENT);
                            rb[i].setGravity(Gravity.CENTER_VERTICAL);
                            // cercle round
                            rb[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_button, 0);
                            //margin
                            rb[i].setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.half_dimen));

                            rb[i].setText(cityList.get(i).getName());

                            rg.addView(rb[i], params);
                        }

                        final AlertDialog dialog = dialogBuilder.create();
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // RadioGroup reports -1 when no button is checked; in that case
                                // the dialog stays open and a toast asks for a city.
                                if (rg.getCheckedRadioButtonId() == -1) {
                                    Toast.makeText(SettingsActivity.this, getString(R.string.city_is_not_selected), Toast.LENGTH_LONG).show();
                                } else {
                                    //get selected city
                                    RadioButton rb = alertDialog.findViewById(rg.getCheckedRadioButtonId());
                                    if (rb != null) {
                                        // The button id is the index into cityList, given by
                                        // setId(i) above.
                                        City city = cityList.get(rb.getId());
                                        pref.updateAutomaticCityName(city.getName());
                                        pref.updateAutomaticLatitude(city.getLatitude());
                                        pref.updateAutomaticLongitude(city.getLongitude());

                                        //add alarm
                                        alarmReceiver.cancelAlarm(SettingsActivity.this);
                                        if (pref.getUseNotification()) {
                                            alarmReceiver.setAlarm(SettingsActivity.this);
                                        }
                                    }

                                    // The coordinates and city name on screen are filled only in
                                    // onCreate, so the activity finishes and is started again from
                                    // its own intent to show the new values.
                                    SettingsActivity.this.finish();
                                    SettingsActivity.this.startActivity(getIntent());
                                    dialog.cancel();
                                }
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();

                    }
                });

                // Binding takes the country for this position again, because a click on another
                // row may have reassigned the shared field.
                country = countryList.get(position);
                //image
                if (country.getImage() != null && !country.getImage().equals("")) {
                    InputStream istr = null;
                    try {
                        AssetManager assetManager = SettingsActivity.this.getAssets();
                        // Flag images are read from the images folder of the assets under the
                        // country's image name; if opening fails, the placeholder background is
                        // set and the stream stays null.
                        istr = assetManager.open("images/" + country.getImage());
                    } catch (IOException e) {
                        holder.ivImage.setBackgroundResource(R.drawable.no_image_available);
                        e.printStackTrace();
                    }
                    // The bitmap is decoded from the opened stream and set on the row's image
                    // view; the stream is closed afterwards when it was opened.
                    Bitmap bmp = BitmapFactory.decodeStream(istr);
                    holder.ivImage.setImageBitmap(bmp);
                    try {
                        if (istr != null) {
                            istr.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Countries with no image name show the placeholder instead, with no bitmap
                    // left from the row's last country.
                    holder.ivImage.setImageBitmap(null);
                    holder.ivImage.setBackgroundResource(R.drawable.no_image_available);
                }
                // The country name is always set, whether or not an image was found.
                holder.tvCountry.setText(country.getName());
            }
        }

        /**
         * Keeps the row's name view, image view and root view, so binding does not have to look
         * them up again and the root can take the click listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvCountry;
            private ImageView ivImage;
            private View rootView;

            public ViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;

                tvCountry = itemView.findViewById(R.id.tv_country);
                ivImage = itemView.findViewById(R.id.iv_image);
            }
        }
    }

    /**
     * Back press opens DayActivity and finishes this activity, so this screen is not kept on the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, DayActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Pairs the athan_pist and athan_title arrays by index to build the list of sounds.
     */
    private ArrayList<Athan> getAllAthans(Context context) {
        ArrayList<Athan> listAthan = new ArrayList<Athan>();

        String athanPists[] = getResources().getStringArray(R.array.athan_pist);
        String athanNames[] = getResources().getStringArray(R.array.athan_title);

        //filename & title
        for (int i = 0; i < athanPists.length; i++) {
            Athan athan = new Athan();
            athan.setFileName(athanPists[i]);

            // A blank or null title falls back to the name_athan_if_null string plus the one-based
            // position; for example a blank title at index 2 becomes that string followed by " 3".
            if (athanNames[i] == null || athanNames[i].equals(""))
                athan.setTitle(context.getString(R.string.name_athan_if_null) + " " + (i + 1));
            else
                athan.setTitle(athanNames[i]);

            listAthan.add(athan);
        }

        return listAthan;
    }
}
