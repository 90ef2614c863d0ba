/*
 * Upper part of a product detail screen. It inflates an image pager into showGoodsFrame, shows the
 * product name, original price and monthly sales, and forwards taps on the style and coupon rows
 * to the host activity. initView first runs registerActionReceiver, which builds the pager,
 * indicator and page counters. It then runs unregisterActionReceiver, which attaches the row click
 * listeners. Data arrives later through showGoodsDetail, showPrice and setButtonEnabled, all of
 * which rely on initView having run. The images list is shared with the adapter, so refilling it
 * and notifying the adapter updates the pages.
 */
package com.dalbero.app.ui.shop.goodsdetail;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLShopBaseFragment;
import com.dalbero.app.ui.shop.adapter.GoodsImagePagerAdapter;
import com.dalbero.app.ui.shop.bean.GoodsImageBean;
import com.dalbero.app.ui.shop.bean.goodsdetail.GoodsDetailBean;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.indicator.CirclePageIndicator;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FragmentGoodsDetailUp extends KLShopBaseFragment implements View.OnClickListener, GoodsDetailUpHelperInterface
{
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private GoodsImagePagerAdapter adapter;
    private TextView imageCountView;
    TextView pageNumView;
    private LinearLayout countLayout;
    /**
     * Assigned in onAttach; onClick calls it without a null check.
     */
    GoodsDetailInterface listener;

    /**
     * Callbacks the host activity implements for taps on the style and coupon rows.
     */
    public interface GoodsDetailInterface
    {
        void onStyleClick();

        void onCouponClick();
    }

    @ViewInject(R.id.show_goods_frame)
    private LinearLayout showGoodsFrame;

    @ViewInject(R.id.goods_detail_coupon_layout)
    private RelativeLayout couponLayout;

    @ViewInject(R.id.goods_detail_style_layout)
    private RelativeLayout styleLayout;

    //商品名称
    @ViewInject(R.id.goods_detail_name)
    private TextView goodsName;

    //商品当前价格
    @ViewInject(R.id.goods_detail_new_price)
    private TextView newPrice;

    //商品原价
    @ViewInject(R.id.goods_detail_old_price)
    private TextView oldPrice;

    //月销量
    @ViewInject(R.id.sale_count)
    private TextView saleCount;

    @Override
    protected int recordCreatePoint()
    {
        return R.layout.fragment_goods_detail_up;
    }

    private View pagerView;

    @Override
    protected void initView(View v)
    {
        // Must come first. It creates adapter, indicator and imageCountView, which showGoodsDetail
        // later dereferences.
        registerActionReceiver();

        unregisterActionReceiver();
    }

    @Override
    protected void recordResumePoint()
    {
        super.recordResumePoint();
    }

    /**
     * Zero-based index of the shown image, updated on each page selection.
     */
    public int currentPage = 0;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.goods_detail_style_layout:
                listener.onStyleClick();
                break;
            case R.id.goods_detail_coupon_layout:
                listener.onCouponClick();
                break;
        }
    }

    /**
     * Passed to the GoodsImagePagerAdapter constructor. showGoodsDetail clears and refills this
     * same instance rather than assigning a new list, then notifies the adapter.
     */
    List<GoodsImageBean> images = new ArrayList<>();

    void registerActionReceiver()
    {
        // Inflated with a null parent, so the root's layout attributes are ignored until the view
        // is added to showGoodsFrame below.
        pagerView = LayoutInflater.from(appContext).inflate(R.layout.item_goods_img_viewpager, null);
        pager = Ex.Android(appContext).getViewHolder(pagerView, R.id.ibv_vp_pager);
        indicator = Ex.Android(appContext).getViewHolder(pagerView, R.id.ibv_cpi_indicator);
        countLayout = Ex.Android(appContext).getViewHolder(pagerView, R.id.goods_img_count_view);
        imageCountView = Ex.Android(appContext).getViewHolder(pagerView, R.id.goods_view_right_value);
        pageNumView = Ex.Android(appContext).getViewHolder(pagerView, R.id.goods_view_left_value);


        // Sets the pager height to getResolutionWidth; for example, a value of 1080 gives a
        // 1080-pixel-tall pager.
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        layoutParams.height = Ex.Device(activity).getResolutionWidth();
        pager.setLayoutParams(layoutParams);
        adapter = new GoodsImagePagerAdapter(activity, images);
        pager.setAdapter(adapter);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                currentPage = position;
                // Shows a one-based page number. Position 0 displays "1" and position 2 displays
                // "3", because + is left-associative and position + 1 is summed before the string
                // is appended.
                pageNumView.setText(position + 1 + "");
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // The indicator is bound here and made visible; showGoodsDetail may hide it again when
        // there is at most one image.
        showGoodsFrame.addView(pagerView);
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(pager);
        // Alpha 100 out of 255 leaves the count badge background about 39 percent opaque.
        countLayout.getBackground().setAlpha(100);
    }

    void unregisterActionReceiver()
    {
        // Both rows go to onClick, which dispatches on the view id to the activity callbacks.
        styleLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
    }

    @Override
    public void showGoodsDetail(GoodsDetailBean goodsDetailBean)
    {
        // imageList must be non-null, since addAll and size throw NullPointerException on null.
        images.clear();
        images.addAll(goodsDetailBean.imageList);

        // Hidden for zero or one image and shown for two or more; the count text still shows the
        // total, for example "1".
        if (goodsDetailBean.imageList.size() <= 1)
        {
            indicator.setVisibility(View.GONE);
        }
        else
        {
            indicator.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        imageCountView.setText(goodsDetailBean.imageList.size() + "");

        goodsName.setText(goodsDetailBean.name);
        // Concatenating with "" turns a null originalPriceYuan into the text "null".
        oldPrice.setText("" + goodsDetailBean.originalPriceYuan);
        // Formats monthly sales as 月销N笔; for example, 25 gives 月销25笔.
        saleCount.setText("月销" + goodsDetailBean.salesVolume + "笔");
    }

    @Override
    public void showPrice(String priceCent)
    {
        // Displays the given string unchanged; no formatting from cents happens here.
        newPrice.setText(priceCent);
    }

    @Override
    public void setButtonEnabled(boolean enabled)
    {
        // Only the style row is toggled; the coupon row stays clickable either way.
        styleLayout.setEnabled(enabled);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement GoodsDetailInterface.
        listener = (GoodsDetailInterface) activity;
    }

    @Override
    protected String getPageName()
    {
        return "productDetail";
    }
}
