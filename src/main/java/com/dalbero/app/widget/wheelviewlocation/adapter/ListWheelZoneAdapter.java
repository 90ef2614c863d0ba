/*
 * Adapts a list of districts to the wheel text adapter: the item count is the list size, and each
 * row's text is the name of the district at that index. The list is held as passed in.
 */
package com.dalbero.app.widget.wheelviewlocation.adapter;

import android.content.Context;

import com.dalbero.app.widget.wheelview.adapter.AbstractWheelTextAdapter;
import com.dalbero.app.widget.wheelviewlocation.eneity.ZoneModel;

import java.util.List;

/** Shows the names of a list of ZoneModel in a wheel. */
public class ListWheelZoneAdapter extends AbstractWheelTextAdapter {
    private final List<ZoneModel> items;

    public ListWheelZoneAdapter(Context context, List<ZoneModel> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items.get(index).getName();
    }
}
