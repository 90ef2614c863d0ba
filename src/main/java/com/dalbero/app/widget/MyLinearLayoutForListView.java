/*
 * Rows are rebuilt from scratch by bindViews, which removes all children and asks the adapter for
 * a fresh view per position. setAdapter moves the data observer from the old adapter to the new
 * one and rebuilds at once. Each row gets a click listener that reports the row view and its
 * index.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that lays out every row of an adapter at once (no recycling), for short lists
 * inside a scrolling page. It rebuilds when the adapter's data changes.
 */
public class MyLinearLayoutForListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Adapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Both callbacks rebuild every row, so a change to one item recreates all of them.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            bindViews();
        }
    };

    public MyLinearLayoutForListView(Context context) {
        this(context, null);
    }

    public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter first, so its later changes no longer rebuild this
        // layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // With a null adapter this just empties the layout.
        bindViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void bindViews() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so every rebuild inflates new row views.
            final View view = adapter.getView(i, null, this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it after setAdapter still
                    // reaches existing rows.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
            addView(view);
        }
    }
}
