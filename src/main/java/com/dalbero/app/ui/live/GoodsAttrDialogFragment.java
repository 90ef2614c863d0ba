/*
 * Shows a product's options in a dialog, lets the user pick values for up to three specification
 * levels and a quantity, and adds the chosen SKU to the cart along with a video id. initViews
 * reads the product id, video id and animation target from the intent given to setIntent, and
 * initListeners then sends the detail request. onSuccess fills the header, builds the level map
 * and selects default values. List clicks rebuild the lower levels through selectAttr and
 * filterNextLevel, and applySku stores the skuId and stock that onStart later sends with the
 * add-to-cart request. A successful add plays a fly-to-cart animation when a target was supplied,
 * then dismisses.
 */
package com.dalbero.app.ui.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbero.app.R;
import com.dalbero.app.base.KLSBaseDialogFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.shop.adapter.GoodsAttrFirstAdapter;
import com.dalbero.app.ui.shop.adapter.GoodsAttrSecondAdapter;
import com.dalbero.app.ui.shop.adapter.GoodsAttrThreeAdapter;
import com.dalbero.app.ui.shop.bean.car.ChildSkuAttrValueHelper;
import com.dalbero.app.ui.shop.bean.goodsdetail.GoodsDetailBean;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuAttrBean;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuBean;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuConfAttr;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.HorizontalListView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fragment serves as its own network callback and as the click handler for its buttons.
 * onStart supplies request parameters and onSuccess and onError handle the replies, each keyed by
 * the request code `what`. All selection state lives in fields shared between these callbacks.
 */
public class GoodsAttrDialogFragment extends KLSBaseDialogFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    private static final String TAG = GoodsAttrDialogFragment.class.getSimpleName();
    /**
     * The extra keys are prefixed with TAG, so callers must use these constants rather than the
     * bare suffixes.
     */
    public static final String EXTRA_PRODUCT_ID = TAG + "extra_intent_product_id";
    public static final String EXTRA_VIDEO_ID = TAG + "extra_intent_videoid";
    public static final String EXTRA_ANIMATION_VARIABLE = TAG + "extra_intent_animation_variable";

    /**
     * Request codes passed to requestWithOptions and received back as `what` in onStart and
     * onSuccess, which tells the detail load apart from the add-to-cart call.
     */
    public static final int REQUEST_DETAIL = 1;
    public static final int REQUEST_ADD_CART = 12;

    /**
     * Level keys are attribute positions written as strings, matching the keys buildAttrMap
     * produces ("0" for the first attribute of the first SKU); at most three levels are shown.
     */
    private static final String LEVEL_FIRST = "0";
    private static final String LEVEL_SECOND = "1";
    private static final String LEVEL_THIRD = "2";

    /**
     * Product detail parsed from the last successful detail response; registerReceivers reads the
     * name, prices and first image from it.
     */
    private GoodsDetailBean goodsDetail;

    /**
     * Refers to the same object as goodsDetail once loaded; the list click listeners pass it to
     * selectAttr.
     */
    GoodsDetailBean currentGoodsDetail;

    /**
     * Maps each level key to its attribute definition. It is null when the product has no SKUs,
     * and containsKey on it decides which level sections appear.
     */
    private Map<String, SkuConfAttr> attrMap;

    /**
     * Written only by applySku and sent as the skuId parameter of the cart request.
     */
    private int skuId;//规格所对应的sku编号

    /**
     * Written by applySku; it is shown in remainText and decides whether nothingLayout is visible.
     */
    private int stock;//当前规格的库存

    GoodsAttrFirstAdapter firstAdapter;
    GoodsAttrSecondAdapter secondAdapter;
    GoodsAttrThreeAdapter threeAdapter;

    private Intent intent;


    @ViewInject(R.id.goods_attr_first_typename)
    private TextView firstTypeName;

    @ViewInject(R.id.goods_attr_second_typename)
    private TextView secondTypeName;

    @ViewInject(R.id.goods_attr_three_typename)
    private TextView threeTypeName;

    @ViewInject(R.id.last_tv)
    private TextView remainText;

    @ViewInject(R.id.attr_first_horlistview)
    private HorizontalListView firstAttrList;

    @ViewInject(R.id.attr_second_horlistview)
    private HorizontalListView secondAttrList;

    @ViewInject(R.id.attr_three_horlistview)
    private HorizontalListView threeAttrList;

    @ViewInject(R.id.style_first_layout)
    private LinearLayout firstStyleLayout;

    @ViewInject(R.id.style_second_layout)
    private LinearLayout secondStyleLayout;

    @ViewInject(R.id.style_three_layout)
    private LinearLayout threeStyleLayout;

    @ViewInject(R.id.pop_num)
    private TextView popNum;//数量

    @ViewInject(R.id.pop_reduce)
    private TextView popReduce;//减号

    @ViewInject(R.id.pop_add)
    private TextView popAdd;//加号

    @ViewInject(R.id.add_to_bag)
    LinearLayout addToBagLayout;//加入购物车

    @ViewInject(R.id.add_xiajia_but)
    private Button soldOutButton;

    @ViewInject(R.id.product_close)
    private ImageView productClose;//关闭

    @ViewInject(R.id.nothing_layout)
    private RelativeLayout nothingLayout;

    ImageView flyImage;

    @ViewInject(R.id.goods_attr_dialog)
    RelativeLayout dialogLayout;

    /**
     * One AnimatorSet serves the fragment's whole lifetime, and playFlyAnimation adds a new
     * listener to it on every call.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private String productImageUrl = "";
    /**
     * Set from saleStatus in onSuccess; while it is false, applySku never changes nothingLayout.
     */
    private boolean isSale = false;

    @ViewInject(R.id.product_img)
    private ImageView productImage;

    @ViewInject(R.id.product_title)
    private TextView productTitle;

    @ViewInject(R.id.new_price)
    private TextView newPrice;

    @ViewInject(R.id.old_price)
    private TextView oldPrice;

    /**
     * Quantity sent with the cart request. It starts at 1 and is kept equal to the popNum text by
     * the plus and minus buttons.
     */
    private int quantity = 1;
    /**
     * Guards the end-of-animation work so it runs once per play, even when several listeners are
     * attached to animatorSet.
     */
    boolean animationFinished = false;

    private String productId = "";
    private String videoId = "";
    /**
     * Read by playFlyAnimation as target x, target y, target width and target height. When it is
     * null or empty, a successful cart add dismisses without animating.
     */
    private float[] animationParams = null;

    /**
     * Holds the result of filtering by the selected first-level value. Its SKU list is what a
     * second-level click narrows to build the third level, so resolveDefaultSelection must set it
     * before any second-level click.
     */
    ChildSkuAttrValueHelper currentHelper;


    /**
     * These lists back the three adapters created in registerReceivers. They are cleared and
     * refilled in place, so the adapters keep seeing the same list objects.
     */
    List<SkuHelper> firstList = new ArrayList<>();
    List<SkuHelper> secondList = new ArrayList<>();
    List<SkuHelper> threeList = new ArrayList<>();


    /**
     * Makes the dialog cancelable and applies the dialog theme.
     */
    @Override
    protected void initData() {
        //可点击取消
        this.setCancelable(true);
        //设置style
        this.setStyle(STYLE_NORMAL, R.style.MyDialogStyle);
    }

    /**
     * Must be called before initViews runs, since that is the only place the extras are read;
     * without it, the ids and the animation target keep their field defaults.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_attr_dialog;
    }

    @Override
    protected void initViews() {

        // Stays hidden until the detail response arrives. onSuccess makes it visible, while
        // onError only closes the progress dialog, so a failed load leaves it hidden.
        dialogLayout.setVisibility(View.GONE);

        // Hands this fragment, which implements both ExNetIble and ExReceiverIble, to the base
        // class in both roles.
        setIbles(this, this);

        if (this.intent != null) {
            productId = this.intent.getStringExtra(EXTRA_PRODUCT_ID);
            videoId = this.intent.getStringExtra(EXTRA_VIDEO_ID);
            animationParams = this.intent.getFloatArrayExtra(EXTRA_ANIMATION_VARIABLE);
        }

    }

    @Override
    protected void bindViews(View view) {

        popReduce.setOnClickListener(this);
        popAdd.setOnClickListener(this);
        //加入购物车
        addToBagLayout.setOnClickListener(this);
        //关闭
        productClose.setOnClickListener(this);

        // Attaches the item click listeners of the three spec lists.
        unregisterReceivers();
    }

    @Override
    protected void initListeners() {


        // The progress dialog opened here is closed on every detail-response path in onSuccess,
        // and also in onError.
        Ex.Dialog(this.currentActivity).showProgressDialog("", Ex.Android(context).string(R.string.ex_str_loading));
        // Built from the productId that initViews read from the intent.
        String url = "https://api.store.example/v1/products/" + productId;


        // The parameters for this request come from onStart under REQUEST_DETAIL.
        requestWithOptions(url, REQUEST_DETAIL, false, 102, false);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to full width while its height follows the content; this is
        // reapplied on every resume.
        getDialog().getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {

        // Rapid repeated taps are rejected with a toast before any button logic runs, so a double
        // tap cannot send two cart requests.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(currentActivity, R.string.content_tip_is_fast);
            return;
        }

        switch (view.getId()) {
            case R.id.product_close:
                // Clears the spec lists and hides their sections before dismissing.
                recordCreatePoint();
                dismiss();
                break;
            case R.id.pop_reduce:
                // The quantity is re-parsed from the displayed text each time. For example, "3"
                // becomes 2, while "1" stays as it is and shows the minimum-of-one toast.
                if (!popNum.getText().toString().equals("1")) {
                    quantity = Integer.valueOf(popNum.getText().toString()) - 1;
                    popNum.setText(quantity + "");
                } else
                    ToastUtils.show(context, "最少选1件哦");
                break;
            case R.id.pop_add:
                // No upper bound is applied; quantity is never compared with stock.
                quantity = Integer.valueOf(popNum.getText().toString()) + 1;
                popNum.setText(quantity + "");
                break;
            case R.id.add_to_bag:

                // When the user is not logged in, the login screen starts and the dialog closes
                // without sending the cart request.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(currentActivity, TAG);
                    dismiss();//登录就dismiss
                    return;
                }
                // The request body comes from onStart using the current quantity, skuId and
                // videoId, so applySku must already have stored a skuId.
                requestWithOptions("https://api.store.example/v1/carts", REQUEST_ADD_CART, false, 103, false);

                break;
        }

    }

    @Override
    protected String[] getReceiverActions() {
        // No broadcast actions are requested, which leaves onReceiver with nothing to handle.
        return new String[0];
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    protected void onCustomMessage(int what, Message message) {

    }

    @Override
    public Map<String, String> onStart(int what) {
        // Stays null for any code other than the two requests below.
        Map<String, String> map = null;
        switch (what) {
            case REQUEST_DETAIL:
                map = MgrNet.getShopNet().buildShopDefaultParams(context);
                break;
            case REQUEST_ADD_CART:
                // The values are sent as strings: quantity 2 and skuId 1057 become "2" and "1057".
                // skuId is whatever applySku stored last.
                map = MgrNet.getShopNet().buildLiveSkuParams(context, "" + quantity, "" + skuId, videoId);
                break;


        }
        return map;

    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No request uses object-typed parameters; all of them go through the string map from
        // onStart.
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isFromCache) {


        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        // For an empty reply, the code shows a toast and closes the progress dialog without
        // touching the layout.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(currentActivity, R.string.content_tip_request_result_empty);
            Ex.Dialog(currentActivity).dismissProgressDialog();
            return;
        }

        ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
        // Parsing to null stops here. A non-zero status is only logged and falls through to the
        // switch, where each branch checks the status again.
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
                Ex.Dialog(currentActivity).dismissProgressDialog();
                return;
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            }
        }

        switch (what) {
            case REQUEST_DETAIL:
                if (net.status == 0) {
                    // net.data is serialised back to JSON and then parsed as GoodsDetailBean,
                    // turning the generic payload into the typed bean.
                    goodsDetail = Ex.T().getString2Cls(new Gson().toJson(net.data), GoodsDetailBean.class);
                    if (goodsDetail != null) {
                        // dealNull runs before saleStatus and the other fields are read below.
                        goodsDetail.dealNull();
                        currentGoodsDetail = goodsDetail;
                        // Only "SALE" enables buying. Any other status shows a disabled sold-out
                        // button instead.
                        if (goodsDetail.saleStatus.equals("SALE")) {
                            isSale = true;
                            //可以购买商品
                            addToBagLayout.setVisibility(View.VISIBLE);
                            soldOutButton.setVisibility(View.GONE);
                        } else {
                            isSale = false;
                            //没货了！
                            addToBagLayout.setVisibility(View.GONE);
                            soldOutButton.setVisibility(View.VISIBLE);
                            soldOutButton.setEnabled(false);
                        }
                        // The adapters are created here, before selectAttr, because default
                        // selection calls selectFirst and notify on them; attrMap must also be
                        // built before selectAttr reads it.
                        registerReceivers();
                        //开始构建规格布局
                        attrMap = buildAttrMap(goodsDetail);
                        selectAttr(goodsDetail, LEVEL_FIRST, null);
                    }

                } else {
                    showStatusError(net);
                }
                // The layout becomes visible for both success and error statuses of the detail
                // call.
                dialogLayout.setVisibility(View.VISIBLE);
                Ex.Dialog(currentActivity).dismissProgressDialog();
                break;

            case REQUEST_ADD_CART:
                if (net.status == 0) {
                    ToastUtils.show(context, "已成功加入购物车");
                    // Without an animation target the dialog closes at once; otherwise it closes
                    // when playFlyAnimation's animation ends.
                    if (animationParams == null || animationParams.length == 0) {
                        dismiss();
                        return;
                    }
                    //飞入购物车动画
                    playFlyAnimation();
                } else
                    ToastUtils.show(context, net.message);
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean isFromCache) {

    }

    @Override
    public void onError(int what, int status, String message) {
        // Only the progress dialog is closed; no toast is shown and the layout keeps its current
        // visibility.
        Ex.Dialog(currentActivity).dismissProgressDialog();
    }

    /**
     * 状态异常信息提示
     *
     * @param net
     */
    private void showStatusError(ResultShop<?> net) {
        // Only statuses -1 and -2 show the server message. Other non-zero statuses are silent
        // apart from the log line in onSuccess.
        switch (net.status) {
            case -2:
                ToastUtils.show(context, net.message);
                break;
            case -1:
                ToastUtils.show(context, net.message);
                break;
        }
    }

    /**
     * 设置规格列表的点击监听
     */
    private void unregisterReceivers() {

        // A first-level click rebuilds the second and third lists for the new value, marks the
        // clicked item, then moves the lower levels to their first entry. With no second level,
        // the clicked value itself supplies skuId, stock and price.
        firstAttrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SkuHelper firstAttr = firstList.get(position);
                //一级gridview点击
                selectAttr(currentGoodsDetail, LEVEL_FIRST, firstAttr.getTitle());
                firstAdapter.selectSku(position);
                if (secondList != null && secondList.size() > 0) {
                    // The first entries of the new second and third lists were already applied
                    // inside selectAttr, through resolveDefaultSelection.
                    secondAdapter.selectFirst();
                    if (threeList != null && threeList.size() > 0) {
                        threeAdapter.selectFirst();
                    }
                } else
                    applySku(firstAttr);
            }
        });


        // A second-level click refreshes the third list for the clicked value. When a third level
        // exists its first entry is applied; otherwise the clicked second value is applied.
        secondAttrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SkuHelper secondAttr = secondList.get(position);
                //二级gridview点击
                selectAttr(currentGoodsDetail, LEVEL_SECOND, secondAttr.getTitle());
                secondAdapter.selectPosition(position);
                if (threeList != null && threeList.size() > 0) {
                    applySku(threeList.get(0));
                    threeAdapter.selectFirst();
                } else
                    applySku(secondAttr);
            }
        });


        // A third-level click applies the clicked value directly, because selectAttr has no
        // third-level branch.
        threeAttrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SkuHelper threeAttr = threeList.get(position);
                //三级gridview点击
                threeAdapter.selectPosition(position);
                applySku(threeAttr);
            }
        });

    }

    /**
     * 显示商品信息并初始化规格列表
     */
    void registerReceivers() {
        //详情
        productTitle.setText(goodsDetail.name);
        // Only the original price is set here; newPrice is filled by applySku.
        oldPrice.setText("" + goodsDetail.originalPriceYuan);
        // Each adapter wraps one of the shared list fields, so a later clear and addAll followed
        // by notify updates what is displayed.
        firstAdapter = new GoodsAttrFirstAdapter(firstList, context);
        firstAttrList.setAdapter(firstAdapter);
        secondAdapter = new GoodsAttrSecondAdapter(secondList, context);
        secondAttrList.setAdapter(secondAdapter);
        threeAdapter = new GoodsAttrThreeAdapter(threeList, context);
        threeAttrList.setAdapter(threeAdapter);

        //规格图片
        productImageUrl = goodsDetail.imageList.get(0).imgUrl;
        // The first image URL stays in productImageUrl so the flying copy in playFlyAnimation can
        // load the same picture.
        Glide.with(context).load(productImageUrl).d(R.drawable.wait_shop_index_2).j(R.drawable.wait_shop_index_2).f().g().into(productImage);
    }


    /**
     * 按位置整理第一个sku的规格属性
     *
     * @param goodsDetailBean
     * @return
     */
    private Map<String, SkuConfAttr> buildAttrMap(GoodsDetailBean goodsDetailBean) {
        // Levels come only from the first SKU's attribute list, keyed by position; for example,
        // attributes [colour, size] give {"0": colour, "1": size}. An attribute equal to one
        // already stored is skipped without reusing its index, so the keys can have gaps. The
        // method returns null when there are no SKUs, and an empty map when the first SKU has no
        // attributes.
        Map<String, SkuConfAttr> attrMap = new HashMap<String, SkuConfAttr>();
        List<SkuBean> skuList = goodsDetailBean.skuList;
        if (skuList == null || skuList.size() <= 0) {
            attrMap = null;
        } else {
            List<SkuAttrBean> attrValueList = skuList.get(0).attrValueList;
            if (attrValueList != null && attrValueList.size() > 0) {
                for (int i = 0; i < attrValueList.size(); i++) {
                    if (!attrMap.containsValue(attrValueList.get(i).confAttr)) {
                        attrMap.put(i + "", attrValueList.get(i).confAttr);
                    }
                }
            }
        }
        return attrMap;
    }

    /**
     * 选择规格
     *
     * @param goodsDetailBean
     * @param level
     * @param currentSelectName
     */
    final void selectAttr(GoodsDetailBean goodsDetailBean, String level, String currentSelectName) {
        // The first level rebuilds everything below it through resolveDefaultSelection. The second
        // level only rebuilds the third list from currentHelper's SKUs, and any other level does
        // nothing.
        if (LEVEL_FIRST.equals(level)) {
            resolveDefaultSelection(goodsDetailBean, currentSelectName);
        } else if (LEVEL_SECOND.equals(level)) {
            secondAdapter.notifyDataSetChanged();
            // The third level is taken from SKUs already narrowed to the selected first value. For
            // example, SKUs (Red,S,Cotton), (Red,M,Wool) and (Blue,S,Silk), with Red and then S
            // selected, leave only Cotton.
            if (attrMap.containsKey(LEVEL_THIRD)) {
                //第一级选中的对象
                ChildSkuAttrValueHelper helper = filterNextLevel(currentHelper.getSkuBeans(), attrMap, currentSelectName, LEVEL_THIRD);
                //作一个非空判断
                if (helper.getSkuHelpers().size() > 0) {
                    showAttrLayout(attrMap, LEVEL_THIRD);
                    threeList.clear();
                    threeList.addAll(helper.getSkuHelpers());
                    threeAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * With a null name, this builds the first list and picks its first value. With a name from a
     * click, it keeps the first list and only rebuilds the second and third lists for that value.
     * applySku runs for the first entry of each level it fills, so the deepest level filled
     * decides the final skuId, stock and price.
     */
    private void resolveDefaultSelection(GoodsDetailBean goodsDetailBean, String currentSelectName) {
        // 解析默认的选中项
        ChildSkuAttrValueHelper helper;
        if (currentSelectName == null) {
            // With no map or no first attribute, nothing is shown and currentHelper stays unset.
            if (attrMap == null || !attrMap.containsKey(LEVEL_FIRST)) {
                return;
            }
            helper = filterFirstLevel(goodsDetailBean, attrMap);
            //作一个非空判断
            if (helper.getSkuHelpers().size() > 0) {
                showAttrLayout(attrMap, LEVEL_FIRST);
                firstList.clear();
                firstList.addAll(helper.getSkuHelpers());
                //选中第一项
                applySku(helper.getSkuHelpers().get(0));
                currentSelectName = helper.getSkuHelpers().get(0).getTitle();
            }

        }
        // Narrows all SKUs to those carrying the selected first value, and keeps the result for
        // later second-level clicks.
        currentHelper = filterNextLevel(goodsDetailBean.skuList, attrMap, currentSelectName, LEVEL_FIRST);
        //第二级中间集合
        if (attrMap.containsKey(LEVEL_SECOND)) {
            //第一级选中的对象
            helper = filterNextLevel(currentHelper.getSkuBeans(), attrMap, currentSelectName, LEVEL_SECOND);
            //作一个非空判断
            if (helper.getSkuHelpers().size() > 0) {
                showAttrLayout(attrMap, LEVEL_SECOND);
                secondList.clear();
                secondList.addAll(helper.getSkuHelpers());
                //选中第一项
                applySku(helper.getSkuHelpers().get(0));
                secondAdapter.selectFirst();
            }
            //第三级
            if (attrMap.containsKey(LEVEL_THIRD)) {
                // The third-level values come from SKUs that match both the first value and the
                // first second-level entry.
                ChildSkuAttrValueHelper helper2 = filterNextLevel(helper.getSkuBeans(), attrMap, helper.getSkuHelpers().get(0).getTitle(), LEVEL_THIRD);
                //作一个非空判断
                if (helper2.getSkuHelpers().size() > 0) {
                    showAttrLayout(attrMap, LEVEL_THIRD);
                    threeList.clear();
                    threeList.addAll(helper2.getSkuHelpers());
                    applySku(helper2.getSkuHelpers().get(0));
                    threeAdapter.selectFirst();
                }
            }
        }
    }


    /**
     * Collects every value of the first-level attribute across all SKUs, one helper per distinct
     * value name, keeping the data of the first SKU that carries that value; the returned SKU list
     * is not deduplicated. For example, SKUs (Red,S), (Red,M) and (Blue,S) give helpers Red and
     * Blue. Red holds the data of (Red,S) and is marked selected because it comes from SKU index
     * 0.
     */
    private ChildSkuAttrValueHelper filterFirstLevel(GoodsDetailBean goodsDetailBean, Map<String, SkuConfAttr> attrMap) {
        ChildSkuAttrValueHelper childSkuAttrValueHelper = new ChildSkuAttrValueHelper();
        List<SkuBean> childSkuBeans = new ArrayList<>();
        List<SkuHelper> childSkuHelpers = new ArrayList<>();
        /* 避免重复的规格值 */
        Set<String> childSkuHelperSet = new HashSet<>();
        List<SkuBean> skuBeanList = goodsDetailBean.skuList;
        //判断是否存在第一级规格
        if (attrMap.containsKey(LEVEL_FIRST)) {
            for (int i = 0; i < skuBeanList.size(); i++) {
                List<SkuAttrBean> skuAttrBeans = skuBeanList.get(i).attrValueList;
                for (int j = 0; j < skuAttrBeans.size(); j++) {
                    if (attrMap.get(LEVEL_FIRST).name.equals(skuAttrBeans.get(j).confAttr.name)) {
                        SkuHelper skuHelper = new SkuHelper();
                        if (i == 0) {
                            skuHelper.setSelected(true);
                        }
                        skuHelper.setTitle(skuAttrBeans.get(j).confAttrValue.name);
                        // Each helper slot holds a SKU field under a different name: price goes in
                        // stock, priceYuan in subtitle, skuId in sales, stockNum in priceCent and
                        // originalPrice in limit. applySku reads them back by these same pairings.
                        skuHelper.setStock(skuBeanList.get(i).price);
                        skuHelper.setSubtitle(skuBeanList.get(i).priceYuan);
                        skuHelper.setSales(skuBeanList.get(i).skuId);
                        skuHelper.setPriceCent(skuBeanList.get(i).stockNum);
                        skuHelper.setLimit(skuBeanList.get(i).originalPrice);

                        childSkuBeans.add(skuBeanList.get(i));
                        if (childSkuHelperSet.add(skuAttrBeans.get(j).confAttrValue.name)) {
                            childSkuHelpers.add(skuHelper);
                        }
                    }
                }
            }

        }
        childSkuAttrValueHelper.setSkuBeans(childSkuBeans);
        childSkuAttrValueHelper.setSkuHelpers(childSkuHelpers);
        return childSkuAttrValueHelper;
    }


    private List<SkuHelper> filterSkuHelpers(GoodsDetailBean goodsDetailBean, Map<String, SkuConfAttr> attrMap, String selectedName, String nextLevel) {
        List<SkuHelper> childSkuHelpers = new ArrayList<>();
        /* 避免重复的规格值 */
        Set<String> childSkuHelperSet = new HashSet<>();
        List<SkuBean> skuBeanList = goodsDetailBean.skuList;
        //判断是否存在下一级规格
        if (attrMap.containsKey(nextLevel)) {
            for (int i = 0; i < skuBeanList.size(); i++) {
                List<SkuAttrBean> skuAttrBeans = skuBeanList.get(i).attrValueList;
                for (int j = 0; j < skuAttrBeans.size(); j++) {
                    if (selectedName.equals(skuAttrBeans.get(j).confAttrValue.name)) {
                        SkuBean skuBean = skuBeanList.get(i);
                        for (int n = 0; n < skuBean.attrValueList.size(); n++) {
                            if (attrMap.get(nextLevel).name.equals(skuBean.attrValueList.get(n).confAttr.name)) {
                                SkuHelper skuHelper = new SkuHelper();
                                skuHelper.setTitle(skuBean.attrValueList.get(n).confAttrValue.name);
                                skuHelper.setStock(skuBeanList.get(i).price);
                                skuHelper.setSubtitle(skuBeanList.get(i).priceYuan);
                                skuHelper.setSales(skuBeanList.get(i).skuId);
                                skuHelper.setPriceCent(skuBeanList.get(i).stockNum);
                                skuHelper.setLimit(skuBeanList.get(i).originalPrice);
                                if (childSkuHelperSet.add(skuBean.attrValueList.get(n).confAttrValue.name)) {
                                    childSkuHelpers.add(skuHelper);
                                }
                            }
                        }
                    }
                }
            }
        }
        return childSkuHelpers;
    }

    /**
     * Keeps the SKUs that have any attribute value named currentSelectName, and from each collects
     * the value of the nextLevel attribute, deduplicated by name with the first SKU's data kept.
     * For example, SKUs (Red,S), (Red,M) and (Blue,S) with name "Red" and nextLevel "1" (size)
     * give helpers S and M, plus SKUs (Red,S) and (Red,M). Both lists are empty when attrMap lacks
     * nextLevel.
     */
    private ChildSkuAttrValueHelper filterNextLevel(List<SkuBean> skuBeanList, Map<String, SkuConfAttr> attrMap, String currentSelectName, String nextLevel) {
        ChildSkuAttrValueHelper childSkuAttrValueHelper = new ChildSkuAttrValueHelper();
        List<SkuBean> tempSkuBeans = new ArrayList<>();
        List<SkuHelper> childSkuHelpers = new ArrayList<>();
        /* 避免重复的规格值 */
        Set<String> childSkuHelperSet = new HashSet<>();

        //判断是否存在下一级规格
        if (attrMap.containsKey(nextLevel)) {
            for (int i = 0; i < skuBeanList.size(); i++) {
                List<SkuAttrBean> skuAttrBeans = skuBeanList.get(i).attrValueList;
                for (int j = 0; j < skuAttrBeans.size(); j++) {
                    // The match is by value name across every attribute of the SKU, not only the
                    // level above.
                    if (currentSelectName.equals(skuAttrBeans.get(j).confAttrValue.name)) {
                        SkuBean skuBean = skuBeanList.get(i);
                        for (int n = 0; n < skuBean.attrValueList.size(); n++) {
                            if (attrMap.get(nextLevel).name.equals(skuBean.attrValueList.get(n).confAttr.name)) {
                                SkuHelper skuHelper = new SkuHelper();
                                skuHelper.setTitle(skuBean.attrValueList.get(n).confAttrValue.name);
                                skuHelper.setStock(skuBeanList.get(i).price);
                                skuHelper.setSubtitle(skuBeanList.get(i).priceYuan);
                                skuHelper.setSales(skuBeanList.get(i).skuId);
                                skuHelper.setPriceCent(skuBeanList.get(i).stockNum);
                                skuHelper.setLimit(skuBeanList.get(i).originalPrice);

                                // A SKU is added once for each of its attributes that matches the
                                // nextLevel attribute.
                                tempSkuBeans.add(skuBeanList.get(i));
                                if (childSkuHelperSet.add(skuBean.attrValueList.get(n).confAttrValue.name)) {
                                    childSkuHelpers.add(skuHelper);
                                }
                            }
                        }
                    }
                }
            }
        }
        childSkuAttrValueHelper.setSkuHelpers(childSkuHelpers);
        childSkuAttrValueHelper.setSkuBeans(tempSkuBeans);
        return childSkuAttrValueHelper;
    }

    /**
     * Reveals the section for one level and labels it with that attribute's name;
     * recordResumePoint hides the sections again.
     */
    private void showAttrLayout(Map<String, SkuConfAttr> attrMap, String level) {
        if (LEVEL_FIRST.equals(level)) {
            firstStyleLayout.setVisibility(View.VISIBLE);
            firstTypeName.setText(attrMap.get(LEVEL_FIRST).name);
        }
        if (LEVEL_SECOND.equals(level)) {
            secondStyleLayout.setVisibility(View.VISIBLE);
            secondTypeName.setText(attrMap.get(LEVEL_SECOND).name);
        }
        if (LEVEL_THIRD.equals(level)) {
            threeStyleLayout.setVisibility(View.VISIBLE);
            threeTypeName.setText(attrMap.get(LEVEL_THIRD).name);
        }
    }

    /**
     * 重置到默认状态
     */
    private void recordCreatePoint() {
        // Empties the three lists so a later detail load starts from nothing.
        firstList.clear();
        secondList.clear();
        threeList.clear();
        // The adapters exist only after a successful detail load. Checking firstAdapter covers all
        // three, because registerReceivers creates them together.
        if (firstAdapter != null) {
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            threeAdapter.notifyDataSetChanged();
        }
        recordResumePoint();
    }

    private void recordResumePoint() {
        // Sections stay hidden until showAttrLayout reveals them again.
        firstStyleLayout.setVisibility(View.GONE);
        secondStyleLayout.setVisibility(View.GONE);
        threeStyleLayout.setVisibility(View.GONE);
    }


    /**
     * 应用选中的规格：库存、sku编号和价格
     */
    private void applySku(SkuHelper skuHelper) {
        // Stock is taken from the priceCent slot, which the filters fill with stockNum. For
        // example, stockNum 0 shows "（还剩0件）" and, while on sale, reveals nothingLayout.
        stock = skuHelper.getPriceCent();
        if (isSale) {
            if (stock == 0) {
                nothingLayout.setVisibility(View.VISIBLE);
            } else {
                nothingLayout.setVisibility(View.GONE);
            }
        }
        skuId = skuHelper.getSales();
        remainText.setText("（还剩" + stock + "件）");
        newPrice.setText(skuHelper.getSubtitle());
    }

    /**
     * 播放飞入购物车的动画
     */
    private void playFlyAnimation() {
        // The array needs at least four entries. Null or empty arrays never reach this method,
        // because onSuccess dismisses before calling it.
        float endTranslateX = animationParams[0];
        float endTranslateY = animationParams[1];
        float finalWidth = animationParams[2];
        float finalHeight = animationParams[3];
        int cellWidth = productImage.getWidth();
        int cellHeight = productImage.getHeight();
        int[] cell_location = new int[2];
        productImage.getLocationOnScreen(cell_location);
        int cellX = cell_location[0];//图片在屏幕上的横坐标
        int cellY = cell_location[1];//图片在屏幕上的纵坐标
        // Looks up its own id on dialogLayout, and View.findViewById returns the view itself for
        // that id, so the copy is added to and later removed from the same layout.
        RelativeLayout mMoveLayout = (RelativeLayout) dialogLayout.findViewById(R.id.goods_attr_dialog);
        flyImage = new ImageView(context);
        Glide.with(context).load(productImageUrl).d(R.drawable.wait_shop_index_2).j(R.drawable.wait_shop_index_2).f().g().into(flyImage);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        // The copy starts at the product image's screen position, raised by 50 pixels.
        param.topMargin = cellY - 50;
        param.leftMargin = cellX;
        mMoveLayout.addView(flyImage, param);

        // The copy ends centred on the target: for example, endTranslateX 900 and finalWidth 60
        // put x at 870.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(flyImage, "x", new float[]{cellX, endTranslateX - finalWidth / 2});
        // Uses integer division: a cellHeight of 101 gives an offset of 50.
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(flyImage, "y", new float[]{cellY - cellHeight / 2, endTranslateY - finalHeight / 2});
        ObjectAnimator objectAnimatorActhla = ObjectAnimator.ofFloat(flyImage, "alpha", new float[]{1f, 0.4f});
        ObjectAnimator objectAnimatorscaleX = ObjectAnimator.ofFloat(flyImage, "scaleX", new float[]{1f, 0.1f});
        ObjectAnimator objectAnimatorscaleY = ObjectAnimator.ofFloat(flyImage, "scaleY", new float[]{1f, 0.1f});

        // All five property animations run together over 700 ms, fading the copy to 0.4 alpha and
        // shrinking it to a tenth of its size.
        animatorSet.setDuration(700);
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorActhla, objectAnimatorscaleX, objectAnimatorscaleY);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The add button is disabled during the flight so a second cart request cannot
                // start.
                animationFinished = false;
                addToBagLayout.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the first end callback of each play does the cleanup and dismisses. Later
                // listeners on the shared set find the flag already true.
                if (!animationFinished) {
                    addToBagLayout.setEnabled(true);
                    dialogLayout.removeView(flyImage);
                    dismiss();
                }
                animationFinished = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    protected String getPageName() {
        // Reports the hosting activity's local class name as the page name.
        return getActivity().getLocalClassName().toString();
    }
}
