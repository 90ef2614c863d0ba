/*
 * Supplies the pages of the shop screen's header banner carousel. Each page view is inflated once,
 * cached by its position and reused when the pager asks for that position again. Binding a page
 * loads the banner image from baseUrl plus the banner's path at a requested size of 800 by 400,
 * gives the title a translucent background and attaches a click listener that carries the banner.
 * clear empties both the banner list and the page cache.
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
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.net.entry.ShopBanners;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;
import java.util.List;

/**
 * 商城界面 - 　头部轮播图
 */
public class ShopBannerPagerAdapter extends PagerAdapter {
    public static final String TAG = PeopleAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    /**
     * The page cache is keyed by String.valueOf(position). Entries are removed only by clear,
     * because destroyItem only detaches a view and keeps it here.
     */
    private HashMap<String, View> views;

    Context context;
    private List banners;
    private String baseUrl;


    public ShopBannerPagerAdapter(Context context, List imageViews, String baseUrl) {
        this.inflater = LayoutInflater.from(context);

        this.context = context;
        this.banners = imageViews;
        this.baseUrl = baseUrl;
        this.views = new HashMap<String, View>();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in the cache, and instantiateItem reattaches it later.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(String.valueOf(position));
        ViewHolder holder;
        ShopBanners banner = (ShopBanners) this.banners.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_banner_imageview, null);
            holder.imageView = (ImageView) Ex.Android(context)
                    .getViewHolder(view, R.id.ibi_iv_image);
            holder.titleView = (TextView) Ex.Android(context)
                    .getViewHolder(view, R.id.ibi_tv_title);
            views.put(String.valueOf(position), view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //处理Null字符串
        banner.dealNull();
        // An alpha of 100 out of 255 leaves the title background about 39% opaque. The title view
        // must have a background drawable.
        holder.titleView.getBackground().setAlpha(100);
        // When the banner has no image path, no load is started and the image view keeps whatever
        // it showed before.
        if (!Ex.String().isEmpty(banner.img)) {
            String url = ImageUrlHelper.getInstance()
                    .getSizedUrl(baseUrl + banner.img, 800, 400);
            holder.imageView.setTag(url);
            holder.imageView.setBackgroundResource(R.drawable.wait_shop_index_1);
            // 加载网络图片
            org.kymjs.kjframe.b_2.b().b(holder.imageView, url, R.drawable.wait_shop_index_1, R.drawable
                    .wait_shop_index_1);
        }
        view.setOnClickListener(new ShopBannerClickListener(this, banner));
        // A cached view can still be attached if it was never destroyed. Adding a view that
        // already has a parent throws, so it is added only when detached. It is inserted at index
        // 0.
        if (view.getParent() == null) {
            container.addView(view, 0);
        }
        return view;
    }

    //===========================================================//
//===================== 辅助类 主要为了代码简洁 =======================//
    //===========================================================//
    private static class ViewHolder {
        ImageView imageView;
        TextView titleView;
    }

    /**
     * Clearing the cache together with the data makes later pages inflate fresh views instead of
     * reusing views bound to old banners.
     */
    public void clear() {
        this.banners.clear();
        this.views.clear();
        this.notifyDataSetChanged();
    }
}
