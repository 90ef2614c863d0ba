/*
 * Shows a paged list of order notices and opens an order's detail page when a row is tapped.
 * initListeners shows loading, sets up the list's pull-to-refresh and load-more, and sends the
 * first request. Each request builds its parameters from pageIndex and pageSize in onStart.
 * onSuccess parses the reply and passes the page to showNotices, which fills or extends the
 * adapter. The refresh flag, pageIndex and the notices list are shared between the refresh
 * callback, onSuccess and showNotices.
 */
package com.dalbero.app.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalbero.app.R;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.event.OrderNoticeEvent;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.shop.adapter.OrderNoticeAdapter;
import com.dalbero.app.ui.shop.bean.OrderNoticeBean;
import com.dalbero.app.ui.shop.bean.OrderNoticeListBean;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.EventUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNoticeActivity extends KLSBaseActivity implements
		View.OnClickListener, ExNetIble, ExReceiverIble {

	@Override
	protected String getPageName() {
		return "OrderNoticeActivity";
	}

	public static final String TAG = OrderNoticeActivity.class.getSimpleName();

	@ViewInject(R.id.pub_xlv_content)
	XListView listView;
	@ViewInject(R.id.pub_tb_title)
	private KLTittleBar titleBar;
	@ViewInject(R.id.pointview)
	private PointDataView pointView;
	@ViewInject(R.id.nothing_layout)
	private RelativeLayout nothingLayout;
	private static final int REQUEST_NOTICE_LIST = 1;
	Context context;
	private OrderNoticeAdapter adapter;
	/**
	 * Zero-based page sent with each request; it rises only after a successful list reply, so a
	 * failed request asks for the same page again.
	 */
	int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Set by pull-to-refresh so that the next showNotices first clears the adapter, then reset
	 * there.
	 */
	boolean refreshing = false;
	/**
	 * Copy of the rows on screen, used by the item-click handler to find the tapped order.
	 */
	List<OrderNoticeListBean> notices = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_notice;
	}

	@Override
	protected void initView() {
		context = this;
		setIbles(this, this);
	}

	@Override
	protected void initData() {
		titleBar.setTitle(
				Ex.Android(context).string(R.string.order_notice_title), true);
		titleBar.getExt().setVisibility(View.GONE);
		pointView.setReLoadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry after an error runs the full start sequence again: loading view, list
				// callbacks and a fresh request for the current pageIndex.
				initListeners();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored until at least one page has loaded.
				if (notices == null || notices.size() == 0) {
					return;
				}
				// List positions are one ahead of the notices index, so row position 1 maps to
				// notices.get(0).
				OrderNoticeListBean item = notices.get(position - 1);
				Bundle dataBundle = new Bundle();
				// The tapped order's number is added as a query parameter to the detail-page
				// address handed to OrderDetailActivity.
				dataBundle.putString("orderno_intent",
						"http://h5.beautyshop.example/shop/html/order/orderdetail.html"
								+ "?orderno=" + item.orderNo);
				Ex.Activity(currentActivity).start(OrderDetailActivity.class,
						dataBundle);
			}
		});

	}

	@Override
	protected void initListeners() {
		pointView.showLoading();
		onStyleClick();
		registerReceivers();
	}

	@Override
	protected String[] getReceiverActions() {
		return null;
	}

	/**
	 * Sends the list request with action REQUEST_NOTICE_LIST; the parameters are supplied later by
	 * onStart, so they reflect pageIndex at send time.
	 */
	public void registerReceivers() {
		requestWithOptions("https://api.beautyshop.example/v1/orderPush",
				REQUEST_NOTICE_LIST, false, 102, false);
	}

	// 刷新样式
	private void onStyleClick() {
		// Reads the time of the last pull-to-refresh saved below; a stored 0 means none yet, so
		// the current time is shown instead.
		Long codeTime = Ex
				.Perference(context)
				.getLong("config_pre_tag_person_notice");
		if (codeTime.longValue() == 0) {
			codeTime = System.currentTimeMillis();
		}

		listView.setRefreshTime(TimeFormatter.getInstance().format(codeTime.longValue(),
				"MM-dd HH:mm"));
		listView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				registerReceivers();
			}
		});
		listView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 0 and clears the local rows before requesting, so
				// the reply is treated as the first page.
				pageIndex = 0;
				refreshing = true;
				if (notices != null) {
					notices.clear();
				}
				if (listView != null) {
					listView.stopLoadMore();
				}
				OrderNoticeActivity.this.registerReceivers();
				listView.stopRefresh(TimeFormatter.getInstance().format(
						System.currentTimeMillis(), "MM-dd HH:mm"));
				// Stores this refresh time so the next visit shows it as the last refresh time.
				Ex.Perference(context).putLong(
						"config_pre_tag_person_notice",
						System.currentTimeMillis());
			}
		});
	}

	@Override
	protected void onCustomMessage(int msgId, Message msgObj) {

	}

	@Override
	public Map<String, String> onStart(int actionId) {
		switch (actionId) {

		case REQUEST_NOTICE_LIST:
			// Paging parameters for the admin user: page pageIndex with pageSize (10) items.
			return MgrNet.getShopNet().buildMemberPageParams(context,
					KLApplication.getAdminUser().uid, pageIndex, pageSize);
		}
		return null;
	}

	@Override
	public Map<String, Object> onStartNetParam(int actionId) {
		return null;
	}

	@Override
	public void onSuccess(int actionId, String result, boolean isPojo) {
		pointView.hideLoading();
		LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + actionId
				+ "}");
		if (Ex.String().isEmpty(result)) {
			ToastUtils.show(currentActivity,
					R.string.content_tip_request_result_empty);
			return;
		}

		Result net = Ex.T().getString2Cls(result.toString(),
				com.dalbero.app.net.entry.Result.class);
		// A missing or nonzero-status reply logs the cause, toasts the server message when there
		// is one, shows the no-data view and ends any load-more in progress.
		if (net == null || net.status != 0) {
			if (net == null) {
				LogUtils.log(TAG, " ====> 操作失败：net == null");
			} else {
				LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" +
						net.message + "}");
				ToastUtils.show(currentActivity, net.message);
			}
			switch (actionId) {

			case REQUEST_NOTICE_LIST:
				if (net == null || net.status != 0) {
					pointView.showNoData();
					if (listView != null) {
						listView.stopLoadMore();
					}
				}
				break;
			default:
				break;

			}
			return;
		}
		switch (actionId) {

		case REQUEST_NOTICE_LIST:
			// A successful list load resets the stored notice counter to 0 and posts
			// OrderNoticeEvent so other listeners can react.
			Ex.Perference(context).putInt("config_pre_order_notice", 0);
			EventUtils.post(new OrderNoticeEvent());
			// net.data is turned back into JSON and parsed again as OrderNoticeBean; a null bean
			// passes null to showNotices.
			OrderNoticeBean entry2 = Ex.T().getString2Cls(
					new Gson().toJson(net.data), OrderNoticeBean.class);
			showNotices(entry2 == null ? null : entry2.result);
			// Incremented after showNotices, so pageIndex there is still the page just loaded: the
			// first reply sees 0, and the next load-more asks for page 1.
			pageIndex++;
			break;

		}
	}

	@Override
	public void onSuccess(int actionId, InputStream is,
						  HashMap<String, String> headers, boolean isPojo) {
	}

	@Override
	public void onError(int actionId, int statusCode, String error) {
		// Any network error is toasted; for the list request the error view replaces the list and
		// load-more is stopped.
		ToastUtils.show(currentActivity, error);
		switch (actionId) {

		case REQUEST_NOTICE_LIST:
			pointView.showNetError();
			if (listView != null) {
				listView.stopLoadMore();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onReceiver(Intent data) {

	}

	private void showNotices(List<OrderNoticeListBean> data) {
		if (refreshing) {
			if (adapter != null) {
				adapter.updateList(null);
			}
			refreshing = false;
		}

		// A null page is handled like an error reply: load-more stops and the no-data view is
		// shown.
		if (data == null) {
			listView.stopLoadMore();
			pointView.showNoData();
			return;
		}
		// An empty page marks the list as having no more rows; the empty-state layout appears only
		// when it was the first page.
		if (data.size() == 0) {
			listView.noMoreForShow();
			if (pageIndex == 0) {
				nothingLayout.setVisibility(View.VISIBLE);
			}
			return;
		}
		nothingLayout.setVisibility(View.GONE);
		// The first page that has rows creates the adapter; later pages go through updateList.
		if (adapter == null) {
			if (pageIndex == 0) {
				notices.clear();
			}
			notices.addAll(data);
			adapter = new OrderNoticeAdapter(context, data);
			listView.setAdapter(adapter);
		} else {
			// Keeps the footer in its no-more state if it was already there; otherwise just ends
			// the load-more spinner.
			if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
				listView.noMoreForShow();
			} else {
				listView.stopLoadMore();
			}
			if (pageIndex == 0) {
				notices.clear();
			}
			notices.addAll(data);
			adapter.updateList(data);
			adapter.notifyDataSetChanged();
			// A page with fewer than 10 rows is taken as the last one, so load-more is turned off.
			if (data.size() < 10) {
				listView.noMoreForShow();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}


}
