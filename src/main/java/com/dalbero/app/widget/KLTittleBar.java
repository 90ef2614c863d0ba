/*
 * Inflates the title bar layout into this LinearLayout and exposes its back, title, extra, send
 * and submit views. The back view is wired at construction to hide the soft keyboard and finish
 * the hosting Activity. The other views get their text, listener and visibility from the setters,
 * and the getters hand the views out for further changes. Hidden views use INVISIBLE, so they keep
 * their space and the remaining items do not shift.
 */
package com.dalbero.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;

/**
 *====================================================
 * Content： 标题处理视图
 *====================================================
 */
public class KLTittleBar extends LinearLayout {
    public static final String TAG = KLTittleBar.class.getSimpleName();
    Context context;

    private TextView backView, titleView, extView, sendView;
    private Button submitButton;

    /**
     * Only the constructor that takes attributes exists, the one used when the bar is inflated
     * from XML.
     */
    public KLTittleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot true places the layout's views under this bar, so initViews can find them
        // with this view's findViewById.
        LayoutInflater.from(this.context).inflate(R.layout.widget_title_bar, this, true);
        initViews();
    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.pub_tv_back);
        titleView = (TextView) findViewById(R.id.pub_tv_title);
        extView = (TextView) findViewById(R.id.pub_tv_ext);
        sendView = (TextView) findViewById(R.id.pub_tv_send);
        submitButton = (Button) findViewById(R.id.pub_button_submit);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard only when the input method manager reports it is active.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                ((Activity) context).finish();
            }
        });
    }

    /**
     * The text is set even when the view is hidden, so it is already in place if the view is shown
     * later.
     */
    public void setTitle(String title, boolean isShow) {
        titleView.setText(title);
        if (isShow) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(INVISIBLE);
        }
    }

    public void setBack(String back, boolean isShow) {
        backView.setText(back);
        if (isShow) {
            backView.setVisibility(VISIBLE);
        } else {
            backView.setVisibility(INVISIBLE);
        }
    }

    /**
     * The listener is attached even when the view is hidden, but an INVISIBLE view does not
     * receive clicks until it is made visible.
     */
    public void setExt(String text, boolean isShow, OnClickListener listener) {
        extView.setText(text);
        extView.setOnClickListener(listener);
        if (isShow) {
            extView.setVisibility(VISIBLE);
        } else {
            extView.setVisibility(INVISIBLE);
        }
    }

    public void setSend(String text, boolean isShow, OnClickListener listener) {
        sendView.setText(text);
        sendView.setOnClickListener(listener);
        if (isShow) {
            sendView.setVisibility(VISIBLE);
        } else {
            sendView.setVisibility(INVISIBLE);
        }
    }

    public void setSubmit(String text, boolean isShow, OnClickListener listener) {
        submitButton.setText(text);
        submitButton.setOnClickListener(listener);
        if (isShow) {
            submitButton.setVisibility(VISIBLE);
        } else {
            submitButton.setVisibility(INVISIBLE);
        }
    }

    public TextView getExt() {
        return extView;
    }

    public TextView getSend() {
        return sendView;
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getBack() {
        return backView;
    }

    public Button getSubmit() {
        return submitButton;
    }
}
