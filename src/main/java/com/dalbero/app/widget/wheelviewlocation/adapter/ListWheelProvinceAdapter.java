/*
 * Feeds a province list to the wheel text adapter: the count comes from the list size, and each
 * row shows the name of the province at that index. The same list object is used, with no copy.
 */
package com.dalbero.app.widget.wheelviewlocation.adapter;

import android.content.Context;

import com.dalbero.app.widget.wheelview.adapter.AbstractWheelTextAdapter;
import com.dalbero.app.widget.wheelviewlocation.eneity.ProvinceModel;

import java.util.List;

/** Shows the names of a list of ProvinceModel in a wheel. */
public class ListWheelProvinceAdapter extends AbstractWheelTextAdapter {
    private final List<ProvinceModel> items;

    public ListWheelProvinceAdapter(Context context, List<ProvinceModel> items) {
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
