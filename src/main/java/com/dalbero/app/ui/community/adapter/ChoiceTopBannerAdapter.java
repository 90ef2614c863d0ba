package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.adapter.PeopleAdapter;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.ui.community.bean.ChoiceTopBanner;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter for the top banner. Each page view is inflated once per position and then reused
 * from viewCache, so a position always shows the view it first received.
 */
public class ChoiceTopBannerAdapter extends PagerAdapter {

	public static final String TAG = PeopleAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	Context context;

	private List banners;

	String imageBaseUrl;
	/**
	 * Keys are positions as strings, e.g. "0", "1". Entries are only dropped by clear(), so cached
	 * views outlive destroyItem.
	 */
	private HashMap<String, View> viewCache;

	public ChoiceTopBannerAdapter(Context context, List banner, String imageBaseUrl) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		banners = banner;
		this.imageBaseUrl = imageBaseUrl;
		viewCache = new HashMap<String, View>();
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
		View view = viewCache.get(position + "");
		final ChoiceTopBanner banner = (ChoiceTopBanner) banners.get(position);
		BannerViewHolder holder;
		if (view == null) {
			holder = new BannerViewHolder();
			view = inflater.inflate(R.layout.item_banner_imageview, null);
			holder.image = Ex.Android(context).getViewHolder(view, R.id.ibi_iv_image);
			holder.title = Ex.Android(context).getViewHolder(view, R.id.ibi_tv_title);

			viewCache.put(position + "", view);
			view.setTag(holder);
		} else {
			holder = (BannerViewHolder) view.getTag();
		}

		banner.dealNull();
		// Drawable alpha runs from 0 to 255, so 100 leaves the title background about 40% opaque.
		holder.title.getBackground().setAlpha(100);
		if (!Ex.String().isEmpty(banner.pic)) {
			// The relative pic path is joined to imageBaseUrl and requested at 800 by 400.
			String backUrl = ImageUrlHelper.getInstance().getSizedUrl(imageBaseUrl + banner.pic, 800, 400);
			holder.image.setBackgroundResource(R.drawable.wait_shop_index_1);
			try {
				// Any exception from the image load is caught and ignored, leaving the
				// wait_shop_index_1 background in place.
				m.c(context).a(backUrl).d(ImageUrlHelper.with(context).getPlaceholderRes()).j(ImageUrlHelper.with(context).getPlaceholderRes()).f().g().a(holder.image);
			} catch (Exception e) {
			}
		}

		view.setOnClickListener(new ChoiceTopBannerAdapter$1(this, banner));
		// A cached view can still be attached. Adding a view that already has a parent throws
		// IllegalStateException, so it is only added again after destroyItem has detached it.
		if (view.getParent() == null)
			container.addView(view, 0);

		return view;
	}

	private static class BannerViewHolder {
		ImageView image;
		TextView title;
	}

	/**
	 * Empties the same list the caller passed in, not a copy, and drops every cached page view.
	 */
	public void clear() {
		banners.clear();
		viewCache.clear();
		notifyDataSetChanged();
	}
}
