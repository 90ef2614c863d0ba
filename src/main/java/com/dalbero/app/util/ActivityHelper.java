package com.dalbero.app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dalbero.app.callback.KeyboardStatusCallback;

public class ActivityHelper {

    /**
     * Tells callback the soft keyboard's height whenever it changes, 0 when it closes. As in
     * KeyboardLayoutListener, a gap above 150 px under the visible frame counts as an open keyboard.
     */
    public static void attach(Activity activity, final KeyboardStatusCallback callback) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int hidden = root.getRootView().getHeight() - visible.bottom;
                int height = hidden > 150 ? hidden : 0;
                if (height != lastHeight) {
                    lastHeight = height;
                    callback.onKeyboardStatusChanged(height);
                }
            }
        });
    }
}
