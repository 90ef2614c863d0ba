/*
 * On each global layout pass, compares the root view height with the bottom of the visible window
 * frame to decide whether the keyboard is showing. When it is showing, the content view is
 * scrolled so the input view's bottom sits at the visible bottom; otherwise the scroll is reset to
 * zero.
 */
package com.dalbero.app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘升起时滚动contentView，使inputView露出在可视区域内；键盘收起时恢复原位。
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardAdjuster adjuster;
    final View contentView;
    final View inputView;

    /**
     * @param contentView 根view
     */
    KeyboardLayoutListener(final KeyboardAdjuster adjuster, final View contentView,
                           final View inputView) {
        this.adjuster = adjuster;
        this.contentView = contentView;
        this.inputView = inputView;
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // 获取当前窗体可视区域大小
        final int visibleBottom = r.bottom;
        final View rootView = contentView.getRootView();
        // 获取当前窗体实际大小
        final int rootBottom = rootView.getHeight();
        // 如果窗体大小减去可视区域不超过150像素，说明键盘未显示。否则认为键盘已经升起
        final int hiddenBottom = rootBottom - visibleBottom;
        final boolean isKeybordOpen = hiddenBottom > 150;
        // 键盘已升起

        if (isKeybordOpen) {
            //获得input位置
            final int[] r2 = new int[2];
            inputView.getLocationInWindow(r2);
            // 移动的距离 = 输入框位置+输入框高度-可视区域大小
            final int scroll = r2[1] + inputView.getHeight() - visibleBottom;
            if (0 != scroll && scroll > 100) {
                // 输入框未在可视范围内，需要滚动
                contentView.scrollTo(0, scroll);
            }
        } else {
            contentView.scrollTo(0, 0);
        }
    }
}
