/*
 * Shows a dialog listing the products of a live video and sends a tap either back to the host
 * through a callback or to a web shop page. The list comes either ready-made as a serializable
 * extra of the Intent passed to setData or, when that extra is absent, from a product-list
 * request. For that request, onStart builds the parameters from videoId and onSuccess parses the
 * reply into products. The products field backs both the adapter and the item click handler, so
 * any new list must reach both. setData has to run before initViews, or the dialog shows an error
 * toast and closes.
 */
package com.dalbero.app.ui.live;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbero.app.R;
import com.dalbero.app.base.KLSBaseDialogFragment;
import com.dalbero.app.callback.LiveGoodsDialogClickCallBack;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.live.adapter.LiveGoodsListAdapter;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.LoadingDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播详情－商品列表弹出窗
 */
public class LiveGoodsDialogFragment extends KLSBaseDialogFragment
		implements View.OnClickListener, ExNetIble, ExReceiverIble {
	/**
	 * 获取商品列表
	 */
	public static final int REQUEST_PRODUCT_LIST = 0x01;

	/**
	 * TAG also prefixes both extra keys below, so they are unique to this class, and it is handed
	 * to the login flow as the caller tag.
	 */
	static final String TAG = LiveGoodsDialogFragment.class.getSimpleName();

	public static final String EXTRA_INTENT_VIDEO_ID = TAG+"extra_intent_videoid";
	public static final String EXTRA_INTENT_GOODS_LIST = TAG+"extra_intent_goods_list";

	@ViewInject(R.id.goodlist_carlistview)
	private XListView listView;
	/** 商品列表 */
	List<NetProduct> products = new ArrayList<NetProduct>();

	@ViewInject(R.id.goodlist_main)
	private RelativeLayout mainLayout;

	@ViewInject(R.id.goodslist_point_view)
	private LoadingDataView loadingView;

	/**
	 * Set by setData together with callBack and read only in initViews; while it is null,
	 * initViews closes the dialog.
	 */
	private Intent intent;

	LiveGoodsDialogClickCallBack callBack;
	@ViewInject(R.id.goodlist_close)
	private ImageView closeView;

	private LiveGoodsListAdapter adapter;

	String videoId = "";
	String productId = "";

	/**
	 * Read from the incoming Intent and forwarded unchanged in the Intent given to callBack; it
	 * stays null when the extra is missing.
	 */
	float[] attrValues = null;

	@Override
	protected void initData() {
		this.setCancelable(true);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle);
	}

	public void setData(Intent intent, LiveGoodsDialogClickCallBack call) {
		this.intent = intent;
		this.callBack = call;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_live_goodslist_dialog;
	}

	@Override
	protected void initViews() {
		// The list stays hidden until products are known: the preloaded branch shows it at once,
		// while the request branch leaves it to onSuccess.
		mainLayout.setVisibility(View.GONE);
		setIbles(this, this);
		// Extras are read here because initViews is the first step that needs them; videoId must
		// be set before the request below, since onStart reads it.
		if (intent != null) {
			if (intent.hasExtra(EXTRA_INTENT_VIDEO_ID)) {
				videoId = intent.getStringExtra(EXTRA_INTENT_VIDEO_ID);
			}
			if (intent.hasExtra(GoodsAttrDialogFragment.EXTRA_ANIMATION_VARIABLE)) {
				attrValues = intent.getFloatArrayExtra(GoodsAttrDialogFragment.EXTRA_ANIMATION_VARIABLE);
			}
			if(intent.hasExtra(EXTRA_INTENT_GOODS_LIST)){
				products = (List<NetProduct>) intent.getSerializableExtra(EXTRA_INTENT_GOODS_LIST);
				// A present but null list extra still yields an empty list, so later code never
				// sees null, and shows the error view with the list hidden.
				if(products==null){
					products = new ArrayList<NetProduct>();
					loadingView.showError();
				}else{
					loadingView.hide();
					mainLayout.setVisibility(View.VISIBLE);
				}
			}else{
				// The progress dialog opened here is closed by onSuccess or onError, the two paths
				// that end the request.
				Ex.Dialog(currentActivity).showProgressDialog("", Ex.Android(context).string(R.string.ex_str_loading));
				requestWithOptions("http://app.liveshop.example/JSLive/getProducts.do", REQUEST_PRODUCT_LIST, false, 102, false);
			}

		} else {
			ToastUtils.showText(context, "数据有误，请重试！");
			// A null intent means setData was never called, so there is nothing to show.
			this.dismiss();
		}
	}

	@Override
	protected void bindViews(View rootView) {
		closeView.setOnClickListener(this);
		// The adapter starts with whatever list products holds at bind time; onSuccess later
		// passes it the parsed list.
		adapter = new LiveGoodsListAdapter(context, products);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are taken as one ahead of the products indices, so a tap at
				// position 1 opens products.get(0).
				NetProduct product = products.get(position-1);
				if(product!=null){
					product.dealNull();
					// With no pUrl, the product goes to the callback with product id, video id and
					// animation values. With a pUrl, a logged-out user is sent to login and must
					// tap again, while a logged-in user gets the shop page.
					if(TextUtils.isEmpty(product.pUrl)){
						productId = product.p_id;
						Intent intent = new Intent();
						intent.putExtra(GoodsAttrDialogFragment.EXTRA_PRODUCT_ID, productId);
						intent.putExtra(GoodsAttrDialogFragment.EXTRA_VIDEO_ID, videoId);
						intent.putExtra(GoodsAttrDialogFragment.EXTRA_ANIMATION_VARIABLE, attrValues);
						callBack.onGoodsDialogClick(intent);
					}else{
						if(!KLApplication.isLoggedIn()){
							KLApplication.startLogin(context, TAG);
						}else {
							Bundle bundle = new Bundle();
							bundle.putString("shop_youzan_url", product.pUrl);
							Ex.Activity(context).startNew(WebYouZanActivity.class, bundle);
						}
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Dialog dialog = getDialog();
		// The width and height are set on each resume, once the dialog window exists, so the
		// dialog spans the screen width and fits its content height.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		if (TimeFormatter.getInstance().isFastClick()) {
			ToastUtils.showRes(currentActivity, R.string.content_tip_is_fast);
			return;
		}

		switch (v.getId()) {
			case R.id.goodlist_close:
				this.dismiss();
				break;

			default:
				break;
		}
	}

	@Override
	protected String[] getReceiverActions() {
		// No broadcast actions are registered, which matches the empty onReceiver below.
		return new String[0];
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	protected void onCustomMessage(int what, Message msg) {

	}

	/**
	 * 获取mgrNet返回值
	 * @param what
	 * @return
	 */
	@Override
	public Map<String, String> onStart(int what) {
		Map<String, String> params = null;
		// Only REQUEST_PRODUCT_LIST gets parameters; any other code returns null.
		switch (what) {
			case REQUEST_PRODUCT_LIST:
				params = MgrNet.getShopNet().buildVideoParams(context,videoId);
				break;
			default:
				break;
		}
		return params;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean isBackUp) {
		LogUtils.debug(TAG, " ====> result:{"+result+"}/what:{"+what+"}");
		if (Ex.String().isEmpty(result)) {
			ToastUtils.showRes(currentActivity, R.string.content_tip_request_result_empty);
		} else {

			ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
			// A reply that fails to parse, or carries a non-zero status, goes to onError with code
			// -1 or the server status, so the error view and progress handling stay in one place.
			if (net == null || net.status != 0) {// 为空。or解析出来的错误
				if (net == null) {
					LogUtils.debug(TAG, " ====> 操作失败：net == null");
				} else {
					LogUtils.debug(TAG, " ====> 操作失败：status:{"+net.status+"}/message:{"+net.message+"}");
				}
				onError(what, net == null ? -1 : net.status, net == null ? null : net.message);
				return;
			}
			switch (what) {
				case REQUEST_PRODUCT_LIST:
					loadingView.hide();
					Gson gson = new Gson();
					// net.data is serialised back to JSON with Gson and parsed again as a
					// NetProduct list.
					String json = gson.toJson(net.data);
					products = Ex.T().getString2List(json,NetProduct.class);
					// A null or empty result shows the empty view; otherwise the adapter gets the
					// same list object that the click handler indexes.
					if(products==null||products.size()==0){
						loadingView.showEmpty();
					}else{
						adapter.setGoods(products);
						adapter.notifyDataSetChanged();
					}
					// The list is revealed and the progress dialog closed on both the empty and
					// the filled outcome.
					mainLayout.setVisibility(View.VISIBLE);
					Ex.Dialog(currentActivity).dismissProgressDialog();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isBackUp) {
	}

	@Override
	public void onError(int what, int errorCode, String msg) {
		// Only the product-list request switches to the error view; every call closes the progress
		// dialog and shows the generic network toast, whatever msg holds.
		switch (what) {
			case REQUEST_PRODUCT_LIST:
				loadingView.showError();
				break;
		}
		Ex.Dialog(currentActivity).dismissProgressDialog();
		ToastUtils.showText(context, Ex.Android(context).string(R.string.content_tip_net_error));

	}

	@Override
	protected String getPageName() {
		// Uses the hosting activity's local class name, so the page is reported under that
		// activity rather than under this dialog.
		return this.getActivity().getLocalClassName().toString();
	}
}
