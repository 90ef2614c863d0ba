package com.torsano.lib.ext.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the first row down past
 * the header height and releasing calls the refresh listener; the footer (the last row) coming into
 * view while the user scrolls, or a tap on its hint, calls the load-more listener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Pull distance is divided by this, so the header follows the finger a little slower. */
    private static final float OFFSET_RATIO = 1.8f;

    /** Both callbacks of the older players' listener; it is given to setPullRefreshEnable. */
    public interface IXListViewListener extends IXListViewRefreshListener, IXListViewLoadMore {
    }

    private final XListViewHeader mHeaderView;
    private final XListViewFooter mFooterView;
    private boolean footerAdded;

    private IXListViewRefreshListener refreshListener;
    private IXListViewLoadMore loadMoreListener;
    private OnScrollListener scrollListener;

    private boolean enablePullRefresh;
    private boolean enablePullLoad;
    private boolean refreshing;
    private boolean loading;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new XListViewHeader(context);
        mFooterView = new XListViewFooter(context);
        mFooterView.hide();
        mFooterView.mHintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addHeaderView(mHeaderView, null, false);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after any footers the caller added before the first adapter.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public XListViewHeader getHeaderView() {
        return mHeaderView;
    }

    public XListViewFooter getFootView() {
        return mFooterView;
    }

    public void setPullRefreshEnable(IXListViewRefreshListener listener) {
        refreshListener = listener;
        enablePullRefresh = true;
    }

    public void disablePullRefreash() {
        enablePullRefresh = false;
        mHeaderView.setVisibleHeight(0);
    }

    /** Turns loading on with this listener; the footer shows and leaves any "no more" state. */
    public void setPullLoadEnable(IXListViewLoadMore listener) {
        loadMoreListener = listener;
        startPullLoad();
    }

    public void startPullLoad() {
        enablePullLoad = true;
        loading = false;
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        mFooterView.show();
    }

    public void showPullLoad() {
        mFooterView.show();
    }

    public void hidePullLoad() {
        mFooterView.hide();
    }

    /** Ends a load; a footer already in the "no more" state keeps it. */
    public void stopLoadMore() {
        loading = false;
        if (mFooterView.getState() != XListViewFooter.STATE_NOMORE) {
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /** Shows that there is no more data; loading stays off until setPullLoadEnable or startPullLoad. */
    public void noMoreForShow() {
        loading = false;
        mFooterView.setState(XListViewFooter.STATE_NOMORE);
    }

    public void stopRefresh(String time) {
        refreshing = false;
        mHeaderView.setTime(time);
        mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        mHeaderView.setVisibleHeight(0);
    }

    public void setRefreshTime(String time) {
        mHeaderView.setTime(time);
    }

    public void setExtContent(String content) {
        mHeaderView.setExtContent(content);
    }

    private void startLoadMore() {
        if (enablePullLoad && !loading && loadMoreListener != null && mFooterView.isShowing()
                && mFooterView.getState() != XListViewFooter.STATE_NOMORE) {
            loading = true;
            mFooterView.setState(XListViewFooter.STATE_LOADING);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    int height = mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RATIO);
                    mHeaderView.setVisibleHeight(height);
                    mHeaderView.setState(height > mHeaderView.getContentHeight()
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    setSelection(0);
                } else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    // Pushing up at the end of a list too short to scroll.
                    startLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && mHeaderView.getVisibleHeight() > 0) {
                    if (enablePullRefresh && refreshListener != null
                            && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                        refreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
                        refreshListener.onRefresh();
                    } else {
                        mHeaderView.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user asks for more, so a short list does not load page after page by itself.
        if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
