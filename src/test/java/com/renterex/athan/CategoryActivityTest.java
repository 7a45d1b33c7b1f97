/*
 * Robolectric tests that open the category grid with the intent the splash's button sends, then
 * follow a category click into its posts. The expected counts and titles depend on the bundled
 * data, and the ad checks expect both ad views hidden.
 */
package com.renterex.athan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.renterex.athan.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Test
    public void categoriesOpenTheirPostsAndACounterCountsDown() {
        CategoryActivity categories = Screens.open(CategoryActivity.class, Screens.fromSplash(R.id.btn_categories));
        RecyclerView grid = categories.findViewById(R.id.rv_category);
        // The grid must also have its first image drawn, not just bound.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_image)).getDrawable());

        // The click must start PostActivity with the category id as an int extra. The test then
        // opens that same intent, so the key is checked from end to end.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent posts = Screens.started(categories);
        assertEquals(1, posts.getIntExtra("tag_category_id", 0));
        PostActivity post = Screens.open(PostActivity.class, posts);
        assertEquals("أذكار الصباح", text(post, R.id.tv_toolbar_title));
        RecyclerView list = post.findViewById(R.id.rv_post);
        assertEquals(3, list.getAdapter().getItemCount());

        // Each tap on the counter button lowers the shown count by one, here from 3 to 2.
        View counted = list.findViewHolderForAdapterPosition(0).itemView;
        TextView counter = counted.findViewById(R.id.tv_integer);
        assertEquals("3", counter.getText().toString());
        counted.findViewById(R.id.ib_integer).performClick();
        assertEquals("2", counter.getText().toString());

        // The third post has no counter, no title and no note.
        list.scrollToPosition(2);
        Screens.idle();
        View plain = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, plain.findViewById(R.id.contenair_integer).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_note).getVisibility());
    }

    @Test
    public void adsAnswerNoAdSoTheBannerHides() {
        CategoryActivity categories = Screens.open(CategoryActivity.class, Screens.fromSplash(R.id.btn_categories));
        // Child 0 of the native ad container must already be GONE once the screen is open.
        View nativeAd = ((ViewGroup) categories.findViewById(R.id.adsNatif)).getChildAt(0);
        assertEquals(View.GONE, nativeAd.getVisibility());
        ((RecyclerView) categories.findViewById(R.id.rv_category)).findViewHolderForAdapterPosition(1).itemView.performClick();
        PostActivity post = Screens.open(PostActivity.class, Screens.started(categories));
        assertEquals(View.GONE, post.findViewById(R.id.adsBanner).getVisibility());
    }
}
