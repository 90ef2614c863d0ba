/*
 * Drives a multi-step checkout inside one activity window: a cart list, an address form with a
 * province/city/district wheel picker, an order confirmation panel and a coupon list, each a
 * layout switched between VISIBLE and GONE. Every server call goes through requestWithOptions with
 * a request code, onStart returns the parameters for that code from the current field values, and
 * onSuccess and onError dispatch on the same code to update state and start the next request.
 * Checkout runs a stock check, the address list, an address add or update (or reuse of a saved
 * one), the coupon list and a price calculation. Paying runs a second stock check, order creation
 * and a Pingpp payment whose result comes back in onActivityResult. Shared fields such as
 * cartItems, selectedAddressIndex, addressId, couponId and formPriceList carry state between these
 * steps, so each step must set them before the request that reads them is sent.
 */
package com.dalbero.app.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.util.PayResultMessages;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.shop.adapter.BuyerAddressAdapter;
import com.dalbero.app.ui.shop.adapter.FormCouponAdapter;
import com.dalbero.app.ui.shop.adapter.ShoppingCarAdapter;
import com.dalbero.app.ui.shop.bean.AddAddressResultBean;
import com.dalbero.app.ui.shop.bean.FormPriceBean;
import com.dalbero.app.ui.shop.bean.FormPriceDataBean;
import com.dalbero.app.ui.shop.bean.MyCouponBean;
import com.dalbero.app.ui.shop.bean.OrderPayBean;
import com.dalbero.app.ui.shop.bean.ShopAddressBean;
import com.dalbero.app.ui.shop.bean.UseCouponResult;
import com.dalbero.app.ui.shop.bean.UserAddressBean;
import com.dalbero.app.ui.shop.bean.car.CarGoodsCountBean;
import com.dalbero.app.ui.shop.bean.car.CarItemBean;
import com.dalbero.app.ui.shop.bean.car.CarItemHelper;
import com.dalbero.app.ui.shop.bean.car.CarSkuBean;
import com.dalbero.app.ui.shop.bean.car.ConfSupplierBean;
import com.dalbero.app.ui.shop.bean.car.ErrorMessageBean;
import com.dalbero.app.ui.shop.bean.car.GoodsCarListData;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuAttrBean;
import com.dalbero.app.widget.HorizontalListView;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.LoadingDataView;
import com.dalbero.app.widget.wheelviewlocation.adapter.ListWheelCityAdapter;
import com.dalbero.app.widget.wheelviewlocation.adapter.ListWheelProvinceAdapter;
import com.dalbero.app.widget.wheelviewlocation.adapter.ListWheelZoneAdapter;
import com.dalbero.app.widget.wheelviewlocation.eneity.CityModel;
import com.dalbero.app.widget.wheelviewlocation.eneity.ProvinceModel;
import com.dalbero.app.widget.wheelviewlocation.eneity.ZoneModel;
import com.dalbero.app.widget.wheelviewlocation.service.XmlParserHandler;
import com.dalbero.app.widget.wheelviewlocation.widget.OnWheelChangedListener;
import com.dalbero.app.widget.wheelviewlocation.widget.WheelView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 购物车页面
 *  <p>
 *     包含购物车、结算-添加收货地址、三级联动选择器、确认购买页面</p>
 */
public class ShopCarDialogActivity extends KLSBaseActivity implements View.OnClickListener,OnWheelChangedListener,ExNetIble,ExReceiverIble,IXListViewRefreshListener {
	/**
	 * Tag for debug logs, also passed to the login screen when pull-to-refresh finds no logged-in
	 * user.
	 */
	public static final String TAG = ShopCarDialogActivity.class.getSimpleName();
	@ViewInject(R.id.shopcar_close) private ImageView closeButton;//关闭按钮
	@ViewInject(R.id.show_carlistview) private XListView cartListView;//购物车列表
	@ViewInject(R.id.car_all_price) private TextView allPriceText;//总金额
	@ViewInject(R.id.shopcar_go_buy) private LinearLayout goBuyLayout;//去结算
	@ViewInject(R.id.shopcar_point_view) private LoadingDataView loadingView;//请求数据指示动画
	@ViewInject(R.id.address_back) private ImageView addressBackView;//地址页返回
	@ViewInject(R.id.address_close) private ImageView addressCloseView;//地址页关闭
	@ViewInject(R.id.buyer_name) EditText buyerNameEdit;//输入收货人名字
	@ViewInject(R.id.buyer_phone) EditText buyerPhoneEdit;//输入收货人电话
	@ViewInject(R.id.buyer_address1) EditText buyerAddress1Edit;//输入收货人区域（省市区）
	@ViewInject(R.id.buyer_address2) EditText buyerAddress2Edit;//输入收货人详细地址
	@ViewInject(R.id.address_ok) private Button addressOkButton;//确定
	@ViewInject(R.id.address_horlistview) private HorizontalListView addressHorizontalList;//横向收货地址列表
	@ViewInject(R.id.choose_address_layout) private LinearLayout chooseAddressLayout;//选择地址三级联动主布局
	@ViewInject(R.id.wod_rl_content) private RelativeLayout wodContentLayout;//三级联动背景布局
	@ViewInject(R.id.choose_address_cancle) private TextView chooseAddressCancelView;//选择地址页面上方取消按钮
	@ViewInject(R.id.choose_address_ok) private TextView chooseAddressOkView;//选择地址页面上方确定按钮
	@ViewInject(R.id.id_province) private WheelView provinceWheel;//省
	@ViewInject(R.id.id_city) private WheelView cityWheel;//城市
	@ViewInject(R.id.id_district) private WheelView districtWheel;//区县
	@ViewInject(R.id.start1) TextView startText1;//新增地址时显示，选择已有地址时隐藏
	@ViewInject(R.id.start2) TextView startText2;
	@ViewInject(R.id.start3) TextView startText3;
	@ViewInject(R.id.start4) TextView startText4;
	@ViewInject(R.id.form_back) private ImageView formBackView;//确认订单页面返回
	@ViewInject(R.id.form_close) private ImageView formCloseView;//确认订单页面关闭
	/**
	 * Server cart id of the row being deleted, read from the helper's position field, which
	 * buildCartHelpers fills with cartId; it goes into both the delete URL and its parameters.
	 */
	int cartItemId;//删除购物车的ID
	/**
	 * Index into cartItems, not a list row. The long-click delete sets it to the row minus the
	 * header, and requestCountChange sets it to the button's tag; removeCartItem and
	 * handleCountResult read it only when the response arrives.
	 */
	int selectedPosition;//购物车商品被选中的位置
	/**
	 * Helper of the row whose count is changing; its getQuantity holds the sku id, which onStart
	 * sends with targetCount.
	 */
	private CarItemHelper currentCartItem;//选中的购物车商品
	/**
	 * New quantity sent for a count change: the row's current total minus or plus one.
	 */
	private int targetCount;//数量更改目标值
	private int countDirection;//0为减，1为加
	/**
	 * Index 0 is the add-new slot, so saved address n in the horizontal list is addressList[n -
	 * 1].
	 */
	int selectedAddressIndex;//选择收货人，非0表示选择，0表示新增地址；初始值0
	private UserAddressBean addressData;//收货人信息
	private BuyerAddressAdapter addressAdapter;//收货人列表适配器
	@ViewInject(R.id.form_change_address_layout) private RelativeLayout formChangeAddressLayout;//确认订单页面更改收货人信息主布局
	@ViewInject(R.id.form_buyer_name) private TextView formBuyerNameText;//确认订单页面收货人名字
	@ViewInject(R.id.form_buyer_phone) private TextView formBuyerPhoneText;//确认订单页面收货人电话
	@ViewInject(R.id.form_buyer_address) private TextView formBuyerAddressText;//确认订单页面收货人地址
	@ViewInject(R.id.form_price) private TextView formPriceText;//确认订单页面去付款按钮
	@ViewInject(R.id.form_yunfei) private TextView formShippingText;//确认订单页面运费
	@ViewInject(R.id.form_msg_content) private EditText formMsgEdit;//确认订单页面商家留言
	@ViewInject(R.id.chose_coupon_layout) private RelativeLayout choseCouponLayout;//确认订单页面优惠卷主布局
	@ViewInject(R.id.coupon_type) private TextView couponTypeText;//确认订单页面优惠卷类型
	@ViewInject(R.id.form_pay_group) private RadioGroup formPayGroup;//支付方式选择
	@ViewInject(R.id.form_zhifubao_pay) private RadioButton zhifubaoPayButton;//支付宝
	@ViewInject(R.id.form_weixin_pay) private RadioButton weixinPayButton;//微信支付
	@ViewInject(R.id.form_pay_layout) private LinearLayout formPayLayout;//确认订单页面去支付按钮
	@ViewInject(R.id.coupon_back) private ImageView couponBackView;//优惠卷列表页面返回按钮
	@ViewInject(R.id.coupon_listview) private ListView couponListView;//优惠卷列表
	@ViewInject(R.id.coupon_empty) private RelativeLayout couponEmptyLayout;//优惠卷列表为空
	/**
	 * This activity, kept for building views, adapters, dialogs and resource strings.
	 */
	Context context;
	private ShoppingCarAdapter shoppingCarAdapter;//购物车适配器
	/**
	 * Rows built from the last cart response, purchasable items first; null until the first cart
	 * response arrives. The integer tags on row buttons index into this list.
	 */
	List<CarItemHelper> cartItems;//购物车显示项目
	private FormCouponAdapter formCouponAdapter;//优惠卷单适配器
	private int provinceIndex;//选择省份下标
	private int cityIndex;//选择城市下标
	List<ProvinceModel> provinceList;// 所有省
	protected String provinceName;// 当前选中的省的名称
	protected String cityName;// 当前选中的市的名称
	@ViewInject(R.id.shopcar_dialog_layout) private RelativeLayout shopCarDialogLayout;//购物车页面主布局
	@ViewInject(R.id.address_dialog_layout) RelativeLayout addressDialogLayout;//收货人信息表单页面
	@ViewInject(R.id.form_dialog_layout) RelativeLayout formDialogLayout;//确认订单页面
	@ViewInject(R.id.form_coupon_layout) RelativeLayout formCouponLayout;//优惠卷列表页面
	@ViewInject(R.id.shopcar_empty_layout) private RelativeLayout shopCarEmptyLayout;//购物车为空页面
	/**
	 * Keyed by confSupplier.name with the first supplier bean seen for that name; refreshCartItems
	 * replaces it on every cart load.
	 */
	private HashMap<String,ConfSupplierBean> supplierMap = new HashMap<>();//购物车中的供应商列表
	/**
	 * The same list object is handed to the adapter in refreshCartList, so callers clear and
	 * refill it rather than assign a new list.
	 */
	private List<CarItemHelper> displayItems = new ArrayList<>();//当前视图显示的项目
	private List<CarItemBean> cartItemBeans = new ArrayList<>();//服务器返回的购物车项目列表
	/**
	 * Used as a set of supplier names among the checked rows; checkout continues only when it
	 * holds exactly one name.
	 */
	private HashMap<String,String> selectedSuppliers = new HashMap<>();//用户当前选中的供应商列表
	private String totalPriceText = "";//结算金额显示文本
	String buyerName = "";//收货人名字
	String buyerPhone = "";//收货人电话
	String buyerAddress1 = "";//收货人收货人区域（省市区）
	String buyerAddress2 = "";//收货人收货人详细地址
	private String addressId = "";//收货地址ID
	private String chargeId = "";//支付返回的订单号
	private List<ShopAddressBean> addressList = new ArrayList<>();//收货人列表数据
	/**
	 * buildFormPriceList clears and refills this same list and returns it, so assigning its result
	 * here keeps the same object. Price, coupon, stock and order requests all send it.
	 */
	private List<FormPriceBean> formPriceList = new ArrayList<>();//结算商品参数
	/**
	 * Stays empty until a pay radio button is checked; the pay button refuses to start while it is
	 * empty.
	 */
	String payWay = "";//支付方式微信ali相对应
	private String formMessage = "";//用户在确认订单页面添加的商家留言
	boolean fromFormChange = false;//true表示从表单页面进入地址列表
	private int couponMode = 0;//0自动选用第一张可用优惠卷，1显示优惠卷列表
	String couponId = "";//可用优惠卷ID
	/**
	 * Passed to the coupon adapter as the highlighted row; changing the address resets it to 0.
	 */
	int couponPosition = 0;//点击优惠卷的位置
	List<MyCouponBean> couponList = new ArrayList<>();//可使用的优惠卷列表
	/**
	 * Colors for the enabled and disabled states of the address OK button; ORANGE_COLOR also marks
	 * the pay layout as active.
	 */
	private static final int ORANGE_COLOR = 0xFFFF6E9B;
	private static final int GRAY_BG_COLOR = 0xFFE1E1E1;
	private static final int WHITE_COLOR = 0xFFFFFFFF;
	private static final int GRAY_TEXT_COLOR = 0xFF363636;
	/**
	 * Request codes given to requestWithOptions and returned as what to onStart, onSuccess and
	 * onError, so each must be distinct.
	 */
	private static final int REQ_ADDRESS_LIST = 2;
	private static final int REQ_ADDRESS_UPDATE = 3;
	private static final int REQ_ADDRESS_ADD = 4;
	private static final int REQ_CALC_PRICE = 5;
	private static final int REQ_CREATE_ORDER = 6;
	private static final int REQ_CHECK_STOCK_PAY = 7;
	public static final int REQ_CART_LIST = 0;//获取购物车列表
	public static final int REQ_DELETE_CART_ITEM = 1;//删除购物车商品
	public static final int REQ_CART_COUNT_CHANGE = 8;//购物车商品数量更改
	public static final int REQ_CHECK_STOCK_CHECKOUT = 9;//结算前检查库存
	public static final int REQ_COUPON_LIST = 10;//优惠卷列表
	/**
	 * Runs the address OK logic when the keyboard action key is pressed in the detail address
	 * field, but only while the OK button is enabled, that is while all four fields are filled.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				// IME_NULL is the action id reported for the Enter key, so a hardware Enter also
				// submits.
				if ((keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_NULL
						|| keyCode == EditorInfo.IME_ACTION_GO || keyCode == EditorInfo.IME_ACTION_SEND
						|| keyCode == EditorInfo.IME_ACTION_DONE) && addressOkButton.isEnabled()) {
					// The add-new slot posts a new address; the buyer fields are already current
					// because the text watchers copy every edit into them.
					if (selectedAddressIndex == 0) {
						requestWithOptions("https://api.mall.example/v1/member/addresses",  REQ_ADDRESS_ADD, false, 103, false);
					} else {
						ShopAddressBean shopAddressBean = addressList.get(selectedAddressIndex - 1);
						buyerName = buyerNameEdit.getText().toString();
						buyerPhone = buyerPhoneEdit.getText().toString();
						buyerAddress1 = buyerAddress1Edit.getText().toString();
						buyerAddress2 = buyerAddress2Edit.getText().toString();

						// The saved region is compared as province, city and zone joined with no
						// separator, the same form the form field shows; for example "A" + "B" +
						// "C" must equal the field text "ABC". When nothing changed, the update
						// request is skipped and the saved id goes straight to the coupon step.
						if (buyerName.equals(shopAddressBean.name) && buyerPhone.equals(shopAddressBean.mobile)
								&& buyerAddress1.equals(shopAddressBean.province + shopAddressBean.city + shopAddressBean.zone)
								&& buyerAddress2.equals(shopAddressBean.address)) {
							requestCouponsForAddress(shopAddressBean.id + "");
						} else {
							requestWithOptions("https://api.mall.example/v1/member/addresses/" + shopAddressBean.id,  REQ_ADDRESS_UPDATE, false, 105, false);
						}
					}
				}
				// Returning false leaves the key event to the default editor handling.
				return false;
			}
	};
	/**
	 * Name of the district chosen on the wheels, joined into the region text when the picker is
	 * confirmed.
	 */
	protected String districtName = "";// 当前选中的地区的名称
	/**
	 * Region code sent with address add and update. The wheels set it, and so does
	 * updateAddressViews with the saved address's comAreaCode.
	 */
	protected String districtCode = "";// 当前选中的地区的邮政编码
	@Override protected int getLayoutId() { return R.layout.activity_shaop_car_dialog; }
	@Override protected void initView() {
		// Makes the window full width and only as tall as its content, so the activity shows as a
		// bottom dialog.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		context = this;
		setIbles(this,this);
	}
	@Override
	protected void initData() {
		setupCartViews();//设置购物车信息
		loadingView.setReLoadListener(new LoadingDataView.ReLoadListener() { @Override public void reload() { reloadCart(); } });//等待数据动画上的点击事件
		// The OK button starts disabled and grey; checkAddressInput and updateAddressViews enable
		// it later.
		addressOkButton.setBackgroundColor(GRAY_BG_COLOR);
		addressOkButton.setTextColor(GRAY_TEXT_COLOR);
		addressOkButton.setEnabled(false);
		// The region field takes no focus or keyboard, so a tap reaches onClick and opens the
		// wheel picker instead.
		buyerAddress1Edit.setFocusable(false);
		buyerAddress1Edit.setFocusableInTouchMode(false);
		buyerAddress2Edit.setOnEditorActionListener(editorActionListener);
		addressBackView.setOnClickListener(this);
		addressCloseView.setOnClickListener(this);
		buyerAddress1Edit.setOnClickListener(this);
		addressOkButton.setOnClickListener(this);
		chooseAddressCancelView.setOnClickListener(this);
		chooseAddressOkView.setOnClickListener(this);
		// 添加change事件
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
		// Must run before the province adapter and updateProvinceWheel, because both read
		// provinceList.
		loadProvinceData();// 解析省市区数据
		provinceWheel.setViewAdapter(new ListWheelProvinceAdapter(context, provinceList));
		// 设置可见条目数量
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		// Fills the city and district wheels and the name and code fields for the province shown
		// first.
		updateProvinceWheel();
		formChangeAddressLayout.setOnClickListener(this);
		formBackView.setOnClickListener(this);//确认订单页面返回按钮事件
		formCloseView.setOnClickListener(this);//确认订单页面关闭按钮事件
		formPayLayout.setOnClickListener(this);//确认订单页面去支付按钮事件
		choseCouponLayout.setOnClickListener(this);//确认订单页面优惠券单事件
		// Maps the checked radio button to the payWay value sent with the order: the zhifubao
		// button gives "ali" and any other id gives "wx".
		formPayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.form_zhifubao_pay) {
					payWay = "ali";
				} else {
					payWay = "wx";
				}
			}
		});
		couponBackView.setOnClickListener(this);//优惠卷列表返回按钮
		formCouponAdapter = new FormCouponAdapter(context, couponList);
		couponListView.setAdapter(formCouponAdapter);
		// Picking a coupon switches to list mode, stores its code in couponId and its rule text
		// plus result text as the label, then asks the server for the price again with that
		// coupon.
		couponListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				couponMode = 1;
				couponPosition = position;
				MyCouponBean coupon = couponList.get(position);
				couponId = coupon.codeValue;
				setCouponText(coupon.promPromotion.promLimitRule.ruleValueShow + coupon.promPromotion.promResult.resultShow);
				requestCalcPrice();
			}
		});
	}

	@Override
	protected void initListeners() {
		bindAddressWatchers();
	}
	/**
	 * Runs on every return to the activity, so the cart is fetched again with the loading view
	 * shown.
	 */
	@Override protected void onResume() { super.onResume(); reloadCart(); }//每次屏幕激活时请求购物车列表
	/**
	 * Closes with a slide-out animation in place of the default transition; every close button and
	 * a finished payment route through here.
	 */
	@Override public void onBackPressed() { finish(); ((Activity) context).overridePendingTransition(0,R.anim.product_dialog_out_animation); }
	@Override public void onClick(View v) {
		// The minus and plus buttons skip the fast-click guard so quantities can be tapped
		// repeatedly; any other click inside the guard window only shows a toast.
		if (v.getId() != R.id.shopping_car_goods_view_count_subtraction
				&& v.getId() != R.id.shopping_car_goods_view_count_add
				&& TimeFormatter.getInstance().isFastClick()) {
			ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_is_fast));
		} else {
			switch (v.getId()) {
				case R.id.shopcar_close: {//点击购物车页面关闭按钮
					onBackPressed();
					break;
				}
				case R.id.shopcar_go_buy: {//点击购物车页面去结算按钮
					// Rebuilds the checked items and their supplier set before the count check.
					// For example, checked rows from two suppliers give a size of 2 and the second
					// toast.
					formPriceList = buildFormPriceList();
					if (selectedSuppliers.size() <= 0) {
						ToastUtils.show(currentActivity, "每次结算至少选一个仓哦！");
					} else if (selectedSuppliers.size() > 1) {
						ToastUtils.show(currentActivity, "每次结算只允许一个仓哦！");
					} else { requestWithOptions("https://api.mall.example/v1/books/check_stock", REQ_CHECK_STOCK_CHECKOUT, false, 103, false); }
					break;
				}
				// Back from the address form to the cart, with the slide-in animation on the cart
				// layout.
				case R.id.address_back:
					shopCarDialogLayout.setVisibility(View.VISIBLE);
					shopCarDialogLayout.setAnimation(AnimationUtils.loadAnimation(context,R.anim.product_dialog_in_animation));
					addressDialogLayout.setVisibility(View.GONE);
					break;
				case R.id.address_close:
					onBackPressed();
					break;
				// Hides the OK button while the wheel picker covers the form, and shows it again
				// on confirm or cancel.
				case R.id.buyer_address1:
					chooseAddressLayout.setVisibility(View.VISIBLE);
					addressOkButton.setVisibility(View.GONE);
					break;
				case R.id.choose_address_ok:
					// Joins the three names with no separator, matching the form used when
					// comparing against a saved address.
					buyerAddress1Edit.setText(provinceName + cityName + districtName);
					chooseAddressLayout.setVisibility(View.GONE);
					addressOkButton.setVisibility(View.VISIBLE);
					break;
				case R.id.choose_address_cancle:
					chooseAddressLayout.setVisibility(View.GONE);
					addressOkButton.setVisibility(View.VISIBLE);
					break;
				case R.id.address_ok: {//表单页面输入框确定按钮
					// Reads the fields here as well, so the values match the text on screen at the
					// moment of the click.
					buyerName = buyerNameEdit.getText().toString();
					buyerPhone = buyerPhoneEdit.getText().toString();
					buyerAddress1 = buyerAddress1Edit.getText().toString();
					buyerAddress2 = buyerAddress2Edit.getText().toString();
					if (selectedAddressIndex == 0) {
						requestWithOptions("https://api.mall.example/v1/member/addresses",  REQ_ADDRESS_ADD, false, 103, false);
					} else {
						ShopAddressBean shopAddressBean = addressList.get(selectedAddressIndex - 1);
						if (buyerName.equals(shopAddressBean.name) && buyerPhone.equals(shopAddressBean.mobile)
								&& buyerAddress1.equals(shopAddressBean.province + shopAddressBean.city + shopAddressBean.zone)
								&& buyerAddress2.equals(shopAddressBean.address)) {
							requestCouponsForAddress(shopAddressBean.id + "");
						} else { requestWithOptions("https://api.mall.example/v1/member/addresses/" + shopAddressBean.id,  REQ_ADDRESS_UPDATE, false, 105, false); }
					}
					break;
				}
				case R.id.chose_coupon_layout: {//表单页面优惠劵单点击事件
					// List mode makes the coupon response refresh the list instead of picking the
					// first coupon for you.
					couponMode = 1;
					requestCoupons();
					formDialogLayout.setVisibility(View.GONE);
					formCouponLayout.setVisibility(View.VISIBLE);
					formCouponLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.product_dialog_in_animation));
					break;
				}
				case R.id.coupon_back: {//优惠卷列表页面返回按钮
					formCouponLayout.setVisibility(View.GONE);
					formDialogLayout.setVisibility(View.VISIBLE);
					formDialogLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.product_dialog_in_animation));
					break;
				}
				case R.id.form_back: {//表单页面点击返回按钮
					// Returning from the order panel goes back to the address step. If the add-new
					// slot was selected it points at the first saved address, but the address list
					// response resets the index again from the list size.
					fromFormChange = true;
					if (selectedAddressIndex == 0) selectedAddressIndex = 1;
					requestWithOptions("https://api.mall.example/v1/member/addresses",  REQ_ADDRESS_LIST, false, 102, false);//收货地址列表
					addressDialogLayout.setVisibility(View.VISIBLE);
					addressDialogLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.product_dialog_in_animation));
					formDialogLayout.setVisibility(View.GONE);
					break;
				}
				case R.id.form_close: {//表单页面点击关闭按钮
					onBackPressed();
					break;
				}
				case R.id.form_change_address_layout: {//表单页面更改收货地址
					fromFormChange = true;
					// A new address starts coupon selection over, so the highlighted coupon row
					// goes back to the first.
					couponPosition = 0;
					if (selectedAddressIndex == 0) selectedAddressIndex = 1;
					requestWithOptions("https://api.mall.example/v1/member/addresses",  REQ_ADDRESS_LIST, false, 102, false);
					addressDialogLayout.setVisibility(View.VISIBLE);
					addressDialogLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.product_dialog_in_animation));
					formDialogLayout.setVisibility(View.GONE);
					break;
				}
				case R.id.form_pay_layout: {//表单页面点击支付按钮，检查库存
					if (TextUtils.isEmpty(payWay)) { ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_pay_way_empty)); }
					else {
						// Disables the pay button so a second tap cannot create a second order;
						// the failure paths and the payment result enable it again.
						formPayLayout.setEnabled(false);
						formMessage = formMsgEdit.getText().toString();
						requestWithOptions("https://api.mall.example/v1/books/check_stock",  REQ_CHECK_STOCK_PAY, false, 103, false);
					}
					break;
				}
				case R.id.shopping_car_goods_view_check_by_type: {//头部分组条目按钮，全选或全不选，一个供应商标示数据
					// The row tag is an index into cartItems; any row of a supplier toggles that
					// supplier's whole group.
					toggleSupplierCheck((int) v.getTag(R.id.shopping_car_goods_view_check_by_type));
					break;
				}
				case R.id.shopping_car_goods_view_check: {//单个条目按钮，选中或者未选中
					toggleItemCheck((int) v.getTag(R.id.shopping_car_goods_view_check));
					break;
				}
				case R.id.shopping_car_goods_view_count_subtraction: {//商品数量减按钮
					// Example: a total of 1 gives a target of 0, which shows the minimum toast and
					// sends nothing.
					int pos = (int) v.getTag(R.id.shopping_car_goods_view_count_subtraction);
					targetCount = cartItems.get(pos).getTotal() - 1;
					countDirection = 0;
					if (targetCount <= 0) { ToastUtils.show(currentActivity, "最少选1件哦"); }
					else { requestCountChange(pos); }
					break;
				}
				case R.id.shopping_car_goods_view_count_add: {//商品数量加按钮
					int pos = (int) v.getTag(R.id.shopping_car_goods_view_count_add);
					targetCount = cartItems.get(pos).getTotal() + 1;
					countDirection = 1;
					// A total of 99 gives a target of 100, which is ignored with no message, so 99
					// is the highest count this button can request.
					if (targetCount <= 99) requestCountChange(pos);
					break;
				}
			}
		}
	}

	/**
	 * Sends addressId and formPriceList, so requestCouponsForAddress sets the address before
	 * calling this.
	 */
	private void requestCoupons() { requestWithOptions("https://api.mall.example/v1/coupons/vaildCouponList", REQ_COUPON_LIST, false, 103, false); }
	/**
	 * Sends addressId, couponId and formPriceList; a success shows the order panel, and a failure
	 * greys out the pay button.
	 */
	final void requestCalcPrice() { requestWithOptions("https://api.mall.example/v1/books/calcPrice", REQ_CALC_PRICE, false, 103, false); }

	/**
	 * No broadcast actions are registered, so onReceiver is never given an intent.
	 */
	@Override protected String[] getReceiverActions() {
		return null;
	}

	@Override public void onReceiver(Intent intent) { }

	@Override protected void onCustomMessage(int what, Message msg) {}

	/**
	 * Builds the request parameters for a request code from the field values at send time; a code
	 * with no case returns null.
	 */
	@Override public Map<String, String> onStart(int what) {
		Map<String,String> params = null;
		switch(what){
			case REQ_CART_LIST:
				params = MgrNet.getShopNet().buildEmptyShopParams(context);
				break;
			case REQ_DELETE_CART_ITEM://删除购物车数据
				params = MgrNet.getShopNet().buildSkuParams(context, ""+cartItemId);
				break;
			case REQ_ADDRESS_LIST://地址列表
				params = MgrNet.getShopNet().buildEmptyShopParams(context);
				break;
			case REQ_ADDRESS_UPDATE:
				// The region is sent as districtCode, which is the last selection made on the
				// wheels. The text in buyerAddress1Edit is never parsed. If the wheels were not
				// moved since the address was chosen, the code is that address's own.
				params = MgrNet.getShopNet().buildAddressUpdateParams(context, "" + addressList.get(selectedAddressIndex - 1).id, buyerName, buyerPhone, districtCode, buyerAddress2, "");
				break;
			case REQ_ADDRESS_ADD:
				params = MgrNet.getShopNet().buildAddressParams(context, buyerName, buyerPhone, districtCode, buyerAddress2, "");
				break;
			case REQ_CALC_PRICE:
				params = MgrNet.getShopNet().buildOrderSubmitParams(context, addressId, couponId, formPriceList);
				break;
			case REQ_CREATE_ORDER:
				params = MgrNet.getShopNet().buildOrderParams(context, addressId, couponId, payWay, formMessage, formPriceList);
				break;
			case REQ_CHECK_STOCK_PAY:
				params = MgrNet.getShopNet().buildCartGoodsParams(context, formPriceList);
				break;
			case REQ_CART_COUNT_CHANGE:
				// Sends the new quantity and the sku id stored in the helper's quantity field.
				params = MgrNet.getShopNet().buildSkuQuantityParams(context, ""+targetCount, ""+currentCartItem.getQuantity());
				break;
			case REQ_CHECK_STOCK_CHECKOUT:
				// Rebuilds the checked-item list here, which also clears and refills formPriceList
				// and selectedSuppliers.
				params = MgrNet.getShopNet().buildCartGoodsParams(context, buildFormPriceList());
				break;
			case REQ_COUPON_LIST:
				// Coupons depend on both the delivery address and the items being bought.
				params = MgrNet.getShopNet().buildOrderTimeParams(context, addressId, formPriceList);
				break;
		}
		return params;
	}

	@Override public Map<String,Object> onStartNetParam(int what) { return null; }

	/**
	 * Parses every response into ResultShop, whose status 0 means success. Each case converts
	 * net.data through a Gson round trip into its own bean type.
	 */
	@Override
	public void onSuccess(int what,String result,boolean isCache) {
		LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what +"}");
		// An empty body only shows a toast, and no request case runs.
		if (Ex.String().isEmpty(result)) { ToastUtils.show(context, R.string.content_tip_request_result_empty); }
		else {
		    ResultShop net = Ex.T().getString2Cls(result,ResultShop.class);
		    if (net==null || net.status!=0){
			    if (net==null) LogUtils.debug(TAG, " ====> 操作失败：net == null");
			    else {
				    LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
				    ToastUtils.show(currentActivity, net.message);
			    }

				// The cart list request stops on a null or non-zero result, and every request stops
				// on a null result. Otherwise the request enters the switch below, and each case
				// checks net.status itself.
				if (what==REQ_CART_LIST) {
					loadingView.showLoadFailed();
					return;
				}
				// A null result on the pay path enables the pay button again, because no later
				// case will.
				if (net==null) { if (what==REQ_CHECK_STOCK_PAY || what==REQ_CREATE_ORDER) formPayLayout.setEnabled(true); return; }
			}

			switch(what){
				case REQ_CART_LIST:
					loadingView.hideLoading();
					shopCarEmptyLayout.setVisibility(View.GONE);
					refreshListTime(false);
					cartItemBeans.clear();
					// net.data is untyped, so it is written back to JSON and read again as the
					// cart bean.
					GoodsCarListData cartData = Ex.T().getString2Cls(new Gson().toJson(net.data), GoodsCarListData.class);
					cartItemBeans.addAll(cartData.cart);
					refreshCartItems(cartItemBeans);
					break;
				case REQ_DELETE_CART_ITEM:// 删除购物车数据
					if (net.status ==0) removeCartItem();
					else ToastUtils.show(currentActivity, net.message);
					break;
				case REQ_ADDRESS_LIST:// 请求地址信息
					addressData = Ex.T().getString2Cls(new Gson().toJson(net.data), UserAddressBean.class);
					if(addressData!=null){
						addressList = addressData.result;
						// One more slot than there are saved addresses, for the add-new entry at
						// index 0.
						addressAdapter = new BuyerAddressAdapter(context, addressList.size()+1);
						addressHorizontalList.setAdapter(addressAdapter);
						// Selects the first saved address when one exists, else the add-new slot;
						// this overrides any index set before the request.
						selectedAddressIndex = addressList.size() != 0 ? 1 : 0;
						updateAddressViews();
					}
					break;
				case REQ_ADDRESS_UPDATE:// 更新收货信息
					// After a successful update the same saved id moves on to the coupon step.
					if (net.status == 0) requestCouponsForAddress(addressList.get(selectedAddressIndex - 1).id + "");
					break;
				case REQ_ADDRESS_ADD:
					AddAddressResultBean addResult = Ex.T().getString2Cls(new Gson().toJson(net.data), AddAddressResultBean.class);
					// The id of the new address comes from the result field of the add response.
					if(net.status == 0)  requestCouponsForAddress("" + addResult.result);
					else ToastUtils.show(context, net.message);
					break;
				case REQ_CALC_PRICE:
					if (net.status==0) {
						FormPriceDataBean formPrice = Ex.T().getString2Cls(new Gson().toJson(net.data), FormPriceDataBean.class);
						if(formPrice != null){
							// dealNull fills missing fields of the price bean before showFormPrice
							// reads them.
							formPrice.dealNull();
							showFormPrice(formPrice);
						}
					} else { onStyleClick(); }
					break;
				case REQ_CREATE_ORDER:
					if(net.status==0){
						OrderPayBean payData = Ex.T().getString2Cls(new Gson().toJson(net.data), OrderPayBean.class);
						if(payData!=null && payData.order !=null && ! Ex.String().isEmpty(payData.order.orderNo)){
							// Code 0 means nothing is left to pay, so the page closes without a
							// payment screen. Any other code hands the charge JSON to Pingpp,
							// whose result arrives in onActivityResult.
							if (payData.code==0) {
								ToastUtils.show(context, "支付成功，请继续操作！");
								onBackPressed();
							}else{
								LogUtils.debug(TAG, "charge:"+new Gson().toJson(payData.charge));
								chargeId = payData.order.orderNo;
								PingppLog.DEBUG = true;
								Pingpp.createPayment(this, new Gson().toJson(payData.charge));
							}
						}
					}else{
						formPayLayout.setEnabled(true);//让按钮在获取数据最后可点；
						ToastUtils.show(context, net.message);
					}
					break;
				case REQ_CHECK_STOCK_PAY:
					// Stock is still available, so the order is created with the current address,
					// coupon, payWay and message.
					if (net.status==0) requestWithOptions("https://api.mall.example/v1/books", REQ_CREATE_ORDER, false, 103, false);
					else { formPayLayout.setEnabled(true); showMessageDialog(net.message); }
					break;
				case REQ_CART_COUNT_CHANGE:// 购物车商品数量
					handleCountResult(net);
					break;
				case REQ_CHECK_STOCK_CHECKOUT:
					// A non-zero status was already shown as a toast above, so checkout stops
					// here.
					if (net.status != 0) break;
					fromFormChange = false;
					// Starts the address step on the add-new slot; the address list response
					// selects the first saved address if any exist.
					selectedAddressIndex = 0;
					requestWithOptions("https://api.mall.example/v1/member/addresses",  REQ_ADDRESS_LIST, false, 102, false);//收货地址列表
					addressDialogLayout.setVisibility(View.VISIBLE);
					addressDialogLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.product_dialog_in_animation));
					shopCarDialogLayout.setVisibility(View.GONE);
					break;
				case REQ_COUPON_LIST:
					UseCouponResult couponResult = Ex.T().getString2Cls(new Gson().toJson(net.data), UseCouponResult.class);
					if(couponResult!=null){
						couponList.clear();
						couponList.addAll(couponResult.usableCouponList);
						// Auto mode takes the first usable coupon, or the unused label with an
						// empty couponId when none exist, and then fetches the price. List mode
						// only refreshes the list and its empty view.
						if (couponMode == 0) {// 自动选用第一张优惠卷
							String couponUse;
							if (couponList.size() != 0 && couponList != null) {
								MyCouponBean coupon = couponList.get(0);
								couponId = coupon.codeValue;
								couponUse = coupon.promPromotion.promLimitRule.ruleValueShow + coupon.promPromotion.promResult.resultShow;
							} else {
								couponId = "";
								couponUse = Ex.Android(context).string(R.string.layout_content_unuse);
							}
							setCouponText(couponUse);
							requestCalcPrice();
						}else{ updateCouponEmpty(couponList); formCouponAdapter.updateCoupons(couponPosition, couponList); }
					}
					break;
			}
		}
	}

	@Override public void onSuccess(int i, InputStream inputStream, HashMap<String, String> hashMap, boolean b) { }
	/**
	 * strMsg is parsed as an error bean; when that gives null, showError falls back to the raw
	 * message.
	 */
	@Override
	public void onError(int what,int errorNo,String strMsg) {
		ErrorMessageBean net = Ex.T().getString2Cls(strMsg, ErrorMessageBean.class);
		switch(what){
			case REQ_CART_LIST: refreshListTime(false); loadingView.showNetError(); break;
			case REQ_ADDRESS_LIST: case REQ_CALC_PRICE:
				// A failed address list or price request greys out the pay button with the
				// add-address prompt.
				onStyleClick();showError(net, strMsg);break;
			case REQ_ADDRESS_UPDATE: case REQ_ADDRESS_ADD: showError(net, strMsg); break;
			case REQ_CHECK_STOCK_PAY: formPayLayout.setEnabled(true); showMessageDialog(net != null ? net.message : strMsg); break;
			case REQ_CREATE_ORDER: formPayLayout.setEnabled(true); showError(net, strMsg); break;
			case REQ_CART_COUNT_CHANGE: showError(net, strMsg); break;
			case REQ_CHECK_STOCK_CHECKOUT:
				// errorNo 10 reloads the cart and shows the error. errorNo 466 with status 11 to
				// 14 shows the message in a confirm dialog that leads to the address step, other
				// statuses under 466 do nothing, and any other errorNo shows the generic network
				// toast.
				switch (errorNo) {
					case 10:
						refreshCartList();
						showError(net,strMsg);
						break;
					case 466:
						if (net == null) break;
						switch (net.status) {
							case 13: showConfirmDialog(net.message); break;
							case 14: showConfirmDialog(net.message); break;
							case 12: showConfirmDialog(net.message); break;
							case 11: showConfirmDialog(net.message); break;
						}
						break;
					default:
						ToastUtils.show(context,Ex.Android(context).string(R.string.content_tip_net_error));
						break;
				}
				break;
			case REQ_COUPON_LIST:
				couponList.clear();
				// A failed coupon request counts as having no coupons; auto mode still fetches the
				// price with an empty couponId so the order panel can appear.
				if (couponMode == 0) {
					couponId = "";
					setCouponText(Ex.Android(context).string(R.string.layout_content_unuse));
					requestCalcPrice();
				}else{ updateCouponEmpty(couponList); formCouponAdapter.updateCoupons(couponPosition, couponList); }
				break;
		}
	}

	/**
	 * Shows the empty view exactly when the given list has no coupons.
	 */
	private void updateCouponEmpty(List<MyCouponBean> couponList) {
		if (couponList.size() == 0) { couponEmptyLayout.setVisibility(View.VISIBLE); }
		else { couponEmptyLayout.setVisibility(View.GONE); }
	}

	private void showError(ErrorMessageBean net,String strMsg) {
		if (net != null) ToastUtils.show(context, net.message);
		else ToastUtils.show(context, strMsg);
	}

	/**
	 * Shows a message with one button that only dismisses the dialog.
	 */
	private void showMessageDialog(String msg) {//显示消息框
		KLDialog.getInstance(currentActivity).showJustOkDialog(msg, false, new KLDialogCallback() {
			@Override
			public void onClick(int which) {
				KLDialog.getInstance(currentActivity).dismissDialog();
			}
		});
	}
	/**IXListViewRefreshListener*/
	@Override
	public void onRefresh() {
		// Pull-to-refresh needs a logged-in user; otherwise the login screen opens with this
		// page's tag.
		if (KLApplication.isLoggedIn()) {
			refreshListTime(true);
			refreshCartList();
		} else KLApplication.startLogin(currentActivity,TAG);
	}
	/**
	 * Shared by onResume and the loading view's reload tap: stamps the refresh time, shows the
	 * spinner and requests the cart.
	 */
	private void reloadCart() { refreshListTime(true);loadingView.showLoading();refreshCartList(); }//刷新购物车列表

	/**
	 * true sets the list's last-refresh label, and false stops the pull-to-refresh animation; both
	 * use the current time in the "MM-dd HH:mm" pattern.
	 */
	private void refreshListTime(boolean isRefresh) {
		if (isRefresh) cartListView.setRefreshTime(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),"MM-dd HH:mm"));
		else cartListView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),"MM-dd HH:mm"));
	}

	/**
	 * Runs once from initData: binds the close and checkout buttons, enables pull-to-refresh,
	 * sends the first cart request and shows the spinner.
	 */
	private void setupCartViews() {
		closeButton.setOnClickListener(this);
		goBuyLayout.setOnClickListener(this);
		cartListView.setPullRefreshEnable(this);
		refreshCartList();
		setupLongClick();
		loadingView.showLoading();
	}

	/**
	 * Sends the cart request and binds a new adapter over displayItems and supplierMap at once.
	 * Row button clicks reach onClick, and the total shows "0" until rows are checked.
	 */
	final void refreshCartList() {
		requestWithOptions("https://api.mall.example/v1/carts",  REQ_CART_LIST, false, 102, false);
		shoppingCarAdapter = new ShoppingCarAdapter(displayItems, supplierMap, context, 1);
		shoppingCarAdapter.setItemClickListener(this);
		cartListView.setAdapter(shoppingCarAdapter);
		shoppingCarAdapter.notifyDataSetChanged();
		allPriceText.setText("0");
	}

	private void setupLongClick() {
		cartListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				LogUtils.debug(TAG, "onItemLongClick");
				KLDialog.getInstance(currentActivity).showSelectDialog("删除该商品？", Ex.Android(context).string(R.string.layout_yes), Ex.Android(context).string(R.string.layout_content_think), new KLDialogCallback() {
					@Override
					public void onClick(int which) {
						KLDialog.getInstance(currentActivity).dismissDialog();
						// Only the confirm button deletes; either button closes the dialog first.
						if (which == KLDialogCallback.CONFIRM) {
							// The list header takes position 0, so row n is cartItems[n - 1].
							selectedPosition = position - 1;
							// cartItemId is the server cart id, read from the position field that
							// buildCartHelpers filled.
							cartItemId = cartItems.get(selectedPosition).getPosition();
							requestWithOptions("https://api.mall.example/v1/carts/" + cartItemId, REQ_DELETE_CART_ITEM, false, 106, false);
						}
					}
				});
				return true;//返回true才不走短按事件，否则也会走parent.onItemClick
			}
		});
	}

	/**
	 * Rebuilds every row from a cart response. Checked state is cleared, so all rows come back
	 * unchecked and the total is not recalculated here.
	 */
	private void refreshCartItems(List<CarItemBean> cartItemBeans) {
		supplierMap.clear();
		displayItems.clear();
		shoppingCarAdapter.clearCheckedState();
		supplierMap = buildSupplierMap(cartItemBeans);
		cartItems = buildCartHelpers(cartItemBeans, supplierMap);
		if (cartItems.size() == 0) { shopCarEmptyLayout.setVisibility(View.VISIBLE); }
		else { shopCarEmptyLayout.setVisibility(View.GONE); }
		displayItems.addAll(cartItems);
		shoppingCarAdapter.notifyDataSetChanged();
	}

	/**按供应商生成购物车项目，可结算的在前，缺货/下架的在后*/
	private List<CarItemHelper> buildCartHelpers(List<CarItemBean> cartItemBeans, HashMap<String, ConfSupplierBean> selectedSupplier) {
		List<CarItemHelper> cartCanShoppingItem = new ArrayList<>(10);
		List<CarItemHelper> cartOutStockItem = new ArrayList<>(10);
		for(Map.Entry<String,ConfSupplierBean> supplier:selectedSupplier.entrySet()){
			String supplierId = supplier.getKey();
			ConfSupplierBean confSupplier = supplier.getValue();
			for(int i=0;i<cartItemBeans.size();i++){
				CarItemBean item = cartItemBeans.get(i);
				if (item.product != null && supplierId.equals(item.product.confSupplier.name)) {
					CarItemHelper cartItem = new CarItemHelper();
					cartItem.setItem(item);
					cartItem.setEditable(false);
					// Field mapping used across this file: label is the supplier name, quantity
					// holds the sku id, position holds the cart id, rank holds sku.price for
					// totals and brand holds the display price.
					cartItem.setLabel(supplierId);
					cartItem.setOutOfStock(false);
					cartItem.setQuantity(item.sku.skuId);
					cartItem.setPosition(item.cartId);
					cartItem.setChecked(false);
					cartItem.setAllSelected(false);
					cartItem.setTip(item.product.originalPriceYuan);
					// A quantity of 0 or less shows as 1.
					cartItem.setTotal(item.quantity <= 1 ? 1 : item.quantity);
					// Flags rows whose cart quantity exceeds the current stock, for example
					// quantity 5 against stock 3.
					if(item.quantity > item.sku.stockNum){ cartItem.setEditing(true); } else { cartItem.setEditing(false); }//购物车大于库存数
					// The row image is the product's first image, so imageList must not be empty.
					cartItem.setImageUrl(item.product.imageList.get(0).imgUrl);
					cartItem.setSkuDesc(item.product.name);
					cartItem.setPriceText(buildSkuText(item.sku));
					cartItem.setRank(item.sku.price);
					cartItem.setBrand(item.sku.priceYuan);
					// A row can be checked out only when its sku is valid "Y", its stock is above
					// 0 and the product is not "UNSALE"; such rows get setInvalid(true) and are
					// the only ones the supplier toggle selects.
					if ( "Y".equals(item.sku.valid) && item.sku.stockNum > 0 && !"UNSALE".equals(item.product.saleStatus) ) {//可结算的商品
						cartItem.setInvalid(true);
						cartCanShoppingItem.add(cartItem);
					} else { //缺货、下架商品
						// An "UNSALE" product or an invalid "N" sku gets the cannot-buy text; any
						// other blocked row, such as a valid sku with no stock, gets the sold-out
						// text.
						if("UNSALE".equals(item.product.saleStatus) || "N".equals(item.sku.valid)) cartItem.setPriceText("宝贝已不能购买，请联系卖家。");
						else  cartItem.setPriceText("该商品已售罄，通常一周内即可到货");
						cartItem.setInvalid(false);
						cartOutStockItem.add(cartItem);
					}
				}
			}
		}
		// Purchasable rows from all suppliers come first, then every unavailable row, so one
		// supplier's items can sit in two places in the list.
		cartCanShoppingItem.addAll(cartOutStockItem);
		return cartCanShoppingItem;
	}

	/**供应商*/
	private HashMap<String,ConfSupplierBean> buildSupplierMap(List<CarItemBean> cartItemBeans) {
		HashMap<String,ConfSupplierBean> selectedSupplierMap = new HashMap<>();
		for (int i = 0; i < cartItemBeans.size(); i++) {
			CarItemBean cartItem = cartItemBeans.get(i);
			if (cartItem.product != null) {
				String supplierId = cartItem.product.confSupplier.name;
				ConfSupplierBean supplier = cartItem.product.confSupplier;
				if (!selectedSupplierMap.containsKey(supplierId)) {
					selectedSupplierMap.put(supplierId, supplier);
				}
			}
		}
		return selectedSupplierMap;
	}

	/**
	 * Joins each attribute as "name:value " with a trailing space; for example color red and size
	 * L give "color:red size:L ".
	 */
	private String buildSkuText(CarSkuBean skuBean) {
		StringBuffer strBRs = new StringBuffer();
		List<SkuAttrBean> skuAttrBeens = skuBean.attrValueList;
		for (int i = 0; i < skuAttrBeens.size(); i++) {
			SkuAttrBean attrBean = skuAttrBeens.get(i);
			strBRs.append(attrBean.confAttr.name + ":" + attrBean.confAttrValue.name+" ");
		}
		return strBRs.toString();
	}

	/**删除商品*/
	private void removeCartItem() {
		CarItemHelper cartData = cartItems.get(selectedPosition);
		cartItems.remove(selectedPosition);
		if(selectedPosition < cartItems.size()){
			if (!cartData.getInvalid()) { if (cartData.getAllSelected()) { cartItems.get(selectedPosition).setAllSelected(true); } }
			else { if (cartData.getOutOfStock())  cartItems.get(selectedPosition).setAllSelected(true); }
		}
		displayItems.clear();
		shoppingCarAdapter.clearCheckedState();
		displayItems.addAll(cartItems);
		updateTotalPrice();
		shoppingCarAdapter.notifyDataSetChanged();
		if (cartItems.size() == 0) shopCarEmptyLayout.setVisibility(View.VISIBLE);
	}

	/**计算购物车中选中商品的总价*/
	private void updateTotalPrice() {
		int value = 0;
		boolean flag = false;
		for (int i = 0; i < cartItems.size(); i++) {
			if (cartItems.get(i).getChecked()) {
				if (cartItems.get(i).getTotal() >= 1) {
					int min = cartItems.get(i).getRank();
					value += min * cartItems.get(i).getTotal();flag = true;
				}else flag = true;
			}
		}
		setCheckoutEnabled(flag);
		totalPriceText = CommonUtil.formatScaledNumber(value);
		allPriceText.setText(totalPriceText);
	}

	/**
	 * Only changes the checkout background; the button stays clickable, and onClick does the real
	 * validation through the supplier count.
	 */
	private void setCheckoutEnabled(boolean d) {
		if (d) goBuyLayout.setBackgroundResource(R.color.kl_ff6e9b);
		else goBuyLayout.setBackgroundResource(R.color.kl_e1e1e1);
	}

	/** 收集选中的商品及其供应商*/
	private List<FormPriceBean> buildFormPriceList() {
		selectedSuppliers.clear();
		formPriceList.clear();
		if (cartItems == null) return formPriceList;
		for (int i = 0; i < cartItems.size(); i++) {
			FormPriceBean formBean = new FormPriceBean();
			if (cartItems.get(i).getChecked()) {
				formBean.skuId = "" + (cartItems.get(i).getQuantity());
				formBean.num = "" + cartItems.get(i).getTotal();
				formPriceList.add(formBean);
				String supplierId = cartItems.get(i).getLabel();
				if (!selectedSuppliers.containsKey(supplierId)) selectedSuppliers.put(supplierId, supplierId);
			}
		}
		return formPriceList;
	}

	/**
	 * The tapped row's editable flag serves as the supplier's "all checked" state. When it is
	 * true, every purchasable row of that supplier is unchecked and cleared; otherwise all of them
	 * are checked and marked.
	 */
	private void toggleSupplierCheck(int id) {
		String supplierId = cartItems.get(id).getLabel();
		boolean isEdite = cartItems.get(id).getEditable();
		for (int i = 0; i < cartItems.size(); i++) {
			if ((cartItems.get(i).getInvalid()) && (cartItems.get(i).getLabel().equals(supplierId))) {
				if (isEdite == true) {
					cartItems.get(i).setChecked(false);
					cartItems.get(i).setEditable(false);
				} else {
					cartItems.get(i).setEditable(true);
					cartItems.get(i).setChecked(true);
				}
			}
		}
		refreshCartAdapter();
	}

	/**单独选中某个商品*/
	private void toggleItemCheck(int id) {
		String supplierId = cartItems.get(id).getLabel();
		int index = 1;
		if (cartItems.get(id).getChecked()) { cartItems.get(id).setChecked(false); }
		else { cartItems.get(id).setChecked(true); }
		for (int i = 0; i < cartItems.size(); i++) {//校验该仓下所有项目
			if (supplierId.equals(cartItems.get(i).getLabel())) {
				if ("Y".equals(cartItems.get(i).getItem().sku.valid))
					if (!cartItems.get(i).getChecked()) index = 0;
			}
		}
		for (int i = 0; i < cartItems.size(); i++) {
			if (supplierId.equals(cartItems.get(i).getLabel())) {
				if (index != 0) cartItems.get(i).setEditable(true);
				else cartItems.get(i).setEditable(false);
			}
		}
		refreshCartAdapter();
	}

	/**
	 * The total is recalculated from cartItems before displayItems is refilled, and the adapter is
	 * redrawn last.
	 */
	private void refreshCartAdapter() {
		displayItems.clear();
		shoppingCarAdapter.clearCheckedState();
		updateTotalPrice();
		displayItems.addAll(cartItems);
		shoppingCarAdapter.notifyDataSetChanged();
	}

	/**
	 * Records which row is changing so handleCountResult can apply the reply; the URL uses the
	 * row's cart id from its position field.
	 */
	private void requestCountChange(int pos) {
		selectedPosition = pos;
		currentCartItem = cartItems.get(selectedPosition);
		requestWithOptions("https://api.mall.example/v1/carts/" + currentCartItem.getPosition(),  REQ_CART_COUNT_CHANGE, true, 105, false);
	}

	/**
	 * 更改数量成功后操作UI数据
	 **/
	private void applyCountResult(int position,int count,int stock, boolean canBuy) {
		if (canBuy) {
			cartItems.get(position).getItem().sku.stockNum = stock;
			cartItems.get(position).getItem().quantity = count;
			cartItems.get(position).setTotal(count);
			cartItems.get(position).setEditing(false);
		} else {
			cartItems.get(position).getItem().sku.stockNum = stock;
			cartItems.get(position).getItem().quantity = count;
			cartItems.get(position).setTotal(count);
			cartItems.get(position).setEditing(true);
			if (stock == 0) {
				CarItemHelper cartData = cartItems.get(position);
				cartData.setAllSelected(false);
				// Appending first leaves earlier indexes unchanged, so remove(position) still
				// drops the original slot.
				cartItems.add(cartData);
				cartItems.remove(position);
			}
		}
		refreshCartAdapter();
	}

	/**
	 * Status -2 shows the server message and reloads the cart, and -1 shows a generic toast.
	 * Status 0 applies the new count, while status 1 warns only on an increase and then applies
	 * the server's count and stock. Any other status is ignored.
	 */
	private void handleCountResult(ResultShop<?> result) {
		CarGoodsCountBean itemData = Ex.T().getString2Cls(new Gson().toJson(result.data), CarGoodsCountBean.class);
		switch (result.status) {
			case -2:
				ToastUtils.show(context, result.message);
				refreshCartList();
				break;
			case -1:
				ToastUtils.show(context, "数据异常!");
				break;
			case 0:
				if (itemData != null) applyCountResult(selectedPosition, itemData.count, itemData.stock, true);
				break;
			case 1:
				if (countDirection == 1) ToastUtils.show(context, "不能超过库存哦!");
				if (itemData != null) applyCountResult(selectedPosition, itemData.count, itemData.stock, true);
				break;
		}
	}

	/**
	 * Tapping an address slot selects it (0 is add-new) and refills the form. Each text watcher
	 * copies its field into the matching buyer field and re-checks whether OK may be enabled.
	 */
	private void bindAddressWatchers() {
		addressHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedAddressIndex = position;
				updateAddressViews();
			}
		});

		buyerNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				buyerName = s.toString();
				checkAddressInput();
			}
		});

		buyerPhoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				buyerPhone = s.toString();
				checkAddressInput();
			}
		});

		buyerAddress1Edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				buyerAddress1 = s.toString();
				checkAddressInput();
			}
		});
		buyerAddress2Edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				buyerAddress2 = s.toString();
				checkAddressInput();
			}
		});
	}

	/**
	 * Highlights the selected slot and fills the form. The add-new slot clears the fields,
	 * disables OK and shows the four star markers; a saved address fills its values, enables OK
	 * and hides the markers.
	 */
	final void updateAddressViews() {
		addressAdapter.selectPosition(selectedAddressIndex);
		if (selectedAddressIndex == 0) {// 新增收货地址
			fillAddressFields("", "", "", "");
			// fillAddressFields has already fired the watchers and run checkAddressInput, so these
			// lines fix the final button state after it.
			addressOkButton.setBackgroundColor(GRAY_BG_COLOR);
			addressOkButton.setTextColor(GRAY_TEXT_COLOR);
			addressOkButton.setEnabled(false);
			startText1.setVisibility(View.VISIBLE);
			startText2.setVisibility(View.VISIBLE);
			startText3.setVisibility(View.VISIBLE);
			startText4.setVisibility(View.VISIBLE);
		} else {// 非新增收货地址
			ShopAddressBean shopAddressBean = addressList.get(selectedAddressIndex - 1);
			// Takes the saved region code, so an update sent without moving the wheels keeps the
			// same area.
			districtCode = shopAddressBean.comAreaCode;
			fillAddressFields(shopAddressBean.name, shopAddressBean.mobile, shopAddressBean.province+ shopAddressBean.city + shopAddressBean.zone,shopAddressBean.address);
			addressOkButton.setBackgroundColor(ORANGE_COLOR);
			addressOkButton.setTextColor(WHITE_COLOR);
			addressOkButton.setEnabled(true);
			startText1.setVisibility(View.GONE);
			startText2.setVisibility(View.GONE);
			startText3.setVisibility(View.GONE);
			startText4.setVisibility(View.GONE);
		}
	}

	/**收货信息填写完整时才允许点击确定*/
	public void checkAddressInput() {
		if (!Ex.String().isEmpty(buyerName) && !Ex.String().isEmpty(buyerPhone)
				&& !Ex.String().isEmpty(buyerAddress1)
				&& !Ex.String().isEmpty(buyerAddress2)) {
			addressOkButton.setTextColor(WHITE_COLOR);
			addressOkButton.setBackgroundColor(ORANGE_COLOR);
			addressOkButton.setEnabled(true);
		} else {
			addressOkButton.setTextColor(GRAY_TEXT_COLOR);
			addressOkButton.setBackgroundColor(GRAY_BG_COLOR);
			addressOkButton.setEnabled(false);
		}
	}

	/**
	 * Each setText fires that field's watcher, which also updates the matching buyer field.
	 */
	public void fillAddressFields(String name, String mobile, String zone,String address) {
		buyerNameEdit.setText(name);
		buyerPhoneEdit.setText(mobile);
		buyerAddress1Edit.setText(zone);
		buyerAddress2Edit.setText(address);
	}

	/**
	 * Stores the address id that the coupon, price and order requests send, and uses auto mode so
	 * the first usable coupon is applied and the price is then fetched.
	 */
	public void requestCouponsForAddress(String addressId) {
		this.addressId = addressId;
		couponMode = 0;
		requestCoupons();
	}

	/**
	 * Greys out the pay button and replaces the price with the add-address prompt; showFormPrice
	 * undoes both.
	 */
	public void onStyleClick() {
		formPayLayout.setEnabled(false);
		formPayLayout.setBackgroundColor(0xFF999999);
		formPriceText.setText("请添加收货地址");
	}

	/**
	 * Fills the order panel from the buyer fields and the priced result, enables payment and
	 * replaces the address step with the order panel.
	 */
	public void showFormPrice(FormPriceDataBean formPrice) {
		formBuyerNameText.setText(buyerName);
		formBuyerPhoneText.setText(buyerPhone);
		formBuyerAddressText.setText(buyerAddress1+buyerAddress2);
		formPriceText.setText("支付"+formPrice.payableAmountYuan + "元");
		formShippingText.setText("（含运费"+formPrice.payablePostageYuan + "元）");
		formPayLayout.setBackgroundColor(ORANGE_COLOR);
		formPayLayout.setEnabled(true);
		formDialogLayout.setVisibility(View.VISIBLE);
		formDialogLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.product_dialog_in_animation));
		addressDialogLayout.setVisibility(View.GONE);
	}

	/**
	 * Placeholder labels (choose and unused) show in grey, and an applied coupon shows in pink.
	 */
	private void setCouponText(String couponUse) {
		couponTypeText.setText(couponUse);
		if (couponUse.equals(Ex.Android(context).string(R.string.layout_content_chouse)) || couponUse.equals(Ex.Android(context).string(R.string.layout_content_unuse)))
			couponTypeText.setTextColor(getResources().getColor(R.color.kl_999999));
		else couponTypeText.setTextColor(getResources().getColor(R.color.kl_ff6e9b));
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			provinceIndex = newValue;
			provinceName = provinceList.get(provinceIndex).getName();
			updateProvinceWheel();
		} else if (wheel == cityWheel) {
			cityIndex = newValue;
			updateDistrictWheel(provinceList.get(provinceIndex).getCityList());
		} else if (wheel == districtWheel) {
			districtName = ((ZoneModel) ((CityModel) provinceList.get(provinceIndex).getCityList().get(cityIndex)).getDistrictList().get(newValue)).getName();
			districtCode = ((ZoneModel) ((CityModel) provinceList.get(provinceIndex).getCityList().get(cityIndex)).getDistrictList().get(newValue)).getZipcode();
		}
	}

	/**
	 * Loads the cities of the province now on the wheel, moves the city wheel back to its first
	 * entry and rebuilds districts from it.
	 */
	private void updateProvinceWheel() {
		int pCurrent = provinceWheel.getCurrentItem();
		provinceName = provinceList.get(pCurrent).getName();
		ListWheelCityAdapter cityAdapter = new ListWheelCityAdapter(context,provinceList.get(pCurrent).getCityList());
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(0);
		updateDistrictWheel(provinceList.get(pCurrent).getCityList());
	}

	/**
	 * A city with no districts leaves the district name empty and uses the city's own code as the
	 * region code.
	 */
	private void updateDistrictWheel(List<CityModel> cityList) {
		int cCurrent = cityWheel.getCurrentItem();
		cityName = cityList.get(cCurrent).getName();
		if (cityList.get(cCurrent).getDistrictList().size() != 0) {
			districtName = ((ZoneModel) cityList.get(cCurrent).getDistrictList().get(0)).getName();
			districtCode = ((ZoneModel) cityList.get(cCurrent).getDistrictList().get(0)).getZipcode();
		} else {
			districtName = "";
			districtCode = cityList.get(cCurrent).getZipcode();
		}
		ListWheelZoneAdapter districtAdapter = new ListWheelZoneAdapter(context, cityList.get(cCurrent).getDistrictList());
		districtWheel.setViewAdapter(districtAdapter);
		districtWheel.setCurrentItem(0);
	}

	/**
	 * Parses the bundled province_data.xml with SAX into provinceList and takes the first
	 * province, city and district as the defaults. Any Throwable is printed and swallowed, which
	 * leaves provinceList null if parsing fails.
	 */
	protected void loadProvinceData() {
		AssetManager asset = context.getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			provinceList = handler.getDataList();
			if (provinceList != null && !provinceList.isEmpty()) {
				provinceName = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					cityName = cityList.get(0).getName();
					List<ZoneModel> districtList = cityList.get(0).getDistrictList();
					districtName = districtList.get(0).getName();
					districtCode = districtList.get(0).getZipcode();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the message with one button; pressing it reloads the address list and replaces the
	 * order panel and the cart with an empty address form.
	 */
	private void showConfirmDialog(String msg) {
		KLDialog.getInstance(currentActivity).showSelectAlert(msg,Ex.Android(context).string(R.string.layout_yes), new KLDialogCallback() {
			@Override
			public void onClick(int which) {
				KLDialog.getInstance(currentActivity).dismissDialog();
				//初始化支付收货人信息
				requestWithOptions("https://api.mall.example/v1/member/addresses",  REQ_ADDRESS_LIST, false, 102, false);
				// The address list response later selects the first saved address when one exists
				// and refills the form.
				selectedAddressIndex = 0;
				fillAddressFields("", "", "", "");
				addressOkButton.setBackgroundColor(GRAY_BG_COLOR);
				addressOkButton.setTextColor(GRAY_TEXT_COLOR);
				addressDialogLayout.setVisibility(View.VISIBLE);
				addressDialogLayout.setAnimation(AnimationUtils.loadAnimation(context,R.anim.product_dialog_in_animation));
				formDialogLayout.setVisibility(View.GONE);
				shopCarDialogLayout.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * Handles only a successful return from the Pingpp payment screen: the pay_result string
	 * becomes a toast and the page closes.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 支付页面返回处理：提示支付结果后关闭页面*/
		if (resultCode == Activity.RESULT_OK && requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			formPayLayout.setEnabled(true);//让按钮在获取数据最后可点；
			String msg = data.getExtras().getString("pay_result");
			ToastUtils.show(currentActivity, PayResultMessages.getPayTipMessage(msg));
			onBackPressed();// 支付完毕后直接返回
		}
	}

	/**
	 * Page name reported to the base activity.
	 */
	@Override protected String getPageName() { return "shopCartList"; }
}
