/*
 * PointDataView whose reload hook takes a no-argument ReLoadListener, wrapped in a click listener,
 * so it still fires only after an error message is shown.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LoadingDataView extends PointDataView {

    public interface ReLoadListener {
        void reload();
    }

    public LoadingDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReLoadListener(final ReLoadListener listener) {
        setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.reload();
            }
        });
    }
}
