/*
 * Makes an ImageView that takes its width from the parent and sets its height to keep the
 * drawable's aspect ratio. Without a drawable of positive intrinsic width, it falls back to normal
 * ImageView measuring.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KLImgView extends ImageView {

	private Context context;
	private AttributeSet attrs;
	private int defStyleAttr;

	public KLImgView(Context ctx) {
		super(ctx);
	}

	public KLImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KLImgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Only this constructor stores its arguments. The one- and two-argument constructors leave
		// these fields null or zero.
		this.context = context;
		this.attrs = attrs;
		this.defStyleAttr = defStyleAttr;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按图片宽高比根据宽度计算高度
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// The guard prevents the division below from dividing by zero, or by a negative width when
		// the drawable has no intrinsic size.
		if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int drawableWidth = getDrawable().getIntrinsicWidth();
		int drawableMeight = getDrawable().getIntrinsicHeight();
		// Height follows the drawable's aspect ratio. A 400x300 drawable at width 1080 gives 300 *
		// 1080 / 400 = 810.
		int h = drawableMeight * w / drawableWidth;
		// heightMeasureSpec is ignored here, so the computed height is not capped by the parent.
		// An UNSPECIFIED width spec whose size is 0 gives a height of 0.
		setMeasuredDimension(w, h);
	}

}
