package com.dalbero.app.base;

/**
 * Base of the app's inner screens; the same as KLBaseActivity.
 */
public abstract class KLBaseSwipeBackActivity extends KLBaseActivity {

    public static final String TAG = KLBaseSwipeBackActivity.class.getSimpleName();
}
