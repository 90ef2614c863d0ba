/*
 * Binds a list of SearchTags to simple rows that show only each tag's name, reusing rows through a
 * ViewHolder stored in the row's tag.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.SearchTags;

import java.util.List;

public class SearchTagsAdapter extends BaseAdapter {
    /**
     * The list is held by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private List<SearchTags> tags;
    private Context context;
    private String imageBaseUrl;
    private LayoutInflater inflater;

    private class ViewHolder {
        public TextView nameView;
    }

    public SearchTagsAdapter(Context context, List<SearchTags> tags) {
        this.context = context;
        this.tags = tags;
        inflater = LayoutInflater.from(this.context);
        imageBaseUrl = "http://res.app.example/";
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart; use getItem(position) to
        // identify a row's tag.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view; a recycled row already
        // carries its holder as its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_add_tags, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchTags item = this.tags.get(position);
        // The name is set on every bind, because a recycled row still shows the text of the item
        // it last displayed.
        viewHolder.nameView.setText(item.name);
        return convertView;
    }
}
