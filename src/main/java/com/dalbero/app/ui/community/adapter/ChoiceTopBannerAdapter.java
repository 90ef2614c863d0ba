/*
 * Feeds a pager of banners: each page shows a ChoiceTopBanner's picture, and a tap on it routes to
 * a screen chosen by the banner's bannerTargetType. instantiateItem builds or reuses a page from
 * viewCache, binds the picture and attaches a BannerClickListener, which keeps the adapter so it
 * can reach context and imageBaseUrl. The constructor keeps the caller's banner list by reference,
 * so clear() empties that same list. Pages removed by destroyItem stay in viewCache and are added
 * back when their position is instantiated again.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.adapter.PeopleAdapter;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.community.bean.ChoiceTopBanner;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.ui.video.TagVideoListActivity;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;
import java.util.List;

public class ChoiceTopBannerAdapter extends PagerAdapter {

	public static final String TAG = PeopleAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	Context context;

	/**
	 * Raw list that instantiateItem casts element by element to ChoiceTopBanner, so an element of
	 * any other type fails there with a ClassCastException.
	 */
	private List banners;

	String imageBaseUrl;
	/**
	 * Keyed by the position as a decimal string (position 3 gives "3"). Entries leave only through
	 * clear(), so a page view built once is reused by every later instantiateItem at that
	 * position.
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
		// instantiateItem returns the page View itself as the key object, so comparing identity is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view from the pager; it stays in viewCache for reuse.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewCache.get(position + "");
		final ChoiceTopBanner banner = (ChoiceTopBanner) banners.get(position);
		BannerViewHolder holder;
		// On a cache hit nothing is inflated, and the holder comes back from the tag that was set
		// when the view was first built.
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

		// dealNull runs before any banner field is read below and before the click listener
		// captures the banner.
		banner.dealNull();
		// setAlpha takes 0–255, so 100 makes the title background about 39% opaque. It runs on
		// every bind, whether or not the view came from the cache.
		holder.title.getBackground().setAlpha(100);
		// A banner with an empty pic skips the image step, so a cached view keeps whatever image
		// it already had.
		if (!Ex.String().isEmpty(banner.pic)) {
			// The full path is imageBaseUrl plus pic, passed to getSizedUrl with 800 and 400; the
			// call chain below receives its result.
			String backUrl = ImageUrlHelper.getInstance().getSizedUrl(imageBaseUrl + banner.pic, 800, 400);
			// The background resource is set before the m.c(context) call chain runs. Any
			// exception from that chain is caught and ignored, and the background then stays as it
			// is.
			holder.image.setBackgroundResource(R.drawable.wait_shop_index_1);
			try {
				m.c(context).a(backUrl).d(ImageUrlHelper.with(context).getPlaceholderRes()).j(ImageUrlHelper.with(context).getPlaceholderRes()).f().g().a(holder.image);
			} catch (Exception e) {
			}
		}

		// A new listener is attached on every bind, so a reused cached view always routes to the
		// banner now at this position.
		view.setOnClickListener(new BannerClickListener(this, banner));
		// A cached view may still be attached if destroyItem has not run for it, and adding a view
		// that already has a parent throws IllegalStateException. The view is therefore added, at
		// index 0, only when it is detached.
		if (view.getParent() == null)
			container.addView(view, 0);

		return view;
	}

	private static class BannerViewHolder {
		ImageView image;
		TextView title;
	}

	/**
	 * Clearing viewCache along with the list means later pages at the same positions are inflated
	 * fresh for new data instead of reusing views bound to old banners.
	 */
	public void clear() {
		banners.clear();
		viewCache.clear();
		notifyDataSetChanged();
	}

	static class BannerClickListener implements View.OnClickListener {
		final ChoiceTopBannerAdapter adapter;
		final ChoiceTopBanner banner;

		BannerClickListener(ChoiceTopBannerAdapter adapter, ChoiceTopBanner banner) {
			this.adapter = adapter;
			this.banner = banner;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Type 1 is a web link. A target containing fromdmrtoshop=true opens WebYouZanActivity
			// for a logged-in user and LoginActivity otherwise; any other link opens WebActivity
			// with the share details.
			if (banner.bannerTargetType == 1) {
				if (banner.bannerTarget.contains("fromdmrtoshop=true")) {
					if (KLApplication.isLoggedIn()) {
						bundle.putString("shop_youzan_url", banner.bannerTarget);
						Ex.Activity(adapter.context).startNew(WebYouZanActivity.class, bundle);
					} else {
						// Without a login the shop URL is not passed on; LoginActivity receives
						// only this marker extra.
						bundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
						Ex.Activity(adapter.context).startNew(LoginActivity.class, bundle);
					}
				} else {
					bundle.putString(WebActivity.EXTRA_URL, banner.bannerTarget);
					bundle.putString(WebActivity.EXTRA_SHARE_CONTENT, banner.shareContent);
					// The share picture path is relative, so the same imageBaseUrl prefix used for
					// banner images is put in front of it.
					bundle.putString(WebActivity.EXTRA_SHARE_PIC, adapter.imageBaseUrl + banner.sharePic);
					bundle.putString(WebActivity.EXTRA_SHARE_URL, banner.shareUrl);
					bundle.putString(WebActivity.EXTRA_SHARE_TITLE, banner.shareTitle);
					// The value stored under the flag key is the key constant itself.
					bundle.putString(WebActivity.EXTRA_SHARE_FLAG, WebActivity.EXTRA_SHARE_FLAG);
					Ex.Activity(adapter.context).startNew(WebActivity.class, bundle);
				}
			}
			// The type checks are separate ifs, but bannerTargetType holds a single value, so at
			// most one branch runs. A value with no branch, such as 3, makes the tap do nothing.
			if (banner.bannerTargetType == 4) {
				bundle.putString(DetailLogActivity.INTENT_ID, banner.bannerTarget);
				Ex.Activity(adapter.context).startNew(DetailLogActivity.class, bundle);
			}
			if (banner.bannerTargetType == 5) {
				bundle.putString("topicId", banner.bannerTarget);
				Ex.Activity(adapter.context).startNew(DetailTopicActivity.class, bundle);
			}
			if (banner.bannerTargetType == 6) {
				bundle.putString(DetailShowImageActivity.EXTRA_ID, banner.bannerTarget);
				Ex.Activity(adapter.context).startNew(ShowImgDetailActivity.class, bundle);
			}
			if (banner.bannerTargetType == 7) {
				bundle.putString(TagVideoListActivity.intentTagKey, banner.bannerTarget);
				Ex.Activity(adapter.context).startNew(TagVideoListActivity.class, bundle);
			}
			if (banner.bannerTargetType == 2) {
				bundle.putString(NCCVideoPlayActivity.EXTRA_ID, banner.bannerTarget);
				bundle.putInt(NCCVideoPlayActivity.EXTRA_TYPE, 2);
				Ex.Activity(adapter.context).startNew(NCCVideoPlayActivity.class, bundle);
			}
			if (banner.bannerTargetType == 8) {
				bundle.putString("extra_intent_tagname", banner.bannerTarget);
				bundle.putInt("extra_intent_tag", 2);
				Ex.Activity(adapter.context).startNew(OfficialAnnouncementActivity.class, bundle);
			}
		}
	}
}
