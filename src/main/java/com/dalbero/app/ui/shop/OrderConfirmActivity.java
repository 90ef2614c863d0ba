/*
 * Confirms a cart order before payment: it takes the cart items and a fallback total from the
 * launching intent, loads the member's addresses, applies a coupon, asks the server for the price,
 * then checks stock, creates the order and hands the charge to Ping++. Every network call goes
 * through requestWithOptions with a task id; onStart builds that task's parameters, and onSuccess
 * or onError route the reply by the same id, often starting the next request. On load the chain
 * runs address list, then coupon list, then price, and the pay button stays disabled until a price
 * reply arrives. addressId, couponCode, payWay, message and priceList are shared fields read by
 * the request builders, so each must be set before the task that sends it starts.
 */
package com.dalbero.app.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.CarTabEvent;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.shop.adapter.OrderListAdapter;
import com.dalbero.app.ui.shop.bean.FormPriceBean;
import com.dalbero.app.ui.shop.bean.FormPriceDataBean;
import com.dalbero.app.ui.shop.bean.MyCouponBean;
import com.dalbero.app.ui.shop.bean.OrderPayBean;
import com.dalbero.app.ui.shop.bean.ShopAddressBean;
import com.dalbero.app.ui.shop.bean.UseCouponResult;
import com.dalbero.app.ui.shop.bean.UserAddressBean;
import com.dalbero.app.ui.shop.bean.car.CarItemHelper;
import com.dalbero.app.util.PayResultMessages;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.MyLinearLayoutForListView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.EventBusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 确认订单页面
 * <p/>
 * 1.{@link #requestWithOptions} 请求网络
 * 2.{@link #onError} 请求失败
 * 3.{@link #onSuccess} 请求成功，处理数据
 * <p/>
 */
public class OrderConfirmActivity extends KLSBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
	public static final String TAG = OrderConfirmActivity.class.getSimpleName();
	
	
	private Context  context;
	
	@ViewInject(R.id.pub_tb_for_order_confirm_title)
	private KLTittleBar          titleBar; // 顶部 导航栏
	@ViewInject(R.id.order_have_address_layout)
	private RelativeLayout       haveAddressLayout;
	@ViewInject(R.id.order_add_address_layout)
	private RelativeLayout       addAddressLayout;
	@ViewInject(R.id.chose_coupon_layout)
	private RelativeLayout       couponLayout;
	@ViewInject(R.id.order_buyer_name)
	private TextView             buyerNameText;
	@ViewInject(R.id.order_buyer_phone)
	private TextView             buyerPhoneText;
	@ViewInject(R.id.order_buyer_address)
	private TextView             buyerAddressText;
	@ViewInject(R.id.order_listview)
	private MyLinearLayoutForListView listView;
	@ViewInject(R.id.order_goods_num)
	private TextView             goodsNumText;
	@ViewInject(R.id.order_goods_price)
	private TextView             goodsPriceText;
	@ViewInject(R.id.order_post_type)
	private TextView             postTypeText;
	@ViewInject(R.id.order_post_pay_layout)
	private RelativeLayout       postPayLayout;
	@ViewInject(R.id.order_post_pay)
	private TextView             postPayText;
	@ViewInject(R.id.order_all_price)
	private TextView             allPriceText;
	@ViewInject(R.id.order_yunfei)
	private TextView             postFeeText;
	@ViewInject(R.id.order_coupon_type)
	private TextView             couponTypeText;
	@ViewInject(R.id.order_message)
	private EditText             messageEdit;
	@ViewInject(R.id.order_pay_group)
	private RadioGroup           payGroup;
	@ViewInject(R.id.order_zhifubao_pay)
	private RadioButton          zhifubaoPayButton;
	@ViewInject(R.id.order_weixin_pay)
	private RadioButton          weixinPayButton;
	@ViewInject(R.id.order_pay_layout)
	private LinearLayout         payLayout;
	
	
	
	/**
	 * Task ids are handed back to onStart, onSuccess and onError, which switch on them, so they
	 * must stay distinct.
	 */
	private static final int TASK_ADDRESS_LIST = 1; //!< 获取收货人信息
	private static final int TASK_CALC_PRICE   = 2; //!< 获取价格
	private static final int TASK_CREATE_ORDER = 3; //!< 发送订单
	private static final int TASK_ADD_ADDRESS  = 4; //!< 修改地址
	private static final int TASK_CHECK_STOCK  = 5; //!< 判断库存
	public static final int TASK_COUPON_LIST = 6;        //!< 请求有效的优惠券
	/**
	 * Request codes are matched in onActivityResult, alongside Pingpp.REQUEST_CODE_PAYMENT for the
	 * payment screen.
	 */
	public static final int REQUEST_CODE_ADDRESS = 300;     //地址请求
	public static final int REQUEST_CODE_COUPON = 301;  //优惠券请求
	/**
	 * The cart extra must be a Serializable List of CarItemHelper and the total extra a String.
	 */
	public static final String EXTRA_CAR_LIST   = "intent_extra_carlist";
	public static final String EXTRA_ALL_PRICE  = "intent_extra_allprice";
	/**
	 * Stays empty until setAddress runs; the price, order and coupon requests all send it, and a
	 * returned coupon only reprices once it is non-empty.
	 */
	private String addressId = "";
	private UserAddressBean addressResult;
	private List<ShopAddressBean> addressList = new ArrayList<>();
	private List<CarItemHelper>   carList = new ArrayList<>();
	private List<FormPriceBean>   priceList = new ArrayList<>();
	private OrderListAdapter adapter;
	/**
	 * Either "alipay" or "wx" once a radio button is checked; while empty, the pay click only
	 * shows a toast.
	 */
	String payWay = "";
	private String        message  = "";
	/**
	 * Fallback total shown as the goods price while no address is set.
	 */
	private String        allPrice = "0";
	/**
	 * Set when the order is created and used to build the order detail link after payment.
	 */
	private String        orderNo  = "";
	/**
	 * Empty means no coupon; filled by the first usable coupon or by the coupon page's result.
	 */
	private String couponCode = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_confirm;
	}

	@Override
	protected void initView() {
		setIbles(this, this);
		context = this;

		//获取参数
		Intent intent = getIntent();
		if(intent != null) {
			if(intent.hasExtra(EXTRA_CAR_LIST)) {
				// If the extra is absent, carList keeps its empty list; a null or empty list
				// returns here, so allPrice is never read and stays "0".
				carList = (List<CarItemHelper>) intent.getSerializableExtra(EXTRA_CAR_LIST);
				if(carList == null || carList.size() == 0) {
					ToastUtils.show(context, "数据有误，请重试！");
					return;
				}
			}
			if(intent.hasExtra(EXTRA_ALL_PRICE)) {
				allPrice = intent.getStringExtra(EXTRA_ALL_PRICE);
				// An empty total becomes "0" so showNoAddress always has a number to show.
				if(Ex.String().isEmpty(allPrice)) {
					allPrice = "0";
				}
			}
		}
	}

	@Override
	protected void initData() {
		titleBar.setTitle("确认订单", true);
		titleBar.getExt().setVisibility(View.GONE); // 注意：《确认订单》页面不需要该控件
		// Disabled until the price request succeeds, so nothing can be ordered without a server
		// price.
		payLayout.setEnabled(false);

		//设置点击监听
		haveAddressLayout.setOnClickListener(this);
		addAddressLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);

		buyerNameText.getPaint().setFakeBoldText(true);
		buyerPhoneText.getPaint().setFakeBoldText(true);
		// Shows the number of cart entries, not the sum of their quantities.
		goodsNumText.setText("" + carList.size());
		adapter = new OrderListAdapter(context, carList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {

		// priceList mirrors carList one to one, with sku id and count as strings; the same list
		// is sent for stock check, price, coupons and order creation.
		for (CarItemHelper car : carList) {
			FormPriceBean priceBean = new FormPriceBean();
			priceBean.skuId = "" + car.getQuantity();
			priceBean.num = "" + car.getTotal();
			priceList.add(priceBean);
		}

		// Despite its name, this starts the address request that opens the load chain; it runs
		// after priceList is filled because the coupon and price requests send that list.
		registerReceivers();


		payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (i == R.id.order_zhifubao_pay) {
					payWay = "alipay";
				} else if (i == R.id.order_weixin_pay) {
					payWay = "wx";
				}
			}
		});
	}

	/**
	 * Requests the member's addresses as TASK_ADDRESS_LIST; the reply picks the first address or
	 * shows the add-address state.
	 */
	private void registerReceivers() {
		requestWithOptions("https://api.store.example/v1/member/addresses", TASK_ADDRESS_LIST, false, 102, false);
	}

	/**
	 * Requests the coupons valid for the current addressId and priceList; its reply, success or
	 * error, then requests the price.
	 */
	private void onStyleClick() {
		requestWithOptions("https://api.store.example/v1/coupons/vaildCouponList", TASK_COUPON_LIST, false, 103, false);
	}
	private void requestPrice() {
		requestWithOptions("https://api.store.example/v1/books/calcPrice", TASK_CALC_PRICE, false, 103, false);
	}



	@Override
	public void onClick(View view) {
		//防止快速点击
		if(TimeFormatter.getInstance().isFastClick()) {
			ToastUtils.show(currentActivity, Ex.Android(context).string(R.string.content_tip_is_fast));
		}else {
			ActivityUtils.hideSoftInput(currentActivity);
			switch (view.getId()) {
				case R.id.order_have_address_layout:
				case R.id.order_add_address_layout:
					// Both address rows first fetch the address list under TASK_ADD_ADDRESS, and
					// only a success reply opens the address picker.
					requestWithOptions("https://api.store.example/v1/member/addresses", TASK_ADD_ADDRESS, false, 102, false);
					break;
				case R.id.order_pay_layout:
					if (TextUtils.isEmpty(payWay)) {
						ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_pay_way_empty));
						return;
					}
					// Disabled to block a second order while the stock check and order run;
					// failure replies and the payment result enable it again.
					payLayout.setEnabled(false);
					// Captured now because onStart reads the field when it builds the order
					// parameters.
					message = messageEdit.getText().toString();
					requestWithOptions("https://api.store.example/v1/books/check_stock", TASK_CHECK_STOCK, false, 103, false);
					break;
				case R.id.chose_coupon_layout:
					Bundle bundle = new Bundle();
					// priceList is only ever the ArrayList made with the field, so the
					// Serializable cast holds.
					bundle.putSerializable("ProductList",(Serializable)this.priceList);
					bundle.putString("addressId", this.addressId);
					Intent intent = new Intent(this, UseCouponActivity.class);
					intent.putExtras(bundle);
					this.startActivityForResult(intent, REQUEST_CODE_COUPON);
    				break;
				default:
					break;
			}
		}
	}

	@Override
	protected String[] getReceiverActions() {
		// No broadcast actions are registered, which is why onReceiver is empty.
		return new String[0];
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	protected void onCustomMessage(int what, Message msg) {
	}

	@Override
	public Map<String, String> onStart(int task) {
		// A task id not listed below returns null parameters.
		Map<String, String> maps = null;
		switch (task) {
			case TASK_ADDRESS_LIST:
				maps = MgrNet.getShopNet().buildEmptyShopParams(context);
				break;
			case TASK_CALC_PRICE:
				maps = MgrNet.getShopNet().buildOrderSubmitParams(context, addressId,couponCode, priceList);
				break;
			case TASK_CREATE_ORDER:
				maps = MgrNet.getShopNet().buildOrderParams(context, addressId,couponCode, payWay, message, priceList);
				break;
			case TASK_ADD_ADDRESS:
				maps = MgrNet.getShopNet().buildEmptyShopParams(context);
				break;
			case TASK_CHECK_STOCK:
				maps = MgrNet.getShopNet().buildCartGoodsParams(context, priceList);
				break;
			case TASK_COUPON_LIST://请求有效的优惠券列表
				maps = MgrNet.getShopNet().buildOrderTimeParams(context,this.addressId,this.priceList);
				break;
		}
		return maps;
	}

	@Override
	public Map<String, Object> onStartNetParam(int task) {
		return null;
	}

	@Override
	public void onSuccess(int task, String result, boolean isCache) {
		LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + task + "}");
		// An empty body only shows a toast; no task handler runs.
		if(Ex.String().isEmpty(result)) {
			ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_request_result_empty));
		}else {
			ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
			// An unparseable body re-enables the pay button for the two pay tasks and stops. A
			// non-zero status is toasted and then falls through, so each task case below decides
			// how to handle it.
			if(net == null || net.status != 0) {
				if(net == null) {
					LogUtils.log(TAG, " ====> 操作失败：net == null");
					if(task == TASK_CREATE_ORDER || task == TASK_CHECK_STOCK) {
						payLayout.setEnabled(true);
					}
					return;
				}else {
					LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
					ToastUtils.show(currentActivity, net.message);
				}
			}

			switch (task) {
				case TASK_ADDRESS_LIST:
					// net.data is turned back into JSON and parsed into the typed bean; every task
					// case below uses the same round trip.
					String json = new Gson().toJson(net.data);
					addressResult = Ex.T().getString2Cls(json, UserAddressBean.class);
					if (addressResult != null) {
						// The first address is taken as the default; setAddress with type 0 then
						// reloads coupons, and that reply requests the price.
						addressList = addressResult.result;
						if (addressList != null && addressList.size() != 0) {
							//有地址
							setAddress(addressList.get(0), 0);
						}else {
							showNoAddress();
						}
					}else {
						showNoAddress();
					}
					break;
				case TASK_CALC_PRICE:
					// A failed price reply falls back to the no-address view showing the intent
					// total.
					if(net.status == 0)  {
						String resonse = new Gson().toJson(net.data);
						FormPriceDataBean totalPriceResult = Ex.T().getString2Cls(resonse, FormPriceDataBean.class);
						if(totalPriceResult != null) {
							totalPriceResult.dealNull(); // 处理 null 字段
							payLayout.setEnabled(true);
							// Same pink that setAddress uses for an active pay button;
							// showNoAddress turns it grey.
							payLayout.setBackgroundColor(0xFFFF6E9B);
							postPayLayout.setVisibility(View.VISIBLE);
							haveAddressLayout.setVisibility(View.VISIBLE);
							addAddressLayout.setVisibility(View.GONE);
							goodsPriceText.setText("" + totalPriceResult.payableAmountYuan);
							allPriceText.setText("支付" + totalPriceResult.payableAmountYuan + "元");
							postPayText.setText(totalPriceResult.postageYuan + "元");
							postFeeText.setText("（含运费" + totalPriceResult.payablePostageYuan + "元）");
						}
					}else {
						showNoAddress();
					}
					break;
				case TASK_CREATE_ORDER:
					if (net.status == 0) {
						String response = new Gson().toJson(net.data);
						OrderPayBean createOrderResult = Ex.T().getString2Cls(response, OrderPayBean.class);
						if (createOrderResult != null && createOrderResult.order != null && !Ex.String().isEmpty(createOrderResult.order.orderNo)) {
							orderNo = createOrderResult.order.orderNo;
							// Posted once an order number exists, before either payment branch;
							// showErrorDialog posts the same event.
							EventBusUtils.post(new CarTabEvent(1));
							// A code of 0 means nothing is left to charge, so the page goes
							// straight to the order detail instead of starting a Ping++ payment.
							if (createOrderResult.code == 0) {
								ToastUtils.show(context, "支付成功，请继续操作！");
								//进入到详情界面
								Bundle bundle = new Bundle();
								bundle.putString("orderno_intent", "http://h5.store.example/shop/html/order/orderdetail.html?orderno=" + orderNo);
								bundle.putInt("intent_from_comfirm", 1);
								Ex.Activity(currentActivity).start(OrderDetailActivity.class, bundle);
								finish();
							} else {
								LogUtils.log(TAG, "charge:" + new Gson().toJson(createOrderResult.charge));
								PingppLog.DEBUG = true;
								// The charge is passed as JSON; the outcome returns through
								// onActivityResult with Pingpp.REQUEST_CODE_PAYMENT.
								Pingpp.createPayment(this, new Gson().toJson(createOrderResult.charge));
							}
						}
					}else {
						payLayout.setEnabled(true);
						ToastUtils.show(context, net.message);
					}
					break;
				case TASK_ADD_ADDRESS:
					if (net.status == 0) {
						// A successful list fetch only opens the picker; the chosen address comes
						// back under REQUEST_CODE_ADDRESS.
						startActivityForResult(new Intent(this, AddressDialogActivity.class), REQUEST_CODE_ADDRESS);
						currentActivity.overridePendingTransition(R.anim.product_dialog_in_animation, 0); // activity 转场动画
					}else {
						ToastUtils.show(context, net.message);
					}
					break;
				case TASK_CHECK_STOCK:
					// The order is created only after the stock check passes; a failed check shows
					// a dialog whose OK button closes this page.
					if (net.status == 0) {
						//库存检测成功
						requestWithOptions("https://api.store.example/v1/books", TASK_CREATE_ORDER, false, 103, false);
					}else {
						//库存检测失败
						showErrorDialog(net.message);
					}
					break;
				case TASK_COUPON_LIST:
					String couponStr = "";
					UseCouponResult useCouponResult = Ex.T().getString2Cls(new Gson().toJson(net.data), UseCouponResult.class);
					if (useCouponResult != null) {
						List<MyCouponBean> couponList = new ArrayList<>();
						// The first usable coupon is applied automatically; its rule text and
						// result text are joined for display.
						couponList.addAll(useCouponResult.usableCouponList);
						if (couponList.size() == 0 || couponList == null) {
							couponStr = Ex.Android(context).string(R.string.layout_content_unuse);
						}else {
							MyCouponBean bean = couponList.get(0);
							couponCode = bean.codeValue;
							couponStr = "" + bean.promPromotion.promLimitRule.ruleValueShow + (bean.promPromotion.promResult.resultShow);
						}
					}else {
						couponStr = Ex.Android(context).string(R.string.layout_content_unuse);
					}
					setCouponText(couponStr);

					//请求价格
					requestPrice();
					break;
			}
		}
	}

	@Override
	public void onSuccess(int task, InputStream response, HashMap<String, String> headers, boolean isCache) {

	}

	@Override
	public void onError(int task, int statusCode, String response) {
		// The error body may not parse; a null bean leads to a default message or none.
		ResultShop bean = Ex.T().getString2Cls(response, ResultShop.class);
		switch (task) {
			case TASK_ADDRESS_LIST:
			case TASK_CALC_PRICE:
				showNoAddress();
				if(bean != null) {
					ToastUtils.show(context, bean.message);
				}else {
					ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_net_error));
				}
				break;
			case TASK_CREATE_ORDER:
				payLayout.setEnabled(true);
				if(bean != null) ToastUtils.show(context, bean.message);
				break;
			case TASK_CHECK_STOCK:
				payLayout.setEnabled(true);
				if(bean != null) showErrorDialog(bean.message);
				break;
			// A coupon error still requests the price, so the page gets priced without a new
			// coupon.
			case TASK_COUPON_LIST:
				//请求错误默认展示不可使用
				requestPrice();
				setCouponText(Ex.Android(context).string(R.string.layout_content_unuse));
				break;
			// TASK_ADD_ADDRESS errors land here and show the generic network error.
			default:
				ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_net_error));
				break;
		}
	}

	private void showNoAddress() {
		// Shows the intent total with an add-address prompt, hides the address and postage rows
		// and greys the pay button.
		goodsPriceText.setText(allPrice);
		allPriceText.setText("请添加收货地址");
		payLayout.setBackgroundColor(0xFF999999);
		haveAddressLayout.setVisibility(View.GONE);
		addAddressLayout.setVisibility(View.VISIBLE);
		postPayLayout.setVisibility(View.GONE);
	}

	//显示地址信息
	public void setAddress(ShopAddressBean bean, int type) {
		// Stored as a string because the request builders take addressId as a String.
		addressId = bean.id + "";
		haveAddressLayout.setVisibility(View.VISIBLE);
		addAddressLayout.setVisibility(View.GONE);
		payLayout.setBackgroundColor(0xFFFF6E9B);
		buyerNameText.setText(bean.name);
		buyerPhoneText.setText(bean.mobile);
		buyerAddressText.setText(bean.province + bean.city + bean.zone + bean.address);
		//重置价格
		if (type == 0) {
			onStyleClick(); // 这里需要重新获得优惠券列表，并且由优惠券列表的结束回调，触发价格请求
		}else {
			// The picker passes type 1, which keeps the current coupon and only reprices.
			requestPrice();
		}
	}

	private void showErrorDialog(String content) {
		// The dialog only has an OK button; pressing it returns to the cart tab event and closes
		// this page.
		KLDialog.getInstance(currentActivity).showJustOkDialog(content, false, new KLDialogCallback() {
			@Override
			public void onCallback(int tag) {
				KLDialog.getInstance(currentActivity).dismissDialog();
				EventBusUtils.post(new CarTabEvent(1));
				finish();
			}
		});
	}

	private void setCouponText(String couponStr) {
		couponTypeText.setText(couponStr);
		// Placeholder texts ("choose" or "unusable") are grey; any other text, such as a coupon
		// description, is pink.
		if(couponStr.equals(Ex.Android(context).string(R.string.layout_content_chouse)) || couponStr.equals(Ex.Android(context).string(R.string.layout_content_unuse))) {
			couponTypeText.setTextColor(getResources().getColor(R.color.kl_999999));
		}else{
			couponTypeText.setTextColor(getResources().getColor(R.color.kl_ff6e9b));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; any other result leaves the page unchanged.
		if(resultCode == RESULT_OK) {
			if(requestCode == REQUEST_CODE_ADDRESS) {
				setAddress((ShopAddressBean) data.getSerializableExtra("AddressBean"), 1);
			}else if(requestCode == REQUEST_CODE_COUPON) {
				if(data != null) {
					this.couponCode = data.getStringExtra("couponsCode");
					setCouponText(data.getStringExtra("desc"));
					// Without an address no price is requested; the next setAddress reprices with
					// this couponCode.
					if(!TextUtils.isEmpty(addressId)) {
						requestPrice();
					}
				}
			}else if(requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
				payLayout.setEnabled(true);
				// The pay result is turned into a toast, and the page opens the order detail and
				// finishes whatever the result was.
				String result = data.getExtras().getString("pay_result");
				ToastUtils.show(currentActivity, PayResultMessages.getPayMessage(result));
				Bundle bundle = new Bundle();
				bundle.putString("orderno_intent", "http://h5.store.example/shop/html/order/orderdetail.html?orderno=" + orderNo);
				bundle.putInt("intent_from_comfirm", 1);
				Ex.Activity(currentActivity).start(OrderDetailActivity.class, bundle);
				finish();
			}
		}
	}

	@Override
	protected String getPageName() {
		return "OrderConfirmActivity";
	}
}
