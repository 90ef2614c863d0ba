/*
 * Adapts a list of cities to the wheel text adapter: the item count is the list size, and each
 * row's text is the name of the city at that index. The list is kept by reference, not copied.
 */
package com.dalbero.app.widget.wheelviewlocation.adapter;

import android.content.Context;

import com.dalbero.app.widget.wheelview.adapter.AbstractWheelTextAdapter;
import com.dalbero.app.widget.wheelviewlocation.eneity.CityModel;

import java.util.List;

/** Shows the names of a list of CityModel in a wheel. */
public class ListWheelCityAdapter extends AbstractWheelTextAdapter {
    private final List<CityModel> items;

    public ListWheelCityAdapter(Context context, List<CityModel> items) {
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
