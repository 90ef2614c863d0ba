/*
 * Supplies the pages of the start screen from an array of drawable resource ids, one page per id.
 * Each page view is inflated once, given its image, cached by position and attached to the
 * container again whenever the pager needs it. Tapping any page goes to a StartPagerClickListener
 * that is given this adapter.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalbero.app.R;
import com.dalbero.app.ui.loading.StartFlashActivity;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;

public class StartPagerAdapter extends PagerAdapter {

    public static final String TAG = PeopleAdapter.class.getSimpleName();


    private LayoutInflater inflater;
    private HashMap<String, View> views;
    /**
     * Held by reference, and its length is the page count.
     */
    private int[] imageResIds;

    private Context context;
    StartFlashActivity.OnViewPageClick listener;


    public StartPagerAdapter(Context context, int[] imageViews,
                             StartFlashActivity.OnViewPageClick listener) {
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);

        this.context = context;
        this.imageResIds = imageViews;
        this.views = new HashMap<String, View>();

    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view for the position. This is the same view instantiateItem returned
        // for that position, so it matches the object the pager passes in.
        container.removeView(views.get(String.valueOf(position)));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(String.valueOf(position));

        int id = imageResIds[position];
        // The image is set only when the view is first inflated. Changing an element of the array
        // later does not update a page that is already cached.
        if (view == null) {
            view = inflater.inflate(R.layout.item_banner_imageview, null);
            ((ImageView) Ex.Android(context).getViewHolder(view, R.id.ibi_iv_image))
                    .setImageResource(id);
            views.put(String.valueOf(position), view);
        }
        // The view is attached only when it has no parent, which avoids the exception thrown when
        // a view is added to a second parent.
        if (view.getParent() == null) {
            container.addView(view, 0);
        }
        // A new listener is attached every time the page is instantiated, replacing the previous
        // one.
        view.setOnClickListener(new StartPagerClickListener(this));
        return view;
    }
}
