/*
 * Grid layout manager whose span lookup lets the first and last entries of the given list fill a
 * whole row, each only while its flag is on. Every other item takes one column.
 */
package com.renterex.athan.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import java.util.List;

/**
 * A grid whose first and last items can each take a whole row, as a header and a footer.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private boolean header;
    private boolean footer;

    public MyGridLayoutManager(Context context, final int spanCount, final List<Object> items) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The list is read on every lookup, so the footer follows items later added to the
                // same list. With both flags on and one item, that item spans the row.
                if ((header && position == 0) || (footer && position == items.size() - 1)) {
                    return spanCount;
                }
                return 1;
            }
        });
    }

    public void displayHeader(boolean header) {
        this.header = header;
    }

    public void displayFooter(boolean footer) {
        this.footer = footer;
    }
}
