/*
 * Makes a LinearLayout that passes each size change to one optional listener, after the normal
 * LinearLayout handling runs.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalbero.app.listener.OnSizeChangedListener;

public class KLLineraLayout extends LinearLayout {

	private OnSizeChangedListener sizeChangedListener;

	/**
	 * 通过java代码创建该控件会调用該方法
	 * 
	 * @param context
	 */
	public KLLineraLayout(Context context) {
		super(context);
	}

	/**
	 * 在xml中定义并加载该控件时会调用該方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public KLLineraLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring is left to LinearLayout unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 该方法在控件大小改变的时候就会被调用
	 * 
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before a listener is set, size changes go only to the superclass. The listener sees the
		// new and old sizes after that call.
		if (sizeChangedListener != null)
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 设置onSizeChanged监听器
	 * 
	 * @param listener
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		// One listener is kept at a time. A new one replaces the old, and null stops the
		// callbacks.
		this.sizeChangedListener = listener;
	}

}
