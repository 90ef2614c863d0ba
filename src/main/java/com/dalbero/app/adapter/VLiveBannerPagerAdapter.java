/*
 * Supplies banner pages to a ViewPager. One view is built per position and kept in viewCache under
 * the position as a string, so a page that scrolls away and comes back is bound again on its old
 * view. instantiateItem fills the number badge, the image and the click handler. It attaches the
 * view to the container only when the view has no parent. destroyItem detaches the view but leaves
 * it in the cache.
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

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 视频轮播图适配器
 */
public class VLiveBannerPagerAdapter extends PagerAdapter {
    public static final String LOG_TAG = PeopleAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    Context context;
    private List banners;
    private HashMap<String, View> viewCache;
    String imageBaseUrl;

    public VLiveBannerPagerAdapter(Context con, List list,String imageBaseUrl) {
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
        // instantiateItem returns the page view itself as the key object, so the check is by
        // identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = viewCache.get(String.valueOf(position));
        BannerViewHolder holder = null;
        if (null == v) {
            holder = new BannerViewHolder();
            v = inflater.inflate(
                    R.layout.item_banner_video_imageview, null);
            holder.imageView = Ex.Android(context).getViewHolder(v, R.id.ibvi_iv_image);
            holder.numberView = Ex.Android(context).getViewHolder(v, R.id.ibvi_tv_number);
            viewCache.put(String.valueOf(position), v);
            v.setTag(holder);

        } else {
            holder = (BannerViewHolder) v.getTag();
        }

        final NetBanner banner = (NetBanner) banners.get(position);

        banner.dealNull();
        // bannerNumber must parse as an int. It is padded with zeros to seven digits, so "42"
        // becomes "0000042".
        if(!Ex.String().isEmpty(banner.bannerNumber)) {
            holder.numberView.setVisibility(View.VISIBLE);
            DecimalFormat myformat = new DecimalFormat("0000000");
            holder.numberView.setText(myformat.format(Integer.parseInt(banner.bannerNumber)));
        }

        if (!Ex.String().isEmpty(banner.pic)) {
            // The image is reset to a plain color before the new request is made.
            holder.imageView.setImageResource(R.color.kl_image_bg);
            String url = ImageUrlHelper.getInstance().formatBannerUrl(imageBaseUrl + banner.pic);

            try {
                com.bumptech.glide.m
                        .c(context)
                        .a(url).g()
                        .d(ImageUrlHelper.with(context).getDefaultImageRes())
                        .a(holder.imageView);

            } catch (Exception e) {
            }
        }

        // A new listener is created on every bind, so a cached view always points at the banner
        // now at its position.
        v.setOnClickListener(new LiveBannerClickListener(this,banner));

        // A cached view may still be attached, and adding a view that already has a parent throws.
        // So the view is added only when it has no parent.
        if (null == v.getParent()) {
            container.addView(v, 0);
        }
        return v;
    }

    /**
     * The cache is emptied along with the list, so old page views are not reused for new data at
     * the same positions.
     */
    public void clear() {
        banners.clear();
        viewCache.clear();
        notifyDataSetChanged();
    }

    private static class BannerViewHolder {
        ImageView imageView;
        TextView numberView;
    }
}
