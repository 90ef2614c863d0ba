/*
 * Shows a list of image paths as a grid. Each cell adds a fixed resource host to its path, passes
 * the result through ImageUrlHelper's resize with two size values computed from the context, and
 * binds it into the cell's ImageView. Tapping a cell joins every path into one comma-separated
 * string and hands it, the tapped position and the bare host to DetailImageActivity. appendImages
 * adds paths to the end of the same list the adapter was built with, but it does not call
 * notifyDataSetChanged, so the caller must do that for the grid to redraw.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.ui.pub.DetailImageActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.d.b_2;

public class ShowImgGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    List<String> images;
    /**
     * Cleared while a click builds and sends the detail bundle, and set again at the end of that
     * same handler.
     */
    boolean busy=true;
    private android.view.View.OnClickListener clickListener;
    // 长按监听事件
    private android.view.View.OnLongClickListener longClickListener;

    /**
     * Keeps the given list itself rather than a copy, so getCount, getView and appendImages all
     * read and change the caller's list.
     */
    public ShowImgGridViewAdapter(List<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The stored entry is a relative path, and the host prefix is added below; a position past
        // the end throws here, before any view work.
        String url = images.get(position);
        // Inflates only when no recycled view is offered; otherwise the ViewHolder kept as the
        // view's tag gives the ImageView without another lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.showimg_gird, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.showimg_gird_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a stored path a/b.jpg this gives the host prefix directly followed by a/b.jpg,
        // before resizing.
        String finalUrl = "http://res.app.example/" + url;
        finalUrl = ImageUrlHelper.getInstance().resize(finalUrl, b_2.b(context), b_2.c(context));
        // Any exception from the image load is dropped, so one bad address does not stop getView
        // from returning the cell.
        try {
            m.c(context).a(finalUrl)
                    .g()
                    .a(holder.imageView);
        } catch (Exception e){}

        // 监听事件
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy){
                    busy=false;
                    // Every path is followed by a comma, including the last one: paths x and y
                    // give "x,y,".
                    StringBuffer  strBuffer = new StringBuffer();
                    int size = images.size();
                    for (int i = 0; i < size; i++)
                    {
                        strBuffer.append(images.get(i) + ",");
                    }

                    String imagesTotal = strBuffer.toString();
                    Bundle bundle = new Bundle();
                    // The index lets the detail screen open at the tapped image, and the host is
                    // sent separately because the joined paths carry none.
                    bundle.putInt(DetailImageActivity.EXTRA_INDEX, position);
                    bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL, "http://res.app.example/");
                    bundle.putString(DetailImageActivity.EXTRA_IMAGES,imagesTotal);
                    Ex.Activity(context).startNew(DetailImageActivity.class,
                            bundle);
                    busy=true;
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 追加数据源
     */
    public void appendImages(List<String> images) {

        // Null or empty input returns without touching the list.
        if (images == null || images.size() == 0)
            return;
        int new_param = images.size();
        int old_param = this.images.size();

        // The incoming items are copied into a new list, and that copy is what gets appended.
        List<String> new_list = new ArrayList<String>();
        new_list.addAll(images);// 将新列表拷贝到一个新列表中
        for (int i = 0; i < old_param; i++) {
            String old = this.images.get(i);
            for (int j = 0; j < new_param; j++) {
                String news = images.get(j);
                if (news == null)
                    continue;
            }
        }
        // Adds after the existing entries with no duplicate removal; the grid only changes once
        // the caller calls notifyDataSetChanged.
        this.images.addAll(new_list);
    }

    public void setItemClickListener(android.view.View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setItemLongClickListener(android.view.View.OnLongClickListener l){

        this.longClickListener = l;
    }

}
