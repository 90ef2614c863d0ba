/*
 * Adapter over the caller's List<TBTag>, held by reference: each row is the public_textview layout
 * with its pub_tv_item text set to the tag's name, so changes to the list show after
 * notifyDataSetChanged.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.entry.TBTag;

import java.util.List;

/**
 * Suggestion rows of the search screens: one tag name per row, from the local tag table.
 */
public class SearchTagAdapter extends BaseAdapter {
    private Context context;
    private List<TBTag> tags;
    private LayoutInflater inflater;

    public SearchTagAdapter(Context context, List<TBTag> tags) {
        this.context = context;
        this.tags = tags;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // tags must not be null; an empty list gives no rows.
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; with a null root the layout's own
            // layout_ attributes are not applied.
            convertView = inflater.inflate(R.layout.public_textview, null);
        }
        // Looked up on every call, since no holder is kept with the row.
        TextView nameView = (TextView) convertView.findViewById(R.id.pub_tv_item);
        nameView.setText(tags.get(position).getTagName());
        return convertView;
    }
}
