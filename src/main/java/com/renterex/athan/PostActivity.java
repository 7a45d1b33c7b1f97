/*
 * Shows the posts of one category, chosen by an integer id in the launching Intent, as a list of
 * rows. onCreate logs an analytics event, loads two asset fonts and a white-tinted touch icon,
 * reads the category and its posts from the database, and hands them to an inner adapter and a
 * MyGridLayoutManager. The adapter reads the fonts and the icon from the enclosing activity, so
 * onCreate must set them before the list binds. Rows whose post has a nonzero counter show a
 * button that lowers that counter in memory. Back, from the key or the toolbar arrow, opens
 * CategoryActivity and finishes this one.
 */
package com.renterex.athan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renterex.athan.adapters.MyGridLayoutManager;
import com.renterex.athan.config.AppConfig;
import com.renterex.athan.config.Variables;
import com.renterex.athan.db.DataBaseHelper;
import com.renterex.athan.models.Category;
import com.renterex.athan.models.Post;
import com.renterex.athan.utils.Ads;

import java.util.List;

public class PostActivity extends AppCompatActivity {


    private Typeface tfBold;
    private Typeface tfLight;
    private Category category;
    private Drawable drawableTouch;
    private Ads ads;
    private RelativeLayout adViewContainer;

    // Firebase
    private FirebaseAnalytics analyticsFirebase;

    // Bundle Firebase
    private Bundle bundleFirebase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        analyticsFirebase = FirebaseAnalytics.getInstance(this);
        bundleFirebase = new Bundle();
        analyticsFirebase.logEvent(Variables.TAG_POST_ACTIVITY, bundleFirebase);


        // The fonts are loaded from assets once here and shared by every row the adapter binds,
        // rather than created per row.
        this.tfBold = Typeface.createFromAsset(getAssets(), AppConfig.FONT_BOLD);
        this.tfLight = Typeface.createFromAsset(getAssets(), AppConfig.FONT_LIGHT);

        this.drawableTouch = VectorDrawableCompat.create(getResources(), R.drawable.ic_touch_app_black_24dp, null);
        this.drawableTouch = DrawableCompat.wrap(drawableTouch);
        // The drawable is wrapped first so the tint also applies through the support library on
        // older platforms.
        DrawableCompat.setTint(drawableTouch, Color.WHITE);


        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_title);

        tvToolbarTitle.setTypeface(tfBold);
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        int categoryID = getIntent().getIntExtra(Variables.TAG_CATEGORY_ID, 0);
        if (categoryID != 0) {
            this.category = dataBaseHelper.getCategory(categoryID);
        } else {
            this.onBackPressed();
            return;
        }
        // Posts are fetched by the id of the loaded category row, not by the raw extra.
        List<Post> postList = dataBaseHelper.getPostByCategory(this.category.getId());
        RecyclerView recyclerViewPosts = findViewById(R.id.rv_post);
        recyclerViewPosts.setHasFixedSize(false);
        PostRecyclerViewAdapter postRecyclerViewAdapter = new PostRecyclerViewAdapter(postList);

        recyclerViewPosts.setAdapter(postRecyclerViewAdapter);
        // The same list object backs both the adapter and the layout manager. It is passed as a
        // raw List here, with the header and footer turned off just below.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, AppConfig.NUMBER_COLUMN_POST, (List) postList);
        layoutManager.displayHeader(false);
        layoutManager.displayFooter(false);

        recyclerViewPosts.setLayoutManager(layoutManager);

        // This must run before the getSupportActionBar calls below, whose results are dereferenced
        // directly.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvToolbarTitle.setText(this.category.getTitle());

        // preparation Ads
        this.ads = new Ads(this);
        this.adViewContainer = findViewById(R.id.adsBanner);
        // The banner is loaded into the adsBanner container through the Ads helper, with the ad
        // unit id passed as a literal.
        this.ads.loadBannerAdmob(this.adViewContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    /**
     * Rather than popping the back stack, this always starts a new CategoryActivity and finishes
     * this one. The missing-category path in onCreate ends up here as well.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PostActivity.this, CategoryActivity.class);
        startActivity(intent);
        finish();
    }

    public class PostRecyclerViewAdapter extends RecyclerView.Adapter<PostRecyclerViewAdapter.ViewHolder> {

        private final List<Post> postList;
        /**
         * This is a scratch reference, overwritten on every bind and every counter tap, so it
         * holds only the post touched most recently. The click handler reassigns it from the list
         * before reading it for that reason.
         */
        private Post post;


        public PostRecyclerViewAdapter(List<Post> objects) {
            this.postList = objects;
        }

        @Override
        public int getItemCount() {
            return postList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to its parent itself.
            LayoutInflater layoutInflater = (LayoutInflater) PostActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.post_row, parent, false);

            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            if (postList.size() > 0) {
                holder.tvTitle.setTypeface(PostActivity.this.tfBold);
                holder.tvNote.setTypeface(PostActivity.this.tfLight);
                holder.tvContent.setTypeface(PostActivity.this.tfLight);
                holder.tvInteger.setTypeface(PostActivity.this.tfBold);

                this.post = postList.get(position);
                // Holders are recycled, so each branch sets visibility both ways, and a row never
                // keeps the counter box of an earlier post. For example, a post with 3 shows the
                // box and "3", and a post with 0 hides it. A negative value also shows the box,
                // but taps leave it unchanged because the decrement only runs above zero.
                if (this.post.getInteger() != 0) {
                    holder.contenaireInteger.setVisibility(View.VISIBLE);
                    holder.ibInteger.setImageDrawable(PostActivity.this.drawableTouch);

                    // Prepending "" turns the int into text, since setText(int) would treat the
                    // number as a resource id.
                    holder.tvInteger.setText("" + this.post.getInteger());
                    // The listener captures this bind's position and holder. Tap 3 on a counter of
                    // 3 shows 2, 1, then 0.
                    holder.ibInteger.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // By the time of the tap, the shared post field may point at a row
                            // bound later, so the post is read again by position.
                            post = postList.get(position);
                            // Only the in-memory Post and this row's text change. When the count
                            // reaches zero, it stays there, and the counter stays visible until
                            // the row is bound again.
                            if (post.getInteger() > 0) {
                                post.setInteger(post.getInteger() - 1);
                            }
                            holder.tvInteger.setText("" + post.getInteger());
                        }
                    });
                } else {
                    holder.contenaireInteger.setVisibility(View.GONE);
                }

                // Title and note are hidden when null or empty and shown otherwise. Content is
                // always set, even when empty.
                if (post.getTitle() != null && !post.getTitle().equals("")) {
                    holder.tvTitle.setText(this.post.getTitle());
                    holder.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                }

                if (post.getNote() != null && !post.getNote().equals("")) {
                    holder.tvNote.setText(this.post.getNote());
                    holder.tvNote.setVisibility(View.VISIBLE);
                } else {
                    holder.tvNote.setVisibility(View.GONE);
                }
                holder.tvContent.setText(this.post.getContent());

            }
        }

        /**
         * Looks up the post_row child views once per created row, so binding reuses them instead
         * of searching the view tree each time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView tvTitle;
            private TextView tvNote;
            private TextView tvContent;
            private TextView tvInteger;
            private ImageButton ibInteger;
            private RelativeLayout contenaireInteger;

            public ViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.tvTitle = itemView.findViewById(R.id.tv_title);
                this.tvContent = itemView.findViewById(R.id.tv_content);
                this.tvNote = itemView.findViewById(R.id.tv_note);
                this.tvInteger = itemView.findViewById(R.id.tv_integer);
                this.ibInteger = itemView.findViewById(R.id.ib_integer);
                this.contenaireInteger = itemView.findViewById(R.id.contenair_integer);
            }
        }
    }
}
