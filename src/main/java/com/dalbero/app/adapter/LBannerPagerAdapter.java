/*
 * Pages a list of NetBanner entries as banner views, each an image with a title strip over it.
 * instantiateItem builds a page once and keeps it in views, so later calls for the same index
 * re-attach the cached view instead of inflating and binding again. clearAll empties both the data
 * and that cache.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetBanner;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import org.kymjs.kjframe.b_2;

import java.util.ArrayList;
import java.util.List;

public class LBannerPagerAdapter extends PagerAdapter {

    public static final String TAG = PeopleAdapter.class.getSimpleName();
    private LayoutInflater inflater;

    Context context;
    private List list;
    String baseUrl;
    /**
     * Page views in creation order, read back by index in instantiateItem and emptied only by
     * clearAll.
     */
    public List<View> views;

    public LBannerPagerAdapter(Context context, List list, String baseUrl) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.baseUrl = baseUrl;
        views = new ArrayList<View>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A removed page stays in the views cache, so instantiateItem can re-attach it without
        // inflating again. The page view passed in is removed directly, even if the cache was cleared.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {

        View convertView = null;
        // A cached view is reused as it is, so its title, image and click listener keep the entry
        // they were first bound to until clearAll runs.
        if (views != null && views.size() > position) {
            convertView = views.get(position);
        }
        if (convertView == null) {
            final NetBanner content = (NetBanner) list.get(position);
            convertView = inflater.inflate(R.layout.item_banner_imageview, null);

            ImageView iv_image = Ex.Android(context).getViewHolder(convertView, R.id.ibi_iv_image);
            TextView tv_title = Ex.Android(context).getViewHolder(convertView, R.id.ibi_tv_title);
            content.dealNull();
            // setAlpha takes 0 to 255, so 100 leaves the title background about 39 percent opaque.
            tv_title.getBackground().setAlpha(100);
            tv_title.setText(content.title);
            if (!Ex.String().isEmpty(content.pic)) {
                    // A banner's pic has baseUrl prepended before the 800 by 400 thumbnail URL is
                    // built; an empty pic leaves the image view untouched.
                    String imageUrl = ImageUrlHelper.getInstance().getThumbnailUrl((baseUrl + content.pic), 800, 400);
                    iv_image.setImageResource(R.color.kl_image_bg);
                    b_2.b().b(iv_image, imageUrl, ImageUrlHelper.from(context).getPlaceholder(), ImageUrlHelper.from(context).getPlaceholder());
            }

            convertView.setOnClickListener(new BannerClickListener(this,content));
            if(!views.contains(convertView))
                views.add(convertView);
        }
        // Only a detached view is added, at index 0, so a cached page still in the container is
        // never added twice, which would throw IllegalStateException.
        if ((convertView.getParent() == null))
            viewGroup.addView(convertView, 0);// 添加页卡
        return convertView;
    }

    /**
     * Clears the very list object passed to the constructor, and the page cache, then notifies the
     * pager.
     */
    public void clearAll() {
        list.clear();
        views.clear();
        notifyDataSetChanged();
    }

}
