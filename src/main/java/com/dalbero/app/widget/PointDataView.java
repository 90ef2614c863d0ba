/*
 * Builds its two children in code: a centred spinner and a full-size message text on top of it.
 * showLoading shows the spinner; the empty, error and network-error methods all go through
 * showMessage, which shows a text and records whether it is a failure. hide and its aliases make
 * the whole view gone. The failed flag gates reloading: taps on the message reach the listener
 * after showError or showNetError, never after an empty message.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * State view laid over a list or page: a spinner while loading, a message when there is nothing
 * to show, and a tappable message after a failure that calls the reload listener. Hidden once the
 * content is there.
 */
public class PointDataView extends FrameLayout {
    static final String TEXT_EMPTY = "暂无数据";
    static final String TEXT_ERROR = "加载失败，点击重试";
    static final String TEXT_NET_ERROR = "网络不可用，点击重试";

    private final ProgressBar progressBar;
    private final TextView messageText;
    private View.OnClickListener reloadListener;
    /**
     * True only while an error or network-error message is on screen; showLoading and the empty
     * messages clear it.
     */
    private boolean failed;

    public PointDataView(Context context) {
        this(context, null);
    }

    public PointDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        // Full size, so the whole area of the view is tappable for a retry.
        addView(messageText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failed && reloadListener != null) {
                    // The listener receives this view, not the inner text, as the clicked view.
                    reloadListener.onClick(PointDataView.this);
                }
            }
        });
    }

    public void setReLoadListener(View.OnClickListener listener) {
        reloadListener = listener;
    }

    public void showLoading() {
        // Cleared so that a tap during loading does not trigger another reload.
        failed = false;
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
    }

    private void showMessage(String text, boolean isFailure) {
        failed = isFailure;
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        messageText.setText(text);
        messageText.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        showMessage(TEXT_EMPTY, false);
    }

    /**
     * A custom empty text is still not a failure, so tapping it does nothing.
     */
    public void showEmpty(String text) {
        showMessage(text, false);
    }

    public void showNoData() {
        showEmpty();
    }

    public void showNoResult() {
        showEmpty();
    }

    public void showResultEmpty() {
        showEmpty();
    }

    public void showError() {
        showMessage(TEXT_ERROR, true);
    }

    public void showLoadError() {
        showError();
    }

    public void showLoadFailed() {
        showError();
    }

    public void showFailure() {
        showError();
    }

    public void showNetError() {
        showMessage(TEXT_NET_ERROR, true);
    }

    public void showNoNetwork() {
        showNetError();
    }

    /** The content is there: the state view goes away. */
    public void hide() {
        // Only the outer view is hidden; the next show call sets the children again, so their
        // state does not matter here.
        setVisibility(View.GONE);
    }

    public void hideLoading() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    public void showContent() {
        hide();
    }

    public void showSuccess() {
        hide();
    }
}
