/*
 * Turns a list of image paths into pager pages. Each path is prefixed with imageBaseUrl and shown
 * either in an inflated GifImageView or in a PhotoView. instantiateItem hands off to
 * createPageView, which adds the page view to the container and returns it as the page key.
 * isViewFromObject therefore compares by identity, and destroyItem removes that same view. GIF
 * drawables are looked up in gifCache under the built URL before a network request is started.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.util.ImageUrlBuilder;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.photoview.PhotoView;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DetailImageTempAdapter extends PagerAdapter {
    public final static String TAG = DetailImageTempAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private List items;
    private Map<String, Bitmap> bitmapCache;
    /**
     * Package-private, so classes in this package, such as the response handler that receives this
     * adapter, can reach it.
     */
    Map<String, GifDrawable> gifCache;
    private View.OnClickListener clickListener;
    private String imageBaseUrl;

    public DetailImageTempAdapter(Context context, List items, String imageBaseUrl) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.imageBaseUrl = imageBaseUrl;
        bitmapCache = new HashMap<>();
        gifCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // The returned view is the page key that isViewFromObject and destroyItem later receive.
        return createPageView(view, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public View createPageView(ViewGroup container, final int position) {
        com.ab.f.u_2.c(TAG, "=====> position = " + position);

        // 代表图片
        String imageUrl = (String) items.get(position);

        View loadedImage;

        // The case test covers only ".gif" and ".GIF" anywhere in the path, so "a.Gif" takes the
        // PhotoView branch and "a.gif.jpg" takes the GIF branch.
        if (imageUrl.contains(".gif") || imageUrl.contains(".GIF")) {
            loadedImage = inflater.inflate(R.layout.public_gifview, null);
            GifImageView gifView = Ex.Android(context).getViewHolder(loadedImage, R.id.pub_giv_item);
            // The built URL serves as both the cache key and the request URL.
            String gifUrl = ImageUrlBuilder.getInstance().buildGifUrl(imageBaseUrl + imageUrl);
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            GifDrawable drawable = null;
            // A key mapped to null counts as missing and goes to the network.
            if (gifCache.containsKey(gifUrl)) {
                drawable = gifCache.get(gifUrl);
            }
            if (drawable != null) {
                gifView.setImageDrawable(drawable);
            } else {
                AsyncHttpClient client = new AsyncHttpClient();
                // The request is asynchronous and the page is returned at once. The handler is
                // given the view and URL.
                client.get(gifUrl, new GifLoadResponseHandler(this, gifView, gifUrl));
            }
        }
        else {
            loadedImage = new PhotoView(context);
            loadedImage.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ImageView) loadedImage).setScaleType(ImageView.ScaleType.FIT_CENTER);

            AbImageLoader.a(context).a((ImageView) loadedImage, imageBaseUrl + imageUrl);
        }

        // A pager page must be in the container before instantiateItem returns.
        container.addView(loadedImage, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        return loadedImage;
    }


}
