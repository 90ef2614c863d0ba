/*
 * Supplies banner pages with a title and an image to a ViewPager, using the same per-position view
 * cache as the video banner adapter. instantiateItem reuses or inflates the page view, then sets
 * the translucent title, the image URL and a fresh click listener. The view is attached to the
 * container only when it has no parent. clear drops both the banners and the cached views.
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

import java.util.HashMap;
import java.util.List;

/**
 * 订单页轮播图适配器
 */
public class VOrderBannerPagerAdapter extends PagerAdapter {
    public static final String LOG_TAG = PeopleAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    Context context;
    private List banners;
    private HashMap<String, View> viewCache;
    String imageBaseUrl;

    public VOrderBannerPagerAdapter(Context con, List list,String imageBaseUrl) {
        inflater = LayoutInflater.from(con);
        this.context = con;
        this.banners = list;
        this.imageBaseUrl = imageBaseUrl;
        viewCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = viewCache.get(String.valueOf(position));
        // The banner is read before the view is found or built, so the position must be valid even
        // for a cached view.
        final NetBanner banner = (NetBanner) banners.get(position);
        BannerViewHolder holder = null;
        if (null == v) {
            v = inflater.inflate(
                    R.layout.item_banner_imageview, null);
            holder = new BannerViewHolder();
            holder.imageView = Ex.Android(context).getViewHolder(v, R.id.ibi_iv_image);
            holder.titleView = Ex.Android(context).getViewHolder(v, R.id.ibi_tv_title);

            v.setTag(holder);

            viewCache.put(String.valueOf(position), v);
        } else {
            holder = (BannerViewHolder) v.getTag();
        }
        banner.dealNull();
        // setAlpha takes 0 to 255, so 100 leaves the title background at about 40% opacity. The
        // layout must give the title view a background.
        holder.titleView.getBackground().setAlpha(100);
        holder.titleView.setText(banner.title);
        if (!Ex.String().isEmpty(banner.pic)) {

            // The base URL is joined straight onto the relative path, with no format step, and the
            // result is saved as the image view's tag.
            String url = imageBaseUrl + banner.pic;
            holder.imageView.setTag(url);
            holder.imageView.setImageResource(R.color.kl_image_bg);
            org.kymjs.kjframe.b_2.b().b(holder.imageView,
                    url, ImageUrlHelper.with(context).getDefaultImageRes(), ImageUrlHelper.with(context).getDefaultImageRes());
        }

        // A new listener is created on every bind, so a reused view acts on the banner now at its
        // position.
        v.setOnClickListener(new OrderBannerClickListener(this,banner));

        // A cached view can still have a parent; adding it again would throw, so it is attached
        // only when detached.
        if (null == v.getParent()) {
            container.addView(v, 0);
        }
        return v;
    }

    public void clear() {
        banners.clear();
        viewCache.clear();
        notifyDataSetChanged();
    }

    private static class BannerViewHolder {
        ImageView imageView;
        TextView titleView;
    }
}
