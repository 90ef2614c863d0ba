package com.dalbero.app.widget;

import android.view.View;

/**
 * The paging view a FlowIndicator is bound to (setViewFlow); the indicator hears its page switches.
 */
public class ViewFlow {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
