/*
 * List adapter that shows each SortModel as a row with its name and dialing code. A section
 * header, the row's sortLetters, appears only on the first row of each section. A section is keyed
 * by the int value of the first character of sortLetters. getPositionForSection scans for the
 * first matching row, and getView uses it to decide whether a header is visible. updateData swaps
 * in a new list and refreshes the view.
 */
package com.dalbero.app.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalbero.app.R;
import com.torsano.lib.ext.widget.sortlistview.SortModel;

import java.util.List;

public class CountryChooseAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear on the next
     * refresh.
     */
    private List<SortModel> sortModels = null;
    private Context context;

    public CountryChooseAdapter(Context context,
                                List<SortModel> sortModels) {
        this.context = context;
        this.sortModels = sortModels;
    }

    public void updateData(List<SortModel> sortModels) {
        this.sortModels = sortModels;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.sortModels.size();
    }

    public Object getItem(int position) {
        return sortModels.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final SortModel data = sortModels.get(position);
        // Rows are inflated only when no recycled view is offered; the ViewHolder kept in the tag
        // saves repeated findViewById calls on reused rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_countrychoose, null);
            viewHolder.countryTextView = (TextView) convertView.findViewById(R.id.textview_country);
            viewHolder.numberTextView = (TextView) convertView.findViewById(R.id.textview_number);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.topView = convertView.findViewById(R.id.view_catalog);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int section = getSectionForPosition(position);
        // Only the first row of a section shows the header: with '热门' rows at 0–4, section '热'
        // first occurs at 0, so row 0 shows it and rows 1–4 hide it.
        if (position == getPositionForSection(section)) {
            viewHolder.titleTextView.setVisibility(View.VISIBLE);
            viewHolder.topView.setVisibility(View.VISIBLE);
            viewHolder.titleTextView.setText(data.getSortLetters());
        } else {
            viewHolder.titleTextView.setVisibility(View.GONE);
            viewHolder.topView.setVisibility(View.GONE);
        }

        viewHolder.countryTextView.setText(this.sortModels.get(position).getName());
        viewHolder.numberTextView.setText(""+this.sortModels.get(position).getNumber());

        return convertView;

    }

    static final class ViewHolder {
        TextView titleTextView;
        TextView countryTextView;
        TextView numberTextView;
        View topView;
    }


    /**
     * Returns the char code of the first sortLetters character, the same key the side bar passes
     * to getPositionForSection.
     */
    public int getSectionForPosition(int position) {
        return sortModels.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Linear scan over the current list, so its cost grows with the row count; it returns -1
        // when no row starts with that character.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = sortModels.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives the uppercase first letter of the trimmed name, or "#" for anything else; an empty or
     * blank name makes substring throw.
     */
    private String getFirstLetter(String compName) {
        String result = "";
        String firstLetter = compName.trim().substring(0, 1).toUpperCase();
        if (firstLetter.matches("[A-Z]")) {
            result = firstLetter;
        } else {
            result = "#";
        }
        return result;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
