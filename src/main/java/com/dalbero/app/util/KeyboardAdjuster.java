/*
 * Registers a KeyboardLayoutListener on the content view's tree observer, so each global layout
 * pass rechecks whether the keyboard is up and scrolls the content. Each attach call registers one
 * more listener.
 */
package com.dalbero.app.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 该类用于解决输入模式为全屏模式时键盘盖在EditText上的问题。
 * 使用方法：
 * KeyboardAdjuster.attachKeyboardAdjuster(contentView, inputView)
 */
public class KeyboardAdjuster {

    private KeyboardAdjuster(final View contentView, final View inputView) {
        final ViewTreeObserver.OnGlobalLayoutListener listener = new KeyboardLayoutListener(this,
                contentView, inputView);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * 静态方法，给contentView设定键盘适配程序
     */
    public static void attachKeyboardAdjuster(final View contentView, final View inputView) {

        new KeyboardAdjuster(contentView, inputView);
    }


}
