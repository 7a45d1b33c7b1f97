/*
 * Lists the categories read from the local database in a grid and opens PostActivity for the one
 * tapped, passing its id. The list goes both to the adapter, which binds each row's image from the
 * app's assets, and to MyGridLayoutManager along with the column count from AppConfig. A native ad
 * loads on every open. The interstitial loads only the first time the screen opens in the process,
 * guarded by a static flag. Back and the toolbar arrow both lead to SplashActivity and finish this
 * screen.
 */
package com.renterex.athan;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renterex.athan.adapters.MyGridLayoutManager;
import com.renterex.athan.config.AppConfig;
import com.renterex.athan.config.Variables;
import com.renterex.athan.db.DataBaseHelper;
import com.renterex.athan.models.Category;
import com.renterex.athan.utils.Ads;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {
    /**
     * Static, so it outlives each activity instance: once set, later openings in the same process
     * skip the interstitial.
     */
    private static boolean adsInterIsShow = false;
    private RelativeLayout adViewContainer;
    private Ads ads;

    private FirebaseAnalytics analyticsFirebase;
    private Bundle bundleFirebase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        analyticsFirebase = FirebaseAnalytics.getInstance(this);
        bundleFirebase = new Bundle();
        analyticsFirebase.logEvent(Variables.TAG_CATEGORY_ACTIVITY, bundleFirebase);

        Typeface tfBold = Typeface.createFromAsset(getAssets(), AppConfig.FONT_BOLD);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setTypeface(tfBold);

        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        // The query runs on the main thread during onCreate, and the same list instance is shared
        // by the adapter and the layout manager.
        List<Category> categoriesList = dataBaseHelper.getAllCategory();

        RecyclerView recyclerViewCategories = findViewById(R.id.rv_category);
        recyclerViewCategories.setHasFixedSize(false);

        CategoriesRecyclerViewAdapter categoriesRecyclerViewAdapter = new CategoriesRecyclerViewAdapter(categoriesList);
        recyclerViewCategories.setAdapter(categoriesRecyclerViewAdapter);
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, AppConfig.NUMBER_COLUMN_CATEGORY, (List) categoriesList);
        layoutManager.displayHeader(false);
        layoutManager.displayFooter(false);

        recyclerViewCategories.setLayoutManager(layoutManager);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow goes through onBackPressed, so it also leads to SplashActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvToolbarTitle.setText(R.string.categories);

        ads = new Ads(this);
        adViewContainer = findViewById(R.id.adsNatif);
        ads.loadNatifAdmob(adViewContainer, AppConfig.ADS_ADMOB_NATIF_KEY);
        if (!adsInterIsShow) {
            adsInterIsShow = true;
            ads.loadInterstitialAdmob("ca-app-pub-0000000000000000/0000000000");
        }

    }

    // custom adapter
    public class CategoriesRecyclerViewAdapter extends RecyclerView.Adapter<CategoriesRecyclerViewAdapter.ViewHolder> {
        private final List<Category> categoryList;
        /**
         * Scratch field reused by every bind and click; it holds whichever category was handled
         * last.
         */
        private Category category;

        public CategoriesRecyclerViewAdapter(List<Category> arrayList) {
            categoryList = arrayList;
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        @Override
        public CategoriesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = (LayoutInflater) CategoryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.category_row, viewGroup, false);

            return new CategoriesRecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoriesRecyclerViewAdapter.ViewHolder holder, final int position) {
            if (categoryList.size() > 0) {
                // The click uses the position captured at bind time. It finishes this activity, so
                // back from PostActivity does not return to this screen.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        category = categoryList.get(position);
                        Intent intent = new Intent(CategoryActivity.this, PostActivity.class);
                        intent.putExtra(Variables.TAG_CATEGORY_ID, category.getId());
                        startActivity(intent);
                        finish();
                    }
                });

                category = categoryList.get(position);
                // A null or empty image name shows the placeholder. Otherwise the file is read
                // from the assets images folder; for example, an image value of a.png opens
                // images/a.png.
                if (category.getImage() != null && !category.getImage().equals("")) {
                    try {
                        AssetManager assetManager = CategoryActivity.this.getAssets();
                        InputStream inputStream = assetManager.open("images/" + category.getImage());
                        // decodeStream returns null for data it cannot decode, which leaves the
                        // view with no bitmap instead of throwing.
                        Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                        holder.ivImage.setImageBitmap(bmp);
                        inputStream.close();

                    } catch (IOException e) {
                        // A missing or unreadable asset falls back to the placeholder background.
                        holder.ivImage.setBackgroundResource(R.drawable.no_image_available);
                        e.printStackTrace();
                    }
                } else {
                    // No bitmap is left from the row's last category.
                    holder.ivImage.setImageBitmap(null);
                    holder.ivImage.setBackgroundResource(R.drawable.no_image_available);
                }
            }
        }

        /**
         * Holds the row's root view, which takes the click, and its image view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private ImageView ivImage;

            public ViewHolder(View view) {
                super(view);
                this.rootView = view;
                ivImage = view.findViewById(R.id.iv_image);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens SplashActivity rather than returning to the previous screen, and finish()
        // removes this screen from the stack.
        Intent i = new Intent(CategoryActivity.this, SplashActivity.class);
        startActivity(i);
        finish();
    }
}
