/*
 * Pages a list of image paths in a ViewPager, one zoomable PhotoView per page. instantiateItem
 * builds the page, adds it to the container and returns the view itself as the page key.
 * destroyItem removes that view, and isViewFromObject matches by identity.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.ext.widget.photoview.PhotoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class DetailImageAdapter extends PagerAdapter {
	public static final String LOG_TAG = DetailImageAdapter.class.getSimpleName();
	private Map<String, Bitmap> bitmapCache;
	private Map<String, GifDrawable> gifCache;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private Context context;
	private List images;
	private String baseUrl;

	/**
	 * Delegates to createPageView, which both adds the view and returns it.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return this.createPageView(container, position);
	}

	public DetailImageAdapter(Context context, List userList, String baseUrl) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.images = userList;
		this.baseUrl = baseUrl;
		this.bitmapCache = new HashMap();
		this.gifCache = new HashMap();
	}

	@Override
	public int getCount() {
		return this.images.size();
	}

	/**
	 * Every element of images must be a String path. The path is prefixed with baseUrl and scaled
	 * through ImageUrlHelper with two values taken from the context.
	 */
	public View createPageView(ViewGroup container, int position) {
		LogUtils.debug(LOG_TAG, "=====> position = " + position);

		String url = (String) this.images.get(position);
		PhotoView view = new PhotoView(this.context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String imageUrl = ImageUrlHelper.getInstance().getScaledUrl(this.baseUrl + url,
				org.kymjs.kjframe.d.b_2.b(context), org.kymjs.kjframe.d.b_2.c(context));
		// Any exception during the load is swallowed, so the page is still added and shows no
		// image.
		try {
			com.bumptech.glide.m.c(this.context).a(imageUrl).d(ImageUrlHelper.from(context).getDefaultImageRes())
					.j(ImageUrlHelper.from(context).getDefaultImageRes()).f().g().a(view);
		} catch (Exception e) {
			// 加载失败时保持空白页
		}

		// The two -1 arguments are width and height, equal to MATCH_PARENT, so the page fills the
		// pager.
		container.addView(view, -1, -1);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the PhotoView returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are identified by the view itself, so identity comparison is enough.
		return arg0 == arg1;
	}
}
