/*
 * Shows a swipeable pager of images taken from a comma-separated URL list. The title shows
 * position over total, and for images mapped to a product a goods panel shows name, price and
 * picture. readIntentExtras captures the extras, and initData splits the URLs and installs the
 * page listener. initListeners drops empty URLs and hands the list to the adapter, and the page
 * listener keeps shopUrl in step with the visible page. The buttons open the product web page, or
 * go back to the source screen chosen by sourceType.
 */
package com.dalbero.app.ui.pub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.adapter.DetailImageAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.community.bean.ProductBean;
import com.dalbero.app.ui.community.bean.SerializableMap;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des 图片详情
 */
public class DetailImageActivity extends KLBaseSwipeBackActivity implements View.OnClickListener {
    public static final String TAG = DetailImageActivity.class.getSimpleName();
    /**
     * Extra keys are prefixed with the class's simple name.
     */
    public static final String EXTRA_INDEX = TAG + "bundle_index";
    public static final String EXTRA_IMAGE_URL = TAG + "bundle_image_url";
    public static final String EXTRA_IMAGES = TAG + "bundle_images";
    public static final String EXTRA_PRODUCTS = TAG + "bundle_products";
    public static final String EXTRA_PRODUCTS_STATUS = TAG + "bundle_products_status";
    public static final String EXTRA_TOPIC_ID = TAG + "bundle_topicid";

    @ViewInject(R.id.pub_tb_title)
    KLTittleBar titleBar;
    @ViewInject(R.id.aid_vp_content)
    private ViewPager viewPager;

    @ViewInject(R.id.show_googds_view)
    RelativeLayout goodsLayout;
    @ViewInject(R.id.imageView_goods)
    ImageView goodsImage;
    @ViewInject(R.id.text_goods_title)
    TextView goodsTitle;
    @ViewInject(R.id.text_goods_price)
    TextView goodsPrice;
    @ViewInject(R.id.view_goods_goBuy)
    private LinearLayout buyLayout;
    @ViewInject(R.id.view_goods_detail)
    private LinearLayout detailLayout;

    private String imageUrls;
    private String imageUrl;
    private int currentIndex;
    private DetailImageAdapter imageAdapter;
    String[] imageArray;
    private ViewPager.OnPageChangeListener pageChangeListener;
    SerializableMap productMap;
    String shopUrl;
    private int sourceType;
    private String topicId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_temp_detail;
    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        // Nothing is read unless the image URL, URL list and index are all present; otherwise
        // imageUrls stays null and initData returns early. sourceType defaults to 2 when missing.
        if (null != intent && intent.hasExtra(EXTRA_IMAGE_URL) && intent.hasExtra(EXTRA_IMAGES)
                && intent.hasExtra(EXTRA_INDEX)) {
            imageUrls = intent.getStringExtra(EXTRA_IMAGES);
            imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
            currentIndex = intent.getIntExtra(EXTRA_INDEX, 0);
            sourceType = intent.getIntExtra(EXTRA_PRODUCTS_STATUS, 2);
            topicId = intent.getStringExtra(EXTRA_TOPIC_ID);

            productMap = (SerializableMap) intent.getSerializableExtra(EXTRA_PRODUCTS);
        }
    }

    @Override
    protected void initData() {
        if (Ex.String().isEmpty(imageUrls) || Ex.String().isEmpty(imageUrl)) {
            return;
        }
        this.imageArray = imageUrls.split(",");
        titleBar.setTitle("1/" + imageArray.length, true);
        titleBar.setExt("", false, null);

        buyLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);

        viewPager.setOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five pages reads "3/5".
                DetailImageActivity.this.titleBar.setTitle(position + 1 + "/" + imageArray.length, true);

                // 商品
                if (null != productMap) {
                    // Products are keyed by image URL, so the lookup uses the URL at this position
                    // in imageArray, which initListeners rebuilt to match the adapter's pages.
                    ProductBean bean = (ProductBean) productMap.getValues().get(imageArray[position]);
                    if (bean != null) {
                        if (bean.getProductUrl() == null) {
                            goodsLayout.setVisibility(View.GONE);
                        } else {
                            goodsLayout.setVisibility(View.VISIBLE);
                            goodsTitle.setText(bean.getProductName());
                            goodsPrice.setText("￥" + bean.getPrice());
                            // shopUrl follows the visible page, so openShop opens the product of
                            // the image on screen.
                            shopUrl = bean.getProductUrl();
                            String picUrl = bean.getProductPic();
                            // An exception while loading the picture is caught, leaving the panel
                            // with its text already set.
                            try {
                                m.c(mContext).a(picUrl)
                                        .d(ImageUrlHelper.getInstance(mContext).getPlaceholder())
                                        .j(ImageUrlHelper.getInstance(mContext).getPlaceholder()).f()
                                        .g().a(goodsImage);
                            } catch (Exception e) {

                            }
                            Log.d("ppid", bean.getProductId());
                        }
                    } else {
                        goodsLayout.setVisibility(View.GONE);
                        shopUrl = null;
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void initListeners() {
        // imageArray stays null when initData returned early, so the screen shows a load-failure
        // toast and closes.
        if (null == this.imageArray || imageArray.length == 0) {
            ToastUtils.show(activity, R.string.content_tip_load_image_fail);
            finish();
        } else {
            int len = imageArray.length;
            List idEtImageUrls = new ArrayList();
            for (int i = 0; i < len; i++) {
                String url = imageArray[i];

                // Empty URLs are skipped and imageArray is replaced by the filtered list, so
                // listener positions and the title total match the adapter; three URLs with one
                // empty give "1/2".
                if (Ex.String().isEmpty(url)) {
                    continue;
                }
                idEtImageUrls.add(url);
            }
            imageArray = (String[]) idEtImageUrls.toArray(new String[idEtImageUrls.size()]);
            titleBar.setTitle("1/" + imageArray.length, true);

            setImageList(idEtImageUrls);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_goods_goBuy:
                openShop();
                break;

            case R.id.view_goods_detail:

                // sourceType 3 only closes; 1 opens the show-image detail with topicId, 2 opens
                // the topic detail, and any other value only closes.
                if (sourceType == 3) {
                    finish();
                    return;
                }

                Bundle bundle = new Bundle();
                switch (sourceType) {
                    case 1:
                        bundle.putString(DetailShowImageActivity.EXTRA_ID, topicId);
                        Ex.Activity(mContext).startNew(ShowImgDetailActivity.class, bundle);
                        break;
                    case 2:
                        bundle.putString("topicId", topicId);
                        Ex.Activity(mContext).startNew(DetailTopicActivity.class, bundle);
                        break;
                }
                finish();
                break;
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void onCustomMessage(int baseLen, Message msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setImageList(List idEtImageUrls) {
        // The adapter is set only when TimeFormatter's check reports the list as non-empty.
        if (!TimeFormatter.getInstance().isEmpty(idEtImageUrls)) {
            imageAdapter = new DetailImageAdapter(mContext, idEtImageUrls,
                    imageUrl);
            viewPager.setAdapter(imageAdapter);
            viewPager.setCurrentItem(currentIndex);
            // ViewPager does not report onPageSelected when the selected item stays the same, so
            // for index 0 the listener from initData is called by hand to fill the title and goods
            // panel for the first page.
            if (viewPager.getCurrentItem() == 0) {
                pageChangeListener.onPageSelected(0);
            }
        }
    }

    private void openShop() {
        Bundle bundle = new Bundle();
        // shopUrl is the product URL of the page whose goods are shown.
        bundle.putString("shop_youzan_url", shopUrl);
        Ex.Activity(mContext).startNew(WebYouZanActivity.class, bundle);
    }
}
