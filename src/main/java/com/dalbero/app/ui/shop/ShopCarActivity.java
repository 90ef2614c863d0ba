/*
 * Shows the shopping cart: it loads the cart from the network, groups the lines by supplier with
 * purchasable lines first, and lets the user tick lines, change quantities, delete by long press
 * and check out. Each request carries a request code. The onStart(int) callback builds the
 * parameters for that code from fields set just before the request (cartId, targetCount,
 * currentItem, checkParams), and onSuccess or onError routes the reply by the same code.
 * helperList holds the rows the code edits, and displayList is the copy the adapter shows, so each
 * change to helperList ends by refilling displayList and notifying the adapter. Checkout gathers
 * the ticked rows, requires them to share one supplier, and checks stock before opening the order
 * confirmation screen.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.CarTabEvent;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.shop.adapter.ShoppingCarAdapter;
import com.dalbero.app.ui.shop.bean.car.CarGoodsCountBean;
import com.dalbero.app.ui.shop.bean.car.CarItemBean;
import com.dalbero.app.ui.shop.bean.car.CarItemHelper;
import com.dalbero.app.ui.shop.bean.car.CarSkuBean;
import com.dalbero.app.ui.shop.bean.car.ConfSupplierBean;
import com.dalbero.app.ui.shop.bean.car.ErrorMessageBean;
import com.dalbero.app.ui.shop.bean.car.GoodsCarListData;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuAttrBean;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.LoadingDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能：购物车页面。
 */
public class ShopCarActivity extends KLSBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble, IXListViewRefreshListener {
    /**
     * loadShopCarList：加载购物车信息的请求码；loadDeleteShopCar：删除购物车商品的请求码
     */
    public static final int loadShopCarList = 0x00, loadDeleteShopCar = 0x01, loadModifyCount = 0x2,
            loadOrderCreat = 0x04;

    /**
     * Message code that onCartChanged posts to handler4 to reload the cart.
     */
    public static final int RELOAD_CARLIST = 0x65;

    /**
     * Also passed to the login screen as the caller tag when no user is logged in.
     */
    public static final String TAG = ShopCarActivity.class.getSimpleName();

    // ListView分段显示集合
    List<CarItemHelper> helperList;

    // 供应商名称与供应商信息
    private HashMap<String, ConfSupplierBean> supplierMap = new HashMap<>();

    // 购物车列表适配器
    private ShoppingCarAdapter adapter;

    // 所有商品集合, 包括有效和无效商品
    private List<CarItemHelper> displayList = new ArrayList<>();

    // 购物车商品集合
    private List<CarItemBean> beanList = new ArrayList<>();

    // 所有选中商品的仓集合
    private HashMap<String, String> checkedSuppliers = new HashMap<>();

    // 已选择商品params
    private HashMap<String, String> checkParams = new HashMap<>();

    /**
     * Ticked rows captured when checkout is pressed; after a successful stock check they are
     * passed to the order confirmation screen.
     */
    private List<CarItemHelper> checkedItems;

    @ViewInject(R.id.shopcar_go_buy) private LinearLayout   goBuyLayout;

    @ViewInject(R.id.show_carlistview)                      private XListView     listView;

    @ViewInject(R.id.car_all_price)                         private TextView      totalPriceView;

    @ViewInject(R.id.goods_detail_goback)                   private TextView      backView;

    @ViewInject(R.id.shopcar_point_view)                    private LoadingDataView loadingView;

    /**
     * Formatted total from the last updateTotal call, sent along to the order confirmation screen.
     */
    private String totalPrice = "";

    /**
     * Row whose quantity is being changed; set by requestUpdateCount and read when the count
     * request parameters are built.
     */
    private CarItemHelper currentItem;

    private boolean pendingFlag = false;

    /**
     * Index into helperList of the row being deleted or having its quantity changed; the delete
     * and count reply handlers use it to find that row.
     */
    int selectedPosition;

    /**
     * cartId of the row picked by long press, used in both the delete URL and the delete
     * parameters.
     */
    int cartId;

    /**
     * Quantity asked for by the last plus or minus tap, sent in the count update parameters.
     */
    private int targetCount;

    /**
     * 0 after a minus tap and 1 after a plus tap; a status 1 count reply shows its message only in
     * the second case.
     */
    private int countAction;

    @Override
    protected String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    protected void initData() {
        // Despite its name, registerReceivers attaches the click, long-press, pull-to-refresh and
        // reload listeners.
        registerReceivers();
    }

    @Override
    protected void onCustomMessage(int what, Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void initView() {
        setIbles(this, this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initListeners() {
        // The first cart load starts here, through the same path as pull-to-refresh, including its
        // login check.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Every click, the back button included, first requires a logged-in user; otherwise the
        // login screen opens and the click does nothing else.
        if (!KLApplication.isLoggedIn()) {
            KLApplication.startLogin(currentActivity, TAG);
            return;
        }
        switch (v.getId()) {
            case R.id.goods_detail_goback:
                finish();
                break;
            case R.id.shopcar_go_buy: // 去结算, 先调用校验库存接口
                // getCheckedItems also refills checkedSuppliers, which the checks below read, so
                // it must run first. Zero suppliers means nothing is ticked and more than one is
                // refused, so a checkout covers exactly one supplier.
                checkedItems = getCheckedItems();
                if (checkedSuppliers.size() <= 0) {
                    ToastUtils.show(currentActivity, "每次结算至少选一个仓哦！");
                } else if (checkedSuppliers.size() > 1) {
                    ToastUtils.show(currentActivity, "每次结算只允许一个仓哦！");
                } else {
                    checkStock(checkedItems);
                }
                break;
            case R.id.shopping_car_goods_view_check_by_type: // 根据仓库选中
                // Row buttons carry their row index in a view tag keyed by their own id, and that
                // index is used directly on helperList.
                int checkTypePosition = (Integer) v.getTag(R.id.shopping_car_goods_view_check_by_type);
                toggleSupplierCheck(checkTypePosition);
                break;
            case R.id.shopping_car_goods_view_check:
                int checkPosition = (Integer) v.getTag(R.id.shopping_car_goods_view_check);
                toggleItemCheck(checkPosition);
                break;
            case R.id.shopping_car_goods_view_count_subtraction: // 减
                int subtractionPosition = (Integer) v.getTag(R.id.shopping_car_goods_view_count_subtraction);
                // countAction and targetCount are stored before the request because the parameter
                // builder and the reply handler read them later. A row at quantity 1 gives target
                // 0, which only shows a toast.
                countAction = 0;
                targetCount = helperList.get(subtractionPosition).getTotal() - 1;
                if (targetCount <= 0) {
                    ToastUtils.show(currentActivity, "最少选1件哦");
                } else {
                    requestUpdateCount(subtractionPosition);
                }
                break;
            case R.id.shopping_car_goods_view_count_add: // 加
                int addPosition = (Integer) v.getTag(R.id.shopping_car_goods_view_count_add);
                countAction = 1;
                // Above 99 nothing is sent and no message is shown; a row at 99 gives target 100
                // and the tap is ignored.
                targetCount = helperList.get(addPosition).getTotal() + 1;
                if (targetCount <= 99) {
                    requestUpdateCount(addPosition);
                }
                break;

        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {
            case loadShopCarList:
                params = MgrNet.getShopNet().buildEmptyShopParams(mContext);
                break;
            case loadDeleteShopCar:
                params = MgrNet.getShopNet().buildSkuParams(mContext, cartId + "");
                break;
            case loadModifyCount:
                // The second value comes from getQuantity, which buildCarItems filled with the SKU
                // id rather than a count.
                params = MgrNet.getShopNet().buildSkuQuantityParams(mContext, targetCount + "", currentItem.getQuantity() + "");
                break;
            case loadOrderCreat:
                params = MgrNet.getShopNet().buildMergeParams(mContext, checkParams);
                break;

        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // For the cart list the pull-refresh indicator is stopped first, so it stops even when the
        // body turns out empty or unparseable.
        switch (what) {
            case loadShopCarList:
                updateRefreshTime(false);
                break;
        }
        // An empty body shows the no-result view only for the list request, but the toast appears
        // for every request code, and handling ends there.
        if (Ex.String().isEmpty(result)) {
            switch (what) {
                case loadShopCarList:
                    loadingView.showNoResult();
                    break;
            }
            ToastUtils.show(currentActivity, R.string.content_tip_request_result_empty);
            return;
        }
        // A body that does not parse into ResultShop is dropped with no toast and no view change.
        ResultShop shopResult = Ex.T().getString2Cls(result, ResultShop.class);
        if (shopResult == null) {
            return;
        }
        switch (what) {
            case loadShopCarList: // 加载购物车信息

                loadingView.showContent();
                // data is turned back into JSON with Gson and parsed again so it can be read as
                // GoodsCarListData. beanList is cleared before the empty check, so an empty or
                // unparsed cart leaves it empty.
                GoodsCarListData datas = Ex.T().getString2Cls(new Gson().toJson(shopResult.data), GoodsCarListData.class);
                // 商品集合
                beanList.clear();
                // 购物车为空
                if (datas == null || datas.cart.size() <= 0) {
                    loadingView.showEmpty();
                    return;
                }
                beanList.addAll(datas.cart);
                // 填充列表信息
                applyCarList(beanList);
                showMessage(datas.webPageUrl);
                break;
            case loadDeleteShopCar:
                // Only status 0 removes the row locally; any other status leaves the list as it is
                // and shows the server message.
                if (shopResult.status == 0) {
                    removeItem();
                } else {
                    ToastUtils.show(mContext, shopResult.message);
                }
                break;
            case loadModifyCount:
                handleCountResponse(shopResult);
                break;
            case loadOrderCreat:

                Bundle bundle = new Bundle();
                // checkedItems comes from getCheckedItems, which builds an ArrayList, so the cast
                // to Serializable holds for the list itself.
                bundle.putSerializable("intent_extra_carlist", (Serializable) checkedItems); // 数据
                bundle.putString("intent_extra_allprice", totalPrice);
                Ex.Activity(currentActivity).startNew(OrderConfirmActivity.class, bundle);

                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> hashMap, boolean b) {

    }

    @Override
    public void onError(int what, int errorNo, String strMsg) {
        // The error text is parsed as ErrorMessageBean for every code; when it does not parse the
        // result is null, and showErrorMessage falls back to the raw text.
        ErrorMessageBean errorMessage = Ex.T().getString2Cls(strMsg, ErrorMessageBean.class);
        switch (what) {
            case loadShopCarList: // 请求购物车列表错误
                updateRefreshTime(false);
                loadingView.showError();
                break;
            case loadDeleteShopCar: // 删除出错
                ToastUtils.show(mContext, strMsg);
                break;
            case loadModifyCount:
                showErrorMessage(errorMessage, strMsg);
                break;
            case loadOrderCreat:

                // For the stock check, errorNo 10 reloads the cart and shows the message. 466 with
                // a parsed status from 11 to 14 shows a dialog whose button reloads the cart,
                // while 466 with no parsed body or another status does nothing. Any other errorNo
                // shows a generic network error.
                switch (errorNo) {
                    case 10:
                        fetchCartList();
                        showErrorMessage(errorMessage, strMsg);
                        break;
                    case 466:
                        if (errorMessage == null) {
                            break;
                        }
                        switch (errorMessage.status) {
                            case 11:
                                showDeleteConfirm(errorMessage.message);
                                break;
                            case 12:
                                showDeleteConfirm(errorMessage.message);
                                break;
                            case 13:
                                showDeleteConfirm(errorMessage.message);
                                break;
                            case 14:
                                showDeleteConfirm(errorMessage.message);
                                break;

                        }
                        break;

                    default:
                        ToastUtils.show(mContext, Ex.Android(mContext).string(R.string.content_tip_net_error));
                        break;
                }
                break;
        }
    }

    private void showErrorMessage(ErrorMessageBean errorMessage, String strMsg) {
        // Prefers the message parsed from the error body and falls back to the raw error string.
        if (errorMessage != null) {
            ToastUtils.show(mContext, errorMessage.message);
        } else {
            ToastUtils.show(mContext, strMsg);
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * 设置监听
     */
    private void registerReceivers() {
        goBuyLayout.setOnClickListener(this); // 结算按钮
        setItemLongClick(); // 设置长按
        listView.setPullRefreshEnable(this); // 下拉刷新
        backView.setOnClickListener(this); // 返回
        // Buttons on the loading view: go_live opens the main screen on the live tab and closes
        // the cart, and the two retry buttons reload with the loading spinner shown.
        loadingView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.go_live:
                        Intent intent = new Intent(ShopCarActivity.this, MainActivity.class);
                        intent.putExtra("type", MainActivity.TAB_LIVE);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.pub_tv_load_not:
                    case R.id.pub_tv_wifi_not:
                        onStyleClick();
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Without a login it opens the login screen instead of loading. updateRefreshTime(true)
        // only stamps the refresh time; the indicator is stopped later by the list reply or error
        // handler.
        if (!KLApplication.isLoggedIn()) {
            KLApplication.startLogin(currentActivity, TAG);
            return;
        }
        updateRefreshTime(true);
        fetchCartList();
    }

    /*********************************
     * 请求数据
     *********************************/
    final void onStyleClick() {
        // Same as onRefresh without the login check, but it also switches the loading view to its
        // spinner. It is used for retry, after the last row is deleted, for a status -2 count
        // reply and for a cart event.
        updateRefreshTime(true);
        loadingView.showLoading();
        fetchCartList();
    }

    /*********************************
     * 请求数据
     *********************************/

    final void fetchCartList() {
        // The list request is sent first, then a new adapter is bound to displayList and
        // supplierMap, and applyCarList later fills the rows through it. The checkout area is
        // reset to the grey look with a total of 0, because any earlier ticks belong to rows that
        // are about to be replaced.
        requestWithOptions("https://api.shop.example/v1/carts", loadShopCarList, false, 102, false);
        adapter = new ShoppingCarAdapter(displayList, supplierMap, currentActivity);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        goBuyLayout.setBackgroundResource(R.color.kl_e1e1e1);
        totalPriceView.setText("0");
    }

    /**
     * Rebuilds every row from the cart lines. supplierMap and helperList are replaced by new
     * objects, while displayList, the list the adapter holds, is refilled in place.
     */
    private void applyCarList(List<CarItemBean> items) {
        supplierMap.clear();
        displayList.clear();
        adapter.clearCheckedState();
        // 构建供应商标签
        supplierMap = buildSupplierMap(items);
        // 各供应商标签下商品集合
        helperList = buildCarItems(items, supplierMap);
        // 集合
        displayList.addAll(helperList);
        // 刷新
        adapter.notifyDataSetChanged();

    }

    private void showMessage(String webPageUrl) {
    }

    /*********************************
     * 构建购物车各供应商集合
     *********************************/

    private HashMap<String, ConfSupplierBean> buildSupplierMap(List<CarItemBean> beanList) {
        // Maps each supplier name to the supplier object of the first line carrying that name, and
        // skips lines with no product. As a HashMap, its iteration order, which buildCarItems
        // follows, does not follow the cart order.
        HashMap<String, ConfSupplierBean> supplierMap = new HashMap<>();
        for (int i = 0; i < beanList.size(); i++) {
            CarItemBean carItemBean = beanList.get(i);
            if (carItemBean.product != null) {
                String key = carItemBean.product.confSupplier.name;
                ConfSupplierBean csb = carItemBean.product.confSupplier;
                if (!supplierMap.containsKey(key)) {
                    supplierMap.put(key, csb);
                }
            }
        }
        return supplierMap;
    }

    /*********************************
     * 构建各供应商下商品集合, 有效商品在前
     *********************************/

    private List<CarItemHelper> buildCarItems(List<CarItemBean> beanList, HashMap<String, ConfSupplierBean> supplierMap) {
        // Makes one row per cart line that has a product, supplier by supplier in map order and in
        // cart order within each supplier. Purchasable rows collect in allItems and the rest in
        // invalidItems, which is appended at the end. Example: supplier A with a1 (sold out) and
        // a2, and supplier B with b1, gives a2, b1, a1 when A is iterated first.
        List<CarItemHelper> allItems = new ArrayList<>(10);
        List<CarItemHelper> invalidItems = new ArrayList<>(10);
        Iterator<Map.Entry<String, ConfSupplierBean>> it = supplierMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ConfSupplierBean> entry = it.next();
            String supplier = entry.getKey();
            ConfSupplierBean csb = entry.getValue();
            for (int i = 0; i < beanList.size(); i++) {
                CarItemBean item = beanList.get(i);
                if (item.product == null) {
                    continue;
                }
                if (supplier.equals(item.product.confSupplier.name)) {
                        CarItemHelper helper = new CarItemHelper();
                        helper.setItem(item);
                        // The row keeps the cartId through setPosition and the SKU id through
                        // setQuantity. The delete, count and stock-check code reads them back
                        // through getPosition and getQuantity.
                        helper.setPosition(item.cartId);
                        helper.setEditable(false);
                        helper.setLabel(supplier);
                        helper.setOutOfStock(false);
                        helper.setQuantity(item.sku.skuId);
                        helper.setChecked(false);
                        helper.setAllSelected(false);
                        helper.setTip(item.product.originalPriceYuan);

                        // A quantity of 0 or below is shown as 1. Editing is set when the quantity
                        // exceeds the stock, for example 5 wanted with 3 in stock.
                        if (item.quantity <= 1) {
                            helper.setTotal(1); // 设置为至少购买一件
                        } else {
                            helper.setTotal(item.quantity); // 购买件数
                        }
                        if (item.quantity > item.sku.stockNum) { // 购买的数量大于库存
                            helper.setEditing(true);
                        } else {
                            helper.setEditing(false);
                        }
                        // This requires imageList to contain at least one entry.
                        helper.setImageUrl(item.product.imageList.get(0).imgUrl);
                        helper.setSkuDesc(item.product.name);
                        helper.setPriceText(buildSkuDesc(item.sku));
                        helper.setRank(item.sku.price);
                        helper.setBrand(item.sku.priceYuan);

                        // A row counts as purchasable only when the SKU is valid "Y", has stock
                        // above 0 and the product is on sale. setInvalid(true) marks that case,
                        // and the rest of the class reads getInvalid() the same way. Otherwise the
                        // price text becomes a notice: "not buyable" for an unsold product or an
                        // invalid SKU, "sold out" for anything else.
                        if ("Y".equals(item.sku.valid) && item.sku.stockNum > 0 && "SALE".equals(item.product.saleStatus)) {
                            helper.setInvalid(true);
                            allItems.add(helper);
                        } else {
                            if ("UNSALE".equals(item.product.saleStatus) || "N".equals(item.sku.valid)) {
                                helper.setPriceText("宝贝已不能购买，请联系卖家。");
                            } else {
                                helper.setPriceText("该商品已售罄，通常一周内即可到货");
                            }
                            helper.setInvalid(false);
                            invalidItems.add(helper);
                        }

                }
            }

        }
        allItems.addAll(invalidItems);
        return allItems;
    }

    /*********************************
     * 全选
     *********************************/

    private void toggleSupplierCheck(int position) {
        // The tapped row's editable flag serves as the supplier's all-ticked state. When it is
        // set, every purchasable row with that label is unticked and its flag cleared; otherwise
        // all of them are ticked and flagged. Rows that failed the sale check keep their state.
        String label = helperList.get(position).getLabel();
        boolean flag = helperList.get(position).getEditable();
        for (int i = 0; i < helperList.size(); i++) {
            if (helperList.get(i).getInvalid() && helperList.get(i).getLabel().equals(label)) {
                if (flag) {
                    helperList.get(i).setChecked(false);
                    helperList.get(i).setEditable(false);
                } else {
                    helperList.get(i).setEditable(true);
                    helperList.get(i).setChecked(true);
                }
            }
        }
        refreshList();
    }

    /*********************************
     * 单个选择: 根据仓判断是否可以全选的标志
     *********************************/
    private void toggleItemCheck(int position) {
        // After the tapped row is flipped, the supplier counts as fully ticked when every row of
        // that label with SKU valid "Y" is ticked. That result is then written to the editable
        // flag of every row of the label. Example: two valid rows, one ticked; ticking the other
        // sets the flag on all rows of that supplier.
        String label = helperList.get(position).getLabel();
        // 当前item的checked状态
        if (helperList.get(position).getChecked()) { // item选中
            helperList.get(position).setChecked(false);
        } else { // item未选中
            helperList.get(position).setChecked(true);
        }
        boolean flag = true;
        for (int i = 0; i < helperList.size(); i++) {
            if (label.equals(helperList.get(i).getLabel())) {
                if ("Y".equals(helperList.get(i).getItem().sku.valid)) {
                    if (!helperList.get(i).getChecked()) {
                        flag = false;
                    }
                }
            }
        }
        for (int i = 0; i < helperList.size(); i++) {
            if (label.equals(helperList.get(i).getLabel())) {
                if (flag) {
                    helperList.get(i).setEditable(true); // 仓下有效商品全选
                } else {
                    helperList.get(i).setEditable(false); // 仓下有效商品不全选
                }
            }
        }
        refreshList();
    }

    /**
     * Recomputes the total from helperList, then copies helperList into displayList for the
     * adapter; every selection and count change ends here.
     */
    private void refreshList() {
        displayList.clear();
        adapter.clearCheckedState();
        updateTotal(); // 结算操作
        displayList.addAll(helperList);
        adapter.notifyDataSetChanged();
    }

    /*********************************
     * 长按删除, 根据cartId
     *********************************/
    private void setItemLongClick() {
        // The list's item positions count one row before the first cart row, so one is subtracted
        // to index helperList. Returning false leaves the long press unconsumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position - 1;
                cartId = helperList.get(selectedPosition).getPosition();
                LogUtils.debug(TAG, "" + cartId);
                KLDialog.getInstance(currentActivity).showSelectDialog("确定要删除这个商品吗？", "确定", "取消", new KLDialogCallback() {
                    @Override
                    public void onResult(int choice) {
                        if (choice == KLDialogCallback.CONFIRM) { // 确认
                            KLDialog.getInstance(currentActivity).dismissDialog();
                            // The row is removed locally only when the delete reply reports status
                            // 0, and removeItem then uses the selectedPosition captured above.
                            request("https://api.shop.example/v1/carts/" + cartId, loadDeleteShopCar, 106, false);
                        }
                        if (choice == KLDialogCallback.CANCEL) { // 取消
                            KLDialog.getInstance(currentActivity).dismissDialog();

                        }
                    }
                });
                return false;
            }
        });
    }

    private void removeItem() {
        // The removed row's all-selected flag is passed on to the row that moves into its place,
        // if there is one. When the last row goes the cart is reloaded, and the local refresh
        // below still runs on the empty list.
        CarItemHelper itemHelper = helperList.get(selectedPosition);
        // After the removal, index selectedPosition is the row that was just below the deleted one.
        helperList.remove(selectedPosition);
        if (selectedPosition < helperList.size()) {
            if (!itemHelper.getInvalid()) { // 根商品无效
                if (itemHelper.getOutOfStock()) {
                    helperList.get(selectedPosition).setAllSelected(true);
                }
            } else { // 根商品有效
                if (itemHelper.getAllSelected()) {
                    helperList.get(selectedPosition).setAllSelected(true);
                }
            }
        }
        if (helperList.size() <= 0) { // 最后一条数据被删除, 重新加载
            onStyleClick();
        }
        displayList.clear();
        adapter.clearCheckedState();
        displayList.addAll(helperList);
        updateTotal(); // 结算操作
        adapter.notifyDataSetChanged();
    }

    /*********************************
     * 计算结算总价
     *********************************/
    private void updateTotal() {
        // Sums quantity times getRank (the SKU price) over the ticked rows. For example, 2 × 1500
        // plus 1 × 800 gives 3800, which formatScaledNumber turns into the displayed text. Any
        // ticked row, even one whose total is below 1, switches on the checkout colour.
        int total = 0;
        boolean setled = false;
        for (int i = 0; i < helperList.size(); i++) {
            if (helperList.get(i).getChecked()) {
                if (helperList.get(i).getTotal() >= 1) {
                    int rank = helperList.get(i).getRank();

                    total += helperList.get(i).getTotal() * rank;
                    setled = true;

                } else {
                    setled = true;
                }
            }
        }
        if (setled) {
            setCheckoutEnabled(true);
        } else {
            setCheckoutEnabled(false);
        }
        totalPrice = CommonUtil.formatScaledNumber(total);
        totalPriceView.setText(totalPrice);
    }

    /**
     * Changes only the background colour; the checkout click still runs and checks the selection
     * itself.
     */
    private void setCheckoutEnabled(boolean b) {
        if (b) {
            goBuyLayout.setBackgroundResource(R.color.kl_ff6e9b);
        } else {
            goBuyLayout.setBackgroundResource(R.color.kl_e1e1e1);
        }
    }

    /*********************************
     * 拼接商品规格
     *********************************/
    private String buildSkuDesc(CarSkuBean sku) {
        // Joins each attribute as name:value followed by a space, so Color:Red and Size:M give
        // "Color:Red Size:M ". An empty attribute list gives an empty string.
        StringBuffer sb = new StringBuffer();
        List<SkuAttrBean> skuAttrs = sku.attrValueList;
        for (int i = 0; i < skuAttrs.size(); i++) {
            SkuAttrBean attr = skuAttrs.get(i);
            sb.append(attr.confAttr.name + ":" + attr.confAttrValue.name + " ");
        }
        return sb.toString();
    }

    /*********************************
     * 获取选中商品及其所属仓
     *********************************/

    private List<CarItemHelper> getCheckedItems() {
        // Returns the ticked rows in list order and refills checkedSuppliers with one entry per
        // supplier label among them. Before the first load helperList is null, so the result is
        // empty and the caller reports that no supplier is chosen.
        checkedSuppliers.clear();
        List<CarItemHelper> selectedList = new ArrayList<>();
        if (helperList == null) {
            return selectedList;
        }
        for (int i = 0; i < helperList.size(); i++) {
            if (helperList.get(i).getChecked()) {
                selectedList.add(helperList.get(i));
                String label = helperList.get(i).getLabel();
                if (!checkedSuppliers.containsKey(label)) {
                    checkedSuppliers.put(label, label);
                }
            }
        }
        return selectedList;
    }

    private void checkStock(List<CarItemHelper> selectedList) {
        // Entries are keyed by SKU id: SKU 57 with total 3 gives goodsMap[57].skuId=57 and
        // goodsMap[57].quantity=3. Two rows with the same SKU id share keys, so the later row's
        // values remain.
        checkParams.clear();
        for (int j = 0; j < selectedList.size(); j++) {
            CarItemHelper helper = selectedList.get(j);
            checkParams.put("goodsMap[" + helper.getQuantity() + "].skuId", helper.getQuantity() + "");
            checkParams.put("goodsMap[" + helper.getQuantity() + "].quantity", helper.getTotal() + "");
        }
        // The reply comes back as loadOrderCreat: success opens order confirmation with
        // checkedItems and totalPrice, and errors are handled in onError.
        requestWithOptions("https://api.shop.example/v1/books/check_stock", loadOrderCreat, false, 103, false);
    }

    /*********************************
     * 刷新更新时间
     *********************************/
    private void updateRefreshTime(boolean isSuccess) {
        // true only sets the refresh time label; false stops the pull-refresh animation. Both use
        // the current time as month-day hour:minute.
        if (isSuccess) {
            listView.setRefreshTime(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
        } else {
            listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
        }
    }

    /*********************************
     * 更新购物车商品数量
     *********************************/
    private void requestUpdateCount(int position) {
        // The index and row are stored before sending because the parameter builder reads
        // currentItem and the reply handler updates the row at selectedPosition. The URL uses the
        // row's cartId.
        selectedPosition = position;
        currentItem = helperList.get(position);
        requestWithOptions("https://api.shop.example/v1/carts/" + currentItem.getPosition(), loadModifyCount, true, 105, false);
    }

    /**
     * 更新数量或者增加数量结果处理
     *
     * @param position
     * @param count
     * @param stock
     * @param flag
     */
    private void applyCountResult(int position, int count, int stock, boolean flag) {
        // Copies the server's count and stock into both the cart line and the row. The true branch
        // clears editing. The false branch sets editing and, when stock is 0, moves the row to the
        // end: the row is appended first and then removed at its old index, which still points to
        // the original entry.
        if (flag) {
            helperList.get(position).getItem().sku.stockNum = stock;
            helperList.get(position).getItem().quantity = count;
            helperList.get(position).setTotal(count);
            helperList.get(position).setEditing(false);
        } else {
            helperList.get(position).getItem().sku.stockNum = stock;
            helperList.get(position).getItem().quantity = count;
            helperList.get(position).setTotal(count);
            helperList.get(position).setEditing(true);
            if (stock == 0) {
                CarItemHelper helper = helperList.get(position);
                helper.setAllSelected(false);
                helperList.add(helper);
                helperList.remove(position);
            }
        }
        refreshList();
    }

    /**
     * 处理数量变化
     *
     * @param result
     */
    private void handleCountResponse(ResultShop<?> result) {
        // Status 0 applies the new count and stock only when the data parsed. Status 1 applies
        // them only when it parsed too. Status -1 only shows the message. Status -2 shows it and
        // reloads the whole list.
        CarGoodsCountBean ggc = Ex.T().getString2Cls(new Gson().toJson(result.data), CarGoodsCountBean.class);
        switch (result.status) {
            case 0:
                if (ggc != null) {
                    applyCountResult(selectedPosition, ggc.count, ggc.stock, true);
                }
                break;
            case 1:
                // The server message for status 1 is shown only when the change was a plus tap.
                if (countAction == 1) {
                    ToastUtils.show(mContext, result.message);
                }
                if (ggc != null) {
                    applyCountResult(selectedPosition, ggc.count, ggc.stock, true);
                }
                break;
            case -1:
                ToastUtils.show(mContext, result.message);
                break;
            case -2:
                ToastUtils.show(mContext, result.message);
                onStyleClick();
                break;
        }
    }

    /**
     * Otto calls subscribers on the posting thread, so the reload is sent as a message to this
     * handler. The handler is bound to the looper of the thread that builds the activity, and the
     * reload runs there.
     */
    private Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELOAD_CARLIST:
                    onStyleClick();
                    break;
            }
        }
    };

    @Subscribe
    public void onCartChanged(CarTabEvent event) {
        // Any CarTabEvent triggers a full reload with the loading spinner shown.
        handler4.obtainMessage(RELOAD_CARLIST, "").sendToTarget();
    }


    @Override
    protected String getPageName() {
        return "shopCartList";
    }

    private void showDeleteConfirm(String message) {
        // Shows a one-button alert with the server message; any choice closes it and reloads the
        // cart, without switching to the loading spinner.
        KLDialog.getInstance(currentActivity).showSelectAlert(message, Ex.Android(mContext).string(R.string.layout_yes), new KLDialogCallback() {
            @Override
            public void onResult(int choice) {
                KLDialog.getInstance(currentActivity).dismissDialog();
                fetchCartList();
            }
        });
    }

}
