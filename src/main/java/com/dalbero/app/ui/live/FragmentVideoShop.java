/*
 * Shows the products of one video in a list. The arguments give a NetVideo and an image host:
 * bindViews takes video.products2 as the starting list or shows the init-not panel when it is
 * missing, and initData wraps the current products in an adapter. After the first visibility
 * callback, becoming visible again or tapping a retry panel fetches the products by video id.
 * onSuccess puts them into the adapter, shows the init-not panel when the list is empty and the
 * find-not panel when the reply fails, while network errors only show a toast. The broadcast
 * receiver and handler hooks do nothing here.
 */
package com.dalbero.app.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.live.adapter.NPcProductAdapter;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentVideoShop extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

	/**
	 * Request ID sent through requestData and matched in onStart and onSuccess.
	 */
	public static final int REQUEST_PRODUCTS = 1;

	/*static intents*/
	public static final String TAG3 = FragmentVideoShop.class.getSimpleName();
	/**
	 * Argument keys prefixed with the class's simple name; EXTRA_ID is not read in this class.
	 */
	public static final String EXTRA_ID = TAG3 + "bundle_id";
	public static final String EXTRA_SHOP = TAG3 + "bundle_shop";
	public static final String EXTRA_PIC_IP = TAG3 + "bundle_pic_ip";

	//传参数
	private String shopPicIp; //商品图片的ip
	/**
	 * Parcelable video from the arguments; its products2 seeds the list and its id is sent with
	 * each product request.
	 */
	private NetVideo video;

	/*self*/
	private NPcProductAdapter productAdapter; //商品展示


	@ViewInject(R.id.pub_rl_init_not)
	private RelativeLayout initNotLayout;

	@ViewInject(R.id.pub_tv_load_not)
	private TextView loadNotText;
	@ViewInject(R.id.pub_tv_wifi_not)
	private TextView wifiNotText;
	@ViewInject(R.id.pub_tv_find_not)
	private TextView findNotText;
	@ViewInject(R.id.pub_tv_init_not)
	private TextView initNotText;

	@Override
	protected int recordCreatePoint() {
		return R.layout.fragment_video_shop;
	}

	@Override
	protected void recordResumePoint() {
		setIbles(this, this);
		// Kept as the context for building request parameters in onStart.
		context3 = getActivity();
		Bundle bundle = getArguments();
		video = bundle.getParcelable(EXTRA_SHOP);
		shopPicIp = bundle.getString(EXTRA_PIC_IP);
	}


	@Override
	protected void bindViews(View view) {
		// Without a video or a product list the init-not panel is shown, and products stays the
		// empty list.
		if (video != null && video.products2 != null) {
			products = video.products2;
			refreshLayout.setVisibility(View.GONE);
		} else {
			showStateLayout(initNotLayout);
		}
	}

	/**
	 * Activity captured in recordResumePoint, used only for the request parameters.
	 */
	Context context3;

	@Override
	protected void initData() {

		// Wraps whichever list products holds now, either products2 or the initial empty list.
		productAdapter = new NPcProductAdapter(activity, products, shopPicIp);
		listView.setAdapter(productAdapter);
	}

	@Override
	protected String[] getReceiverActions() {
		// Registers no broadcast actions, so onReceiver does no work.
		return new String[]{};
	}

	@Override
	protected String getPageName() {
		return "PCLiving";
	}

	@Override
	protected void handleCustomMessage(int actionID, Message message) {
		Bundle bundle = (Bundle) message.obj;//接收消息体

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first call only clears firstLoad without fetching, whatever its value; each later
		// call that reports the page as visible fetches the products, provided a video exists.
		if (isVisibleToUser && !firstLoad && video != null) {
			requestData("http://app.example/JSLive/getProducts.do", REQUEST_PRODUCTS, false, CODE_POST, false);
		}
		firstLoad = false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Clears the support Fragment's private child-manager field by reflection and rethrows
			// any reflection failure as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}


	@ViewInject(R.id.pub_ll_xlistview) private LinearLayout listContainer;
	@ViewInject(R.id.pub_xlv_content)
	private XListView listView;

	@ViewInject(R.id.pub_ll_refresh)
	private LinearLayout refreshLayout;
	@ViewInject(R.id.pub_rl_loading)
	private RelativeLayout loadingLayout;
	@ViewInject(R.id.pub_rl_load_not)
	private RelativeLayout loadNotLayout;
	@ViewInject(R.id.pub_rl_wifi_not)
	private RelativeLayout wifiNotLayout;
	@ViewInject(R.id.pub_rl_find_not)
	private RelativeLayout findNotLayout;

	/**
	 * True until the first setUserVisibleHint call.
	 */
	private boolean firstLoad = true;

	@Override
	public void onClick(View v) {
		//view click

		if (TimeFormatter.getInstance().isTooFast()) {//时间控制
			//不允许短时间内多次操作
			ToastUtils.show(activity, R.string.content_tip_is_fast);
			return;
		}
		//设置焦点
		ActivityUtils.resetFocus(activity);

		switch (v.getId()) {
			case R.id.pub_tv_find_not:
				activity.finish();
				break;
			case R.id.pub_rl_load_not:
			case R.id.pub_tv_wifi_not:
			case R.id.pub_tv_init_not:
				// Rebuilds the adapter over the current products, then fetches again when a video
				// is known.
				initData();
				if (video != null) {
					requestData("http://app.example/JSLive/getProducts.do", REQUEST_PRODUCTS, false, CODE_POST, false);
				}
				break;
		}
	}


	@Override
	public Map<String, String> onStart(int actionID) {
		Map<String, String> params = null;

		switch (actionID) {
			case REQUEST_PRODUCTS:
				// Both callers check that video is non-null before sending this request, so
				// video.id can be read here.
				params = MgrNet.getJinShanNet().buildVideoIdParams(context3, video.id);
				break;
		}
		return params;
	}

	@Override
	public Map<String, Object> onStartNetParam(int actionID) {
		return null;
	}

	/**
	 * Starts empty so initData can build an adapter before any fetch.
	 */
	private List<NetProduct> products = new ArrayList<NetProduct>();

	@Override
	public void onSuccess(int actionID, String result, boolean cached) {
		LogUtils.debug(TAG3, " ====> result:{" + result + "}/what:{" + actionID + "}");
		if (Ex.String().isEmpty(result)) {
			//数据检测，不为空
			ToastUtils.show(activity, R.string.content_tip_request_result_empty);
			return;
		}
		Result net = Ex.T().getString2Cls(result, Result.class);
		if (net != null && net.status == 0) {
			refreshLayout.setVisibility(View.GONE);
			switch (actionID) {
				case REQUEST_PRODUCTS:
					Gson gson = new Gson();
					String dataString = gson.toJson(net.data);
					// products is replaced by the parsed list, which may be null when parsing
					// fails.
					products = Ex.T().getString2List(dataString, NetProduct.class);
					//解析出数据为空
					if (products == null || products.size() == 0) {
						showStateLayout(initNotLayout);
						return;
					}
					// productAdapter is created in initData, which must have run before this
					// result arrives.
					productAdapter.updateProducts(products);
					productAdapter.notifyDataSetChanged();
					break;
			}
			return;
		}
		if (net == null) {
			LogUtils.debug(TAG3, " ====> 操作失败：net == null");
		} else {
			LogUtils.debug(TAG3, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
			ToastUtils.show(activity, net.message);
		}
		//发生错误
		switch (actionID) {
			// A failed product reply shows the find-not panel, whose tap closes the activity.
			case REQUEST_PRODUCTS:
				showStateLayout(findNotLayout); //加载失败
				break;
		}
	}

	@Override
	public void onSuccess(int actionID, InputStream result, HashMap<String, String> headers, boolean cached) {
	}

	@Override
	public void onError(int actionID, int httpCode, String result) {
		LogUtils.debug(TAG3, "=e{" + httpCode + "}/mesaage{" + result + "}/what{" + actionID + "}");
		// Network errors only log and toast; the state panels are left as they are.
		ToastUtils.show(activity, R.string.content_tip_net_error);
	}

	@Override
	public void onReceiver(Intent intent) {
		//receiver param
		String action = intent.getAction();
		// Extras are read but nothing is done with them, since no actions are registered.
		Bundle bundle = intent.getExtras();
		//receiver param end
	}

	private void showStateLayout(RelativeLayout relativeLayout) {
		// Shows the overlay, hides all five state panels, then shows only the given one.
		refreshLayout.setVisibility(View.VISIBLE);
		findNotLayout.setVisibility(View.GONE);
		initNotLayout.setVisibility(View.GONE);
		wifiNotLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		loadNotLayout.setVisibility(View.GONE);
		relativeLayout.setVisibility(View.VISIBLE);
	}

}
