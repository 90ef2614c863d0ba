/*
 * Adapts a caller-owned list of step texts to list rows, one TextView per row. The adapter keeps
 * the caller's list itself, so added steps appear after the caller calls notifyDataSetChanged.
 */
package com.dalbero.app.ui.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

/**
 * The steps of starting a live ("正在创建直播间...", "成功", ...), one text a row.
 */
public class LoadLiveAdapter extends BaseAdapter {
    private List<String> steps;
    private LayoutInflater inflater;
    private Context context;

    public LoadLiveAdapter(Context context, List<String> steps) {
        this.context = context;
        this.steps = steps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Throws if the list given was null.
        return steps.size();
    }

    @Override
    public Object getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout params from the item layout.
            convertView = inflater.inflate(R.layout.item_load_live, null);
        }
        // Finds the row's TextView through the library's view holder helper, which avoids a lookup
        // on each bind.
        TextView stepText = Ex.Android(context).getViewHolder(convertView, R.id.item_load_live_tv);
        stepText.setText(steps.get(position));
        return convertView;
    }
}
