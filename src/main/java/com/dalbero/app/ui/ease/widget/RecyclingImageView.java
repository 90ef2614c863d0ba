/*
 * ImageView that tells RecyclingBitmapDrawable instances when they start and stop being shown in
 * it. Swaps through setImageDrawable mark the new drawable as displayed and the old one as not
 * displayed, descending into LayerDrawable layers. Detaching from the window clears the drawable,
 * so the last one is released the same way.
 */
package com.dalbero.app.ui.ease.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalbero.app.ui.ease.util.RecyclingBitmapDrawable;

/**
 * 可以回收图片的ImageView
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 这是ImageView不可见时 会去清除图片的bitmap 配合drawable里面的回收机制  达到节省内存的目的
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // 记录之前的drawable
        final Drawable previousDrawable = getDrawable();

        super.setImageDrawable(drawable);

        // 在设置drawable之后  才能安全的说上一个图片drawable不再使用了
        setRecyclingState(drawable, true);
        setRecyclingState(previousDrawable, false);
    }

    /**
     * 设置drawable的回收机制
     */
    private static void setRecyclingState(Drawable maybeRecyclingDrawable, boolean state) {
        // A null drawable, or any other type, matches neither branch and is left alone.
        if (maybeRecyclingDrawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) maybeRecyclingDrawable).setDisplayed(state);
        } else if (maybeRecyclingDrawable instanceof LayerDrawable) {
            // 逐层处理LayerDrawable中的每个drawable
            final LayerDrawable layerDrawable = (LayerDrawable) maybeRecyclingDrawable;
            // The recursion also reaches LayerDrawables nested inside layers.
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                setRecyclingState(layerDrawable.getDrawable(i), state);
            }
        }
    }

}
