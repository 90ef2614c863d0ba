package com.torsano.lib.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Views, resources and strings of a context.
 */
public class ExAndroid {

    private final Context context;

    ExAndroid(Context context) {
        this.context = context;
    }

    /** The child view with this id inside an adapter row, as the type the caller expects. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getViewHolder(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public Resources resources() {
        return context.getResources();
    }

    public String string(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId) {
        return string(resId);
    }

    /** Makes a list inside a scroll view as tall as all its rows, so it does not scroll itself. */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /** Makes a grid inside a scroll view as tall as all its rows. */
    public void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = Math.max(gridView.getNumColumns(), 1);
        int rows = (adapter.getCount() + columns - 1) / columns;
        int height = 0;
        for (int row = 0; row < rows; row++) {
            View item = adapter.getView(row * columns, null, gridView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height + gridView.getVerticalSpacing() * Math.max(rows - 1, 0);
        gridView.setLayoutParams(params);
    }
}
