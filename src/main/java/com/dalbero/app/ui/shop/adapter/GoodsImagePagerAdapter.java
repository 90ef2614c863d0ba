/*
 * Supplies one image page per GoodsImageBean to a ViewPager. Each page view is built once per
 * position and kept in viewCache under the position written as a string, so instantiateItem reuses
 * a page that destroyItem has removed from the container. destroyItem only detaches the view and
 * never evicts it from the cache. clearItems empties the image list and the cache together, so
 * pages shown after new data arrives are built fresh. The object returned for each page is the
 * view itself, which is what isViewFromObject compares.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.PeopleAdapter;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.ui.shop.bean.GoodsImageBean;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.b_2;

public class GoodsImagePagerAdapter extends PagerAdapter {
    /**
     * 调试使用
     */
    public static final String TAG = PeopleAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; clearItems empties this same list object.
     */
    private List<GoodsImageBean> imageList;
    /**
     * Maps a position written in decimal, e.g. "3", to the page view built for it; entries stay
     * until clearItems.
     */
    private HashMap<String, View> viewCache;

    public GoodsImagePagerAdapter(Context context, List<GoodsImageBean> imageList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageList = imageList;
        this.viewCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewCache.get(String.valueOf(position));
        ImageViewHolder holder;
        if (null == view) {
            view = inflater.inflate(R.layout.item_banner_imageview, null);
            holder = new ImageViewHolder();
            holder.imageView = Ex.Android(context).getViewHolder(view, R.id.ibi_iv_image);
            view.setTag(holder);
            this.viewCache.put(String.valueOf(position), view);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }

        String imgUrl = imageList.get(position).imgUrl;
        holder.imageView.setTag(imgUrl);
        // Reset to the kl_image_bg color on every bind, so a reused page no longer shows its
        // previous image at this point.
        holder.imageView.setImageResource(R.color.kl_image_bg);
        b_2.b().b(holder.imageView, imgUrl, ImageUrlHelper.getInstance(context).getDefaultImageRes(), ImageUrlHelper.getInstance(context).getDefaultImageRes());
        // A cached page can still be attached when the pager asks for it again, and adding a view
        // that already has a parent throws, so it is added only when detached.
        if (view.getParent() == null) {
            container.addView(view, 0);
        }
        return view;
    }

    public void clearItems() {
        // List and cache are cleared together; clearing only the list would let cached pages come
        // back for the same positions once new data is added.
        this.imageList.clear();
        this.viewCache.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 图片项载体
     */
    private static class ImageViewHolder {
        ImageView imageView;
    }


}
