/*
 * Full-screen pager over a comma-separated list of image addresses from the intent, opened at a
 * given index with a "current/total" counter in the title. readIntent takes the extras only when
 * all three are present, and initView splits the list and installs the page listener. loadData
 * drops empty entries and hands the rest, together with the single image address, to
 * DetailImageTempAdapter. When the list or the single address is missing, nothing is split and
 * loadData closes the screen after a message.
 */
package com.dalbero.app.ui.main.pub;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.ab.f.ae;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.adapter.DetailImageTempAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DetailImageActivity extends KLBaseSwipeBackActivity {
    public static final String TAG              = DetailImageActivity.class.getSimpleName();
    public static final String EXTRA_INDEX      = TAG + "bundle_index";
    public static final String EXTRA_IMAGE_URL  = TAG + "bundle_image_url";
    public static final String EXTRA_IMAGES     = TAG + "bundle_images";
    @ViewInject(R.id.pub_tb_title)    KLTittleBar          titleBar;
    @ViewInject(R.id.aid_vp_content)    private ViewPager               viewPager;
    private                                             DetailImageTempAdapter adapter;
    private                                             int                    currentIndex;
    private                                             String                 imageUrls;
    private                                             String                 imageUrl;
    String[] imageArray;

    @Override    protected int getLayoutId() {
        return R.layout.activity_image_temp_detail;
    }



    @Override    protected void readIntent() {
        Intent intent = getIntent();
        // The three extras are read only together; if any one is missing none are read, and
        // initView later returns early.
        if (intent != null && intent.hasExtra(EXTRA_IMAGE_URL) && intent.hasExtra(EXTRA_IMAGES) &&
                intent.hasExtra(EXTRA_INDEX)) {
            imageUrls = intent.getStringExtra(EXTRA_IMAGES);
            imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
            currentIndex = intent.getIntExtra(EXTRA_INDEX,0);
        }
    }

    @Override    protected void initView() {
        if (Ex.String().isEmpty(imageUrls) || Ex.String().isEmpty(imageUrl)) {
            return;
        }
        // split drops trailing empty pieces but keeps inner ones, so "a,,b" yields three entries
        // with one empty; loadData filters those out.
        imageArray = imageUrls.split(",");
        titleBar.setTitle("1/" + imageArray.length, true);
        titleBar.setButton("",false,null);
        // setOnPageChangeListener holds a single listener, so a later call would replace this one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {
            }

            @Override            public void onPageSelected(int state) {
                // Positions start at 0, hence the +1: page 0 of 3 shows "1/3". The total read here
                // is the array after loadData filtered it.
                titleBar.setTitle((state + 1) + "/" + imageArray.length, true);
            }

            @Override            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override    protected void loadData() {
        if (imageArray == null || imageArray.length == 0) {
            ae.a(mActivity, R.string.content_tip_load_image_fail);
            finish();
            return;
        }

        int length = imageArray.length;
        List<String> images = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            String url = imageArray[i];
            if (Ex.String().isEmpty(url)) {
                continue;
            }
            images.add(url);
        }
        // The filtered list replaces imageArray, so the title total and the page listener count
        // only real entries: "a,,b" gives "1/2" rather than "1/3".
        imageArray = images.toArray(new String[images.size()]);
        titleBar.setTitle("1/" + imageArray.length, true);
        showImages(images);
    }

    @Override    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override    protected void handleMessage(int what, Message msg) {

    }

    @Override    protected void onDestroy() {
        super.onDestroy();
    }


    private void showImages(List<String> images) {
        if (ClickFilter.getInstance().isEmpty(images)) {
            return;
        }
        adapter = new DetailImageTempAdapter(mContext, images,imageUrl);
        viewPager.setAdapter(adapter);
        // This must come after setAdapter. The index from the intent is applied to the filtered
        // list.
        viewPager.setCurrentItem(currentIndex);
    }
}
