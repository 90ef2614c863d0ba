package com.dalbero.app.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.ui.me.bean.ThematicActivityBean;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.ArrayList;
import java.util.List;

/**
 * List of thematic activity banners loaded from a fixed resource host. Tapping a banner opens the
 * screen for its type.
 */
public class PersonMainAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ThematicActivityBean> thematics = new ArrayList();
    Context context;
    String resBaseUrl;

    public PersonMainAdapter(Context context, List<ThematicActivityBean> list) {
        this.context = context;
        thematics = list;
        inflater = LayoutInflater.from(context);
        resBaseUrl = "http://res.example/";
    }

    @Override
    public int getCount() {
        return thematics.size();
    }

    @Override
    public Object getItem(int position) {
        return thematics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_person_main, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        // Banner height keeps a 682:276 aspect of the screen width minus 34 px. Example: 1080 px
        // wide gives (1080 - 34) * 276 / 682 = 423 px.
        layoutParams.height = (Ex.Device(context).getResolutionWidth() - 34) * 276 / 682;
        holder.image.setLayoutParams(layoutParams);

        final ThematicActivityBean bean = thematics.get(position);
        // Runs before picUrl is read and before the bean is captured by the click listener.
        bean.dealNull();
        String url = resBaseUrl + bean.picUrl;

        // Image loading errors are swallowed so the row is still returned.
        try {
            m.c(context).a(url)
                    .d(ImageUrlHelper.getInstance(context).getDefaultImageRes())
                    .j(ImageUrlHelper.getInstance(context).getDefaultImageRes())
                    .f().g().a(holder.image);

        } catch (Exception e) {
        }

        // A new listener per bind captures this position's bean, so recycled rows open the right
        // target.
        convertView.setOnClickListener(new PersonMainAdapter$1(this, bean));

        return convertView;
    }


    /**
     * Clears only when the given list is null or empty. A non-empty list changes nothing.
     */
    public void clearIfEmpty(List v) {
        if (v == null || v.size() == 0) {
            thematics.clear();
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        public ImageView image;
    }

}
