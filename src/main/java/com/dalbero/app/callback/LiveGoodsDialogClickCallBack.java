/*
 * Single-method callback that is handed an Intent on a goods dialog click.
 */
package com.dalbero.app.callback;

import android.content.Intent;

public interface LiveGoodsDialogClickCallBack {
    void onGoodsDialogClick(Intent intent);
}
