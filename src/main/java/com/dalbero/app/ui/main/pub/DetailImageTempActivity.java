/*
 * Pager screen that reads the same three image extras as DetailImageActivity but pages through a
 * fixed set of five bundled drawables using the nested SamplePagerAdapter. The extras only feed
 * the "1/n" title, where n is the number of comma-separated pieces. Each page is a PhotoView,
 * created when the pager asks for it and removed when the pager discards it.
 */
package com.dalbero.app.ui.main.pub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.adapter.DetailImageAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.photoview.PhotoView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class DetailImageTempActivity extends KLBaseSwipeBackActivity {
    public static final String TAG              = DetailImageTempActivity.class.getSimpleName();
    public static final String EXTRA_INDEX      = TAG + "bundle_index";
    public static final String EXTRA_IMAGE_URL  = TAG + "bundle_image_url";
    public static final String EXTRA_IMAGES     = TAG + "bundle_images";
    @ViewInject(R.id.pub_tb_title)    private KLTittleBar          titleBar;
    @ViewInject(R.id.aid_vp_content)    private ViewPager               viewPager;
    private                                       DetailImageAdapter     adapter;
    private                                       int                    currentIndex;
    private                                       String                 imageUrls;
    private                                       String                 imageUrl;
    private                                       String[]               imageArray;

    @Override    protected int getLayoutId() {
        return R.layout.activity_image_temp_detail;
    }



    @Override    protected void readIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_IMAGE_URL) && intent.hasExtra(EXTRA_IMAGES) &&
                intent.hasExtra(EXTRA_INDEX)) {
            imageUrls = intent.getStringExtra(EXTRA_IMAGES);
            imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
            currentIndex = intent.getIntExtra(EXTRA_INDEX,0);
        }
    }

    @Override    protected void initView() {
        // With either extra missing, the title is left as the layout sets it and imageArray stays
        // null.
        if (Ex.String().isEmpty(imageUrls) || Ex.String().isEmpty(imageUrl)) {
            return;
        }
        imageArray = imageUrls.split(",");
        // The total is the raw split count with empty pieces included, and the title is set only
        // here.
        titleBar.setTitle("1/" + imageArray.length, true);
        titleBar.setButton("",false,null);
    }

    @Override    protected void loadData() {
        // This adapter does not read the extras; its page count comes from the drawable array.
        viewPager.setAdapter(new SamplePagerAdapter());
    }

    @Override    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override    protected void handleMessage(int what, Message msg) {

    }

    @Override    protected void onDestroy() {
        super.onDestroy();
        // release is called only when an adapter has been stored in this field.
        if (adapter != null) {
            adapter.release();
        }
    }


    private void showImages(List<String> images) {
        if (ClickFilter.getInstance().isEmpty(images)) {
            return;
        }
        viewPager.setAdapter(new SamplePagerAdapter());
    }

    /**
     * As a static nested class, the adapter holds no reference to the activity. It reaches a
     * Context only through the pager's container.
     */
    static class SamplePagerAdapter extends PagerAdapter {

        /**
         * Page sources in display order. getCount returns this array's length, so adding or
         * removing an entry changes the page count.
         */
        private static final int[] guideImages =
                { R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3, R.drawable.guide_page4,R.drawable.ic_launcher};

        private LayoutInflater inflater;
        private Context context;
        private List items;
        private View.OnClickListener clickListener;
        private String title;
        
        private Map<String,Bitmap> bitmapCache;
        private Map<String,GifDrawable> gifCache;

        /**
         * A fresh PhotoView is built for every request. The returned view is also the key object
         * that isViewFromObject compares.
         */
        @Override        public Object instantiateItem(ViewGroup view, int position) {
            View newView = null;
            if (newView == null) {
                newView = createPage(view,position);
            }
                       return newView;
        }

        @Override        public int getCount() {
            return guideImages.length;
        }

        public View createPage(ViewGroup view,int position) {
            PhotoView photoView = new PhotoView(view.getContext());
            // position runs from 0 to getCount()-1, so it always indexes inside guideImages.
            photoView.setImageResource(guideImages[position]);

            // The adapter must add the page to the container itself, because ViewPager does not
            // add what instantiateItem returns.
            view.addView(photoView, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);

            return photoView;
        }

        @Override        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here pairs with the addView in createPage, so discarded pages
            // leave the container.
            container.removeView((View) object);
        }

        @Override        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }
}
