/*
 * Shows the shopping cart: loads it, groups rows by supplier, lets the user check rows or whole
 * supplier groups, change quantities, delete by long press and check out one supplier. Each
 * request goes out through sendRequest with a REQUEST_* code; onStart(int) builds its parameters
 * from fields set just before sending, and onSuccess and onError dispatch on the same code.
 * carItems is the working list; shownItems is the list the adapter was built on, so each refresh
 * clears and refills it in place. Reloads go through uiHandler's MSG_REFRESH, posted on attach and
 * on each CarTabEvent.
 */
package com.dalbero.app.ui.shop;

import android.app.Activity;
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
import com.dalbero.app.base.KLShopBaseFragment;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.shop.adapter.ShoppingCarAdapter;
import com.dalbero.app.ui.shop.bean.car.CarGoodsCountBean;
import com.dalbero.app.ui.shop.bean.car.CarItemBean;
import com.dalbero.app.ui.shop.bean.car.CarItemHelper;
import com.dalbero.app.ui.shop.bean.car.CarSkuBean;
import com.dalbero.app.ui.shop.bean.car.ConfSupplierBean;
import com.dalbero.app.ui.shop.bean.car.ErrorMessageBean;
import com.dalbero.app.ui.shop.bean.car.GoodsCarListData;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuAttrBean;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.util.TimeFormatter;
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
import java.util.List;
import java.util.Map;

public class FragmentCarMain extends KLShopBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble,
        IXListViewRefreshListener {

    @ViewInject(R.id.shopcar_go_buy)
    private LinearLayout goBuyLayout;
    @ViewInject(R.id.show_carlistview)
    private XListView carListView;
    @ViewInject(R.id.car_all_price)
    private TextView allPriceView;
    @ViewInject(R.id.shopcar_point_view)
    private LoadingDataView loadingView;

    private ShoppingCarAdapter carAdapter;

    /**
     * Supplier name to supplier bean, rebuilt by showCartItems from each cart response.
     */
    private HashMap<String, ConfSupplierBean> supplierMap = new HashMap<>();
    private List<CarItemHelper> shownItems = new ArrayList<>();
    private List<CarItemBean> carItemBeans = new ArrayList<>();
    /**
     * Used as a set of the supplier labels among checked rows; checkout needs exactly one entry.
     */
    private HashMap<String, String> selectedSuppliers = new HashMap<>();
    /**
     * Form fields for the stock check, rebuilt by checkStock before each request and read back in
     * onStart.
     */
    private HashMap<String, String> checkStockParams = new HashMap<>();

    /**
     * Working rows in display order, sellable rows first and unbuyable rows after. Null until the
     * first cart response arrives.
     */
    List<CarItemHelper> carItems;

    private List<CarItemHelper> checkedItems;

    /**
     * Quantity sent with REQUEST_UPDATE_COUNT, computed in onClick before updateItemCount.
     */
    private int countDraft;
    /**
     * 0 for a decrease and 1 for an increase; handleCartResult shows the status-1 message only for
     * increases.
     */
    private int countOperation;
    /**
     * Last formatted total, passed on to the order confirmation screen.
     */
    private String totalPriceText = "";
    /**
     * Row whose count update is in flight; its getQuantity() value, which holds the sku id, goes
     * into the request.
     */
    private CarItemHelper selectedItem;
    /**
     * Set by a long press and by updateItemCount, and read when the matching response arrives, so
     * the result is applied to whichever index was stored last.
     */
    int selectedIndex;
    int cartItemId;

    /**
     * 加载购物车列表
     */
    public static final int REQUEST_CART_LIST = 0;

    public static final int REQUEST_DELETE = 1;

    public static final int REQUEST_UPDATE_COUNT = 2;

    public static final int REQUEST_CHECK_STOCK = 4;

    public static final int MSG_REFRESH = 101;

    private boolean loadFlag = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; MSG_REFRESH shows the
     * loading view and reloads the cart through unregisterActionReceiver, so a reload posted in
     * onAttach runs after attach returns.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    unregisterActionReceiver();
                    break;
            }
        }
    };

    @Override
    protected String getPageName() {
        return "shopCartList";
    }

    @Override
    protected int recordCreatePoint() {
        return R.layout.public_xlistview_refresh_car;
    }

    @Override
    protected void recordResumePoint() {
        setListeners(this, this);
    }

    @Override
    protected void initView(View view) {
        // Wires the buy button, long press, pull-to-refresh and reload buttons once the view
        // exists.
        registerActionReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }


    @Override
    public void onClick(View v) {
        // Every cart action needs a session; without one the login screen opens and the tap is
        // dropped.
        if (!KLApplication.isLoggedIn()) {
            KLApplication.startLogin(activity, TAG);
            return;
        }
        switch (v.getId()) {
            case R.id.shopping_car_goods_view_count_subtraction:
                // Each row carries its carItems index as a view tag stored under the button's own
                // id.
                int index = (int) v.getTag(R.id.shopping_car_goods_view_count_subtraction);
                countOperation = 0;
                // Decreasing from 1 gives 0, which is rejected with the minimum-one toast and no
                // request.
                countDraft = carItems.get(index).getTotal() - 1;
                if (countDraft > 0) {
                    updateItemCount(index);
                } else {
                    ToastUtils.show(activity, "最少1件哦");
                }
                break;
            case R.id.shopping_car_goods_view_count_add:
                int index2 = (int) v.getTag(R.id.shopping_car_goods_view_count_add);
                countOperation = 1;
                // The upper limit is 99: at 99 the tap gives 100 and is ignored without a message.
                countDraft = carItems.get(index2).getTotal() + 1;
                if (countDraft <= 99) {
                    updateItemCount(index2);
                }
                break;
            case R.id.shopping_car_goods_view_check:
            case R.id.shopping_car_goods_view_check_layout:
                int index3 = (int) v.getTag(R.id.shopping_car_goods_view_check);
                toggleItemChecked(index3);

                break;
            case R.id.shopcar_checked_all:
            // Both ids read the index from the check_by_type tag, so the all-checked view must
            // carry that tag as well.
            case R.id.shopping_car_goods_view_check_by_type:
                int index4 = (int) v.getTag(R.id.shopping_car_goods_view_check_by_type);
                toggleSupplierChecked(index4);
                break;
            case R.id.shopcar_go_buy:
                // collectCheckedItems also refills selectedSuppliers, which the supplier-count
                // checks below rely on.
                checkedItems = collectCheckedItems();
                if (selectedSuppliers.size() <= 0) {
                    ToastUtils.show(activity, "每次结算至少选一个仓哦！");
                } else if (selectedSuppliers.size() > 1) {
                    ToastUtils.show(activity, "每次结算只允许一个仓哦！");
                } else {
                    checkStock(checkedItems);
                }
                break;
        }
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Stays null for codes this fragment does not send.
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_CART_LIST:
                params = MgrNet.getShopNet().buildEmptyShopParams(appContext);
                break;
            case REQUEST_DELETE:
                params = MgrNet.getShopNet().buildSkuParams(appContext, "" + cartItemId);
                break;
            case REQUEST_UPDATE_COUNT:
                // The second argument is the row's getQuantity() value, which buildCarItemHelpers
                // fills with the sku id.
                params = MgrNet.getShopNet().buildSkuQuantityParams(appContext, "" + countDraft, "" + selectedItem.getQuantity());
                break;
            case REQUEST_CHECK_STOCK:
                params = MgrNet.getShopNet().buildMergeParams(appContext, checkStockParams);
                break;
            default:
                break;
        }
        return params;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.info(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        switch (what) {
            case REQUEST_CART_LIST:
                // Ends the pull-to-refresh animation for cart loads whether or not a body came
                // back.
                updateRefreshTime(false);
                break;
            default:
                break;
        }
        if (Ex.String().isEmpty(result)) {
            switch (what) {
                case REQUEST_CART_LIST:
                    loadingView.showResultEmpty();
                    break;
                default:
                    break;
            }
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            ResultShop resultShop = Ex.T().getString2Cls(result, ResultShop.class);
            // A body that does not parse into ResultShop is dropped without any message.
            if (resultShop == null) {
                return;
            }
            switch (what) {
                case REQUEST_CART_LIST:
                    loadingView.showContent();
                    // data is serialized again with Gson and parsed a second time to turn the
                    // generic payload into GoodsCarListData.
                    GoodsCarListData data = Ex.T().getString2Cls(new Gson().toJson(resultShop.data), GoodsCarListData.class);
                    // The previous cart is cleared first, so an empty response leaves it empty and
                    // shows the no-data view.
                    carItemBeans.clear();
                    if (data == null || data.cart.size() <= 0) {
                        loadingView.showNoData();
                    } else {
                        carItemBeans.addAll(data.cart);
                        showCartItems(carItemBeans);
                        // The cart response's page URL is handed to the host activity through
                        // shopCallback.
                        dispatchUrl(data.webPageUrl);
                    }
                    break;
                case REQUEST_DELETE:
                    // Only status 0 removes the row locally; any other status shows the server
                    // message and keeps the list.
                    if (resultShop.status == 0) {
                        removeSelectedItem();
                    } else {
                        ToastUtils.show(appContext, resultShop.message);
                    }
                    break;
                case REQUEST_UPDATE_COUNT:
                    handleCartResult(resultShop);
                    break;
                case REQUEST_CHECK_STOCK:
                    Bundle extra = new Bundle();
                    // The ArrayList built by collectCheckedItems when buy was tapped is passed on
                    // as Serializable.
                    extra.putSerializable("intent_extra_carlist",
                            (Serializable) checkedItems);
                    extra.putString("intent_extra_allprice", totalPriceText);
                    Ex.Activity(activity).startNew(OrderConfirmActivity.class, extra);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int i, InputStream inputStream, HashMap<String, String> map, boolean b) {

    }

    @Override
    public void onError(int what, int stateCode, String result) {
        // The error body may not parse. showError falls back to the raw text, and the 466 branch
        // does nothing then.
        ErrorMessageBean errorMessageBean = Ex.T().getString2Cls(result, ErrorMessageBean.class);
        switch (what) {
            case REQUEST_CART_LIST:
                updateRefreshTime(false);
                loadingView.showLoadError();
                break;
            case REQUEST_DELETE:
                ToastUtils.show(appContext, result);
                break;
            case REQUEST_UPDATE_COUNT:
                showError(errorMessageBean, result);
                break;
            case REQUEST_CHECK_STOCK:
                // For the stock check stateCode picks the reaction: 466 with a body status of 11
                // to 14 shows a confirm dialog that reloads the cart, 10 reloads at once and shows
                // the error, anything else shows a generic network toast.
                switch (stateCode) {
                    case 466:
                        if (errorMessageBean == null) {
                            break;
                        }
                        switch (errorMessageBean.status) {
                            case 11:
                                showConfirmDialog(errorMessageBean.message);
                                break;
                            case 12:
                                showConfirmDialog(errorMessageBean.message);
                                break;
                            case 13:
                                showConfirmDialog(errorMessageBean.message);
                                break;
                            case 14:
                                showConfirmDialog(errorMessageBean.message);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 10:
                        loadCartList();
                        showError(errorMessageBean, result);
                        break;
                    default:
                        ToastUtils.show(appContext,
                                Ex.Android(appContext).string(R.string.content_tip_net_error));
                }
            default:
                break;
        }
    }

    /**
     * Prefers the parsed server message and falls back to the raw error text when the body did not
     * parse.
     */
    private void showError(ErrorMessageBean bean, String result) {
        if (bean != null) {
            ToastUtils.show(appContext, bean.message);
        } else {
            ToastUtils.show(appContext, result);
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    private void registerActionReceiver() {
        goBuyLayout.setOnClickListener(this);
        setupLongClick();
        carListView.setPullRefreshEnable(this);

        // The no-network and load-failed buttons retry the cart load; go_live is handed to the
        // host activity.
        loadingView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pub_tv_wifi_not:
                    case R.id.pub_tv_load_not:
                        unregisterActionReceiver();
                        break;
                    case R.id.go_live:
                        shopCallback.onGoLive();
                        break;
                }
            }
        });
    }

    final void unregisterActionReceiver() {
        updateRefreshTime(true);
        loadingView.showLoading();
        loadCartList();
    }

    /**
     * Sends the cart request and, without waiting for it, rebuilds the adapter over shownItems and
     * supplierMap, resets the total to "0" and gives the buy button its idle color; showCartItems
     * fills the list when the response arrives.
     */
    final void loadCartList() {
        sendRequest("https://api.shop.example/v1/carts", REQUEST_CART_LIST, false,
                102, false);
        carAdapter = new ShoppingCarAdapter(shownItems, supplierMap, activity);
        carAdapter.setItemClickListener(this);
        carListView.setAdapter(carAdapter);
        carAdapter.notifyDataSetChanged();
        goBuyLayout.setBackgroundResource(R.color.kl_e1e1e1);
        allPriceView.setText("0");
    }

    @Override
    public void onRefresh() {
        if (!KLApplication.isLoggedIn()) {
            KLApplication.startLogin(activity, TAG);
            return;
        } else {
            updateRefreshTime(true);
            loadCartList();
        }
    }

    /**
     * Rebuilds rows from a fresh response; all check states reset because buildCarItemHelpers
     * creates every row unchecked.
     */
    private void showCartItems(List<CarItemBean> carItemBeans) {
        supplierMap.clear();
        shownItems.clear();
        carAdapter.clearCheckedState();
        supplierMap = groupBySupplier(carItemBeans);
        carItems = buildCarItemHelpers(carItemBeans, supplierMap);
        shownItems.addAll(carItems);
        carAdapter.notifyDataSetChanged();
    }

    /**
     * The tapped row's editable flag serves as its group's all-selected state. Only rows with
     * getInvalid() true, which buildCarItemHelpers sets for sellable rows, are checked or
     * unchecked. Example: a group of two sellable rows and one sold-out row, editable false, gets
     * both sellable rows checked and editable while the sold-out row is left alone.
     */
    private void toggleSupplierChecked(int index) {
        String label = carItems.get(index).getLabel();
        boolean isAllSelected = carItems.get(index).getEditable();
        for (int i = 0; i < carItems.size(); i++) {
            if (carItems.get(i).getInvalid() && carItems.get(i).getLabel().equals(label)) {
                if (isAllSelected) {
                    carItems.get(i).setChecked(false);
                    carItems.get(i).setEditable(false);
                } else {
                    carItems.get(i).setEditable(true);
                    carItems.get(i).setChecked(true);
                }
            }
        }
        refreshCartView();
    }

    /**
     * Flips the row, then marks the whole group editable only if every row of that label with
     * sku.valid "Y" is checked. Example: three valid rows with two checked; checking the third
     * sets editable on every row of the label, unbuyable ones included.
     */
    private void toggleItemChecked(int index) {
        String label = carItems.get(index).getLabel();
        if (carItems.get(index).getChecked()) {
            carItems.get(index).setChecked(false);
        } else {
            carItems.get(index).setChecked(true);
        }
        boolean showAllSelected = true;
        for (int i = 0; i < carItems.size(); i++) {
            if (label.equals(carItems.get(i).getLabel()) && "Y".equals(carItems.get(i).getItem().sku.valid)) {
                if (!carItems.get(i).getChecked()) {
                    showAllSelected = false;
                }
            }
        }
        // 更新同组商品的全选状态
        for (int i = 0; i < carItems.size(); i++) {
            if (label.equals(carItems.get(i).getLabel())) {
                if (showAllSelected) {
                    carItems.get(i).setEditable(true);
                } else {
                    carItems.get(i).setEditable(false);
                }
            }
        }
        refreshCartView();
    }

    private void dispatchUrl(String webpageUrl) {
        shopCallback.openUrl(webpageUrl);
    }

    private void refreshCartView() {
        shownItems.clear();
        carAdapter.clearCheckedState();
        // updateTotalPrice reads carItems, not shownItems, so running it between the clear and the
        // refill still sums all checked rows.
        updateTotalPrice();
        shownItems.addAll(carItems);
        carAdapter.notifyDataSetChanged();
    }

    /**
     * Keys by supplier name, keeps the first bean seen for each name and skips items with no
     * product.
     */
    private HashMap<String, ConfSupplierBean> groupBySupplier(List<CarItemBean> itemBeans) {
        HashMap<String, ConfSupplierBean> groupedSuppliers = new HashMap<>();
        for (int i = 0; i < itemBeans.size(); i++) {
            CarItemBean carItemBean = itemBeans.get(i);
            if (carItemBean.product != null) {
                String supplierName = carItemBean.product.confSupplier.name;
                ConfSupplierBean supplier = carItemBean.product.confSupplier;
                if (!groupedSuppliers.containsKey(supplierName)) {
                    groupedSuppliers.put(supplierName, supplier);
                }
            }
        }
        return groupedSuppliers;
    }

    private List<CarItemHelper> buildCarItemHelpers(List<CarItemBean> carItemBeanList, HashMap<String,
            ConfSupplierBean> confSupplierBeanHashMap) {
        // Sellable rows collect here; the rest go to invalidItemList and are appended after the
        // sellable rows of every supplier. Groups come in HashMap iteration order, so their order
        // is not fixed.
        List<CarItemHelper> itemList = new ArrayList<>(10);
        List<CarItemHelper> invalidItemList = new ArrayList<>(10);
        for (Map.Entry<String, ConfSupplierBean> entry : confSupplierBeanHashMap.entrySet()) {
            String key = entry.getKey();
            ConfSupplierBean confSupplierBean = entry.getValue();
            for (int i = 0; i < carItemBeanList.size(); i++) {
                CarItemBean carItemBean = carItemBeanList.get(i);
                if (carItemBean.product != null) {
                    if (key.equals(carItemBean.product.confSupplier.name)) {
                        CarItemHelper carItemHelper = new CarItemHelper();
                        carItemHelper.setLabel(key);
                        carItemHelper.setItem(carItemBean);
                        // CarItemHelper fields are reused: position holds the cart id, quantity
                        // the sku id, tip originalPriceYuan, rank the sku price used for totals
                        // and brand priceYuan.
                        carItemHelper.setPosition(carItemBean.cartId);
                        carItemHelper.setOutOfStock(false);
                        carItemHelper.setQuantity(carItemBean.sku.skuId);
                        carItemHelper.setChecked(false);
                        carItemHelper.setAllSelected(false);
                        carItemHelper.setTip(carItemBean.product.originalPriceYuan);
                        carItemHelper.setEditable(false);
                        // A quantity of 0 or 1 is shown as 1.
                        if (carItemBean.quantity <= 1) {
                            carItemHelper.setTotal(1);
                        } else {
                            carItemHelper.setTotal(carItemBean.quantity);
                        }
                        // Rows asking for more than the stock start in editing state, for example
                        // quantity 5 with stockNum 3.
                        if (carItemBean.quantity > carItemBean.sku.stockNum) {
                            carItemHelper.setEditing(true);
                        } else {
                            carItemHelper.setEditing(false);
                        }
                        // This needs at least one image in product.imageList.
                        carItemHelper.setImageUrl(carItemBean.product.imageList.get(0).imgUrl);
                        carItemHelper.setSkuDesc(carItemBean.product.name);
                        carItemHelper.setPriceText(buildSkuAttrText(carItemBean.sku));
                        carItemHelper.setRank(carItemBean.sku.price);
                        carItemHelper.setBrand(carItemBean.sku.priceYuan);
                        // Sellable means sku valid "Y", stock above 0 and product status "SALE";
                        // getInvalid() is true for these. Unsellable rows get a message in place
                        // of the attribute text, either withdrawn or invalid sku, or sold out.
                        if ("Y".equals(carItemBean.sku.valid) && carItemBean.sku.stockNum > 0 && "SALE".equals(carItemBean.product.saleStatus)) {
                            carItemHelper.setInvalid(true);
                            itemList.add(carItemHelper);
                        } else if ("UNSALE".equals(carItemBean.product.saleStatus) || "N".equals(carItemBean.sku.valid)) {
                            carItemHelper.setPriceText("宝贝已不能购买，请联系卖家。");
                            carItemHelper.setInvalid(false);
                            invalidItemList.add(carItemHelper);
                        } else {
                            carItemHelper.setPriceText("该商品已售罄，通常一周内即可到货");
                            carItemHelper.setInvalid(false);
                            invalidItemList.add(carItemHelper);
                        }
                    }
                }

            }
        }
        itemList.addAll(invalidItemList);
        return itemList;
    }

    private void setupLongClick() {
        carListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Converts the list position to a carItems index one lower, so position 1 maps to
                // index 0.
                selectedIndex = position - 1;
                // The cart id is taken before the dialog opens, so the delete URL and onStart both
                // use the row that was pressed.
                cartItemId = carItems.get(selectedIndex).getPosition();
                LogUtils.info(TAG, "" + cartItemId);
                KLDialog.getInstance(activity).showSelectDialog("确定要删除这个商品吗？", "确定", "取消", new
                        KLDialogCallback() {
                            @Override
                            public void onButtonClick(int btn) {
                                if (btn == KLDialogCallback.BUTTON_OK) {
                                    KLDialog.getInstance(activity).dismissDialog();
                                    // The response is handled in onSuccess, which removes the row
                                    // at selectedIndex only on status 0.
                                    sendRequest("https://api.shop.example/v1/carts/" + cartItemId, REQUEST_DELETE,
                                            106,
                                            false);
                                }
                                if (btn == KLDialogCallback.BUTTON_CANCEL) {
                                    KLDialog.getInstance(activity).dismissDialog();
                                }
                            }
                        });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Runs after a successful delete of the row at selectedIndex. The row that moves into that
     * index inherits the all-selected flag when the removed row was unsellable with the flag set,
     * or sellable and flagged out of stock. An emptied cart triggers a full reload with the
     * loading view.
     */
    private void removeSelectedItem() {
        CarItemHelper item = carItems.get(selectedIndex);
        carItems.remove(selectedIndex);
        int newIndex = selectedIndex;
        if (newIndex < carItems.size()) {
            if (!item.getInvalid()) {
                if (item.getAllSelected()) {
                    carItems.get(newIndex).setAllSelected(true);
                }
            } else {
                if (item.getOutOfStock()) {
                    carItems.get(newIndex).setAllSelected(true);
                }
            }
        }
        if (carItems.size() <= 0) {
            unregisterActionReceiver();
        }
        shownItems.clear();
        carAdapter.clearCheckedState();
        shownItems.addAll(carItems);
        updateTotalPrice();
        carAdapter.notifyDataSetChanged();
    }

    /**
     * Sums total times rank over checked rows with a total of at least 1, and any checked row
     * enables the buy button. Example: checked rows of 2 × 1500 and 1 × 800 give 3800, which
     * formatScaledNumber turns into the shown text.
     */
    private void updateTotalPrice() {
        boolean isSelected = false;
        int totalPrice = 0;
        for (int i = 0; i < carItems.size(); i++) {
            if (carItems.get(i).getChecked()) {
                if (carItems.get(i).getTotal() >= 1) {
                    int price = carItems.get(i).getRank();
                    totalPrice += carItems.get(i).getTotal() * price;
                    isSelected = true;
                } else {
                    isSelected = true;
                }
            }
        }
        updateBuyButton(isSelected);
        totalPriceText = CommonUtil.formatScaledNumber(totalPrice);
        allPriceView.setText(totalPriceText);
    }

    private void updateBuyButton(boolean isSelected) {
        if (isSelected) {
            goBuyLayout.setBackgroundResource(R.color.kl_ff6e9b);
        } else {
            goBuyLayout.setBackgroundResource(R.color.kl_e1e1e1);
        }
    }

    /**
     * Joins each attribute as name:value followed by a space, for example "Color:Red Size:M " with
     * the trailing space kept.
     */
    private String buildSkuAttrText(CarSkuBean skuBean) {
        StringBuffer stringBuffer = new StringBuffer();
        List<SkuAttrBean> attrList = skuBean.attrValueList;
        for (int i = 0; i < attrList.size(); i++) {
            SkuAttrBean attr = attrList.get(i);
            stringBuffer.append(attr.confAttr.name + ":" + attr.confAttrValue.name + " ");
        }
        return stringBuffer.toString();
    }

    /**
     * Before the first cart load this returns an empty list and leaves selectedSuppliers empty,
     * which shows the at-least-one toast.
     */
    private List<CarItemHelper> collectCheckedItems() {
        selectedSuppliers.clear();
        List<CarItemHelper> carItemHelpers = new ArrayList<>();
        if (carItems == null) {
            return carItemHelpers;
        }
        for (int i = 0; i < carItems.size(); i++) {
            if (carItems.get(i).getChecked()) {
                carItemHelpers.add(carItems.get(i));
                String supplierName = carItems.get(i).getLabel();
                if (!selectedSuppliers.containsKey(supplierName)) {
                    selectedSuppliers.put(supplierName, supplierName);
                }
            }
        }
        return carItemHelpers;
    }

    /**
     * Fields are keyed by sku id: sku 42 with total 3 gives goodsMap[42].skuId=42 and
     * goodsMap[42].quantity=3. Two rows with the same sku id write the same keys, so the later row
     * wins.
     */
    private void checkStock(List<CarItemHelper> openItems) {
        checkStockParams.clear();
        for (int i = 0; i < openItems.size(); i++) {
            CarItemHelper item = openItems.get(i);
            checkStockParams.put("goodsMap[" + item.getQuantity() +
                    "].skuId", "" + item.getQuantity());
            checkStockParams.put("goodsMap[" + item.getQuantity() +
                    "].quantity", "" + item.getTotal());
        }
        sendRequest("https://api.shop.example/v1/books/check_stock", REQUEST_CHECK_STOCK, false,
                103, false);
    }

    private void updateRefreshTime(boolean isRefresh) {
        // true sets the pull header's last-refresh label and false stops the refresh animation;
        // both stamp the current time as MM-dd HH:mm.
        if (isRefresh) {
            carListView.setRefreshTime(TimeFormatter.getInstance().format(
                    System.currentTimeMillis(), "MM-dd HH:mm"));
        } else {
            carListView.stopRefresh(TimeFormatter.getInstance().format(
                    System.currentTimeMillis(), "MM-dd HH:mm"));
        }
    }

    private void updateItemCount(int index) {
        // Index and row are stored for onStart, which builds the parameters, and for
        // handleCartResult, which applies the response at selectedIndex.
        selectedIndex = index;
        selectedItem = carItems.get(index);
        sendRequest("https://api.shop.example/v1/carts/" + selectedItem.getPosition(), REQUEST_UPDATE_COUNT, true,
                105, false);
    }

    /**
     * Status -2 shows the message and reloads the whole cart, and -1 only shows it. Statuses 1 and
     * 0 apply the returned count and stock to the row when the data parses; the message for 1
     * appears only for increases.
     */
    private void handleCartResult(ResultShop<?> resultShop) {
        CarGoodsCountBean countBean = Ex.T().getString2Cls(new Gson().toJson(resultShop.data), CarGoodsCountBean.class);
        switch (resultShop.status) {
            case -2:
                ToastUtils.show(appContext, resultShop.message);
                onRefresh();
                break;
            case -1:
                ToastUtils.show(appContext, resultShop.message);
                break;
            case 1:
                // 仅在增加数量时提示
                if (countOperation == 1) {
                    ToastUtils.show(appContext, resultShop.message);
                }
                if (countBean != null) {
                    applyItemUpdate(selectedIndex, countBean.count, countBean.stock, true);
                }
                break;
            case 0:
                if (countBean != null) {
                    applyItemUpdate(selectedIndex, countBean.count, countBean.stock, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes count and stock into both the row and its bean. With clearEditing the row leaves
     * editing state. Otherwise it stays editing, and a stock of 0 moves it to the end: add appends
     * the same object and remove(index) drops the original slot, so [A,B,C] at index 0 becomes
     * [B,C,A].
     */
    private void applyItemUpdate(int index, int newTotal, int newStock, boolean clearEditing) {
        if (clearEditing) {
            carItems.get(index).getItem().sku.stockNum = newStock;
            carItems.get(index).getItem().quantity = newTotal;
            carItems.get(index).setTotal(newTotal);
            carItems.get(index).setEditing(false);
        } else {
            carItems.get(index).getItem().sku.stockNum = newStock;
            carItems.get(index).getItem().quantity = newTotal;
            carItems.get(index).setTotal(newTotal);
            carItems.get(index).setEditing(true);
            if (newStock == 0) {
                CarItemHelper carItemHelper = carItems.get(index);
                carItemHelper.setAllSelected(false);
                carItems.add(carItemHelper);
                carItems.remove(index);
            }
        }
        refreshCartView();
    }

    /**
     * The host activity must implement this; openUrl receives the cart's page URL and onGoLive the
     * go_live button.
     */
    public interface ShopUrlInterface {
        public void openUrl(String url);

        public void onGoLive();
    }

    ShopUrlInterface shopCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ShopUrlInterface fails attachment with
            // ClassCastException. After a successful cast a MSG_REFRESH is posted, so the first
            // cart load runs on the handler after attach.
            shopCallback = (ShopUrlInterface) activity;
            uiHandler.obtainMessage(MSG_REFRESH, "").sendToTarget();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentBBtnClickedListener");
        }
    }

    @Subscribe
    public void onRefreshEvent(CarTabEvent event) {
        uiHandler.obtainMessage(MSG_REFRESH, "").sendToTarget();
    }

    private void showConfirmDialog(String message) {
        // Single-button alert; pressing it dismisses the dialog and reloads the cart.
        KLDialog.getInstance(activity).showSelectAlert(message,
                Ex.Android(appContext).string(R.string.layout_yes), new KLDialogCallback() {
                    @Override
                    public void onButtonClick(int btn) {
                        KLDialog.getInstance(activity).dismissDialog();
                        loadCartList();
                    }
                });
    }
}
