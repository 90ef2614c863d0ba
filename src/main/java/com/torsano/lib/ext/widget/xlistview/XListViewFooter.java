/*
 * A single-row load-more footer for XListView: a centred hint TextView whose text follows the
 * state set here, plus a showing flag that XListView checks before it calls its load-more
 * listener. hide and show change only the hint's layout height, so the footer stays in the list as
 * its last row while it takes no room.
 */
package com.torsano.lib.ext.widget.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Load-more footer of {@link XListView}. States: 0 normal, 1 ready, 2 loading, 3 no more data.
 */
public class XListViewFooter extends LinearLayout {

    /**
     * setState stores any int; values other than 1 to 3 show the normal hint, and getState still
     * returns the stored value.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NOMORE = 3;

    /**
     * Public so that XListView can attach the click that starts a load. Its layout params come
     * from the addView in the constructor, which is why hide and show can cast them.
     */
    public TextView mHintView;
    private int state;
    /**
     * Starts true, but XListView calls hide right after building the footer.
     */
    private boolean showing = true;

    public XListViewFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // A padding of 12 dp turned into pixels: at density 2.0 it is 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHintView = new TextView(context);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setPadding(padding, padding, padding, padding);
        addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_READY:
                mHintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                mHintView.setText("正在加载...");
                break;
            case STATE_NOMORE:
                mHintView.setText("没有更多了");
                break;
            default:
                mHintView.setText("查看更多");
                break;
        }
    }

    public int getState() {
        return state;
    }

    /** Collapses the footer to no height; the list then never asks for more. */
    public void hide() {
        showing = false;
        // A height of 0 keeps the row in the adapter's count but shows nothing of it.
        LayoutParams lp = (LayoutParams) mHintView.getLayoutParams();
        lp.height = 0;
        mHintView.setLayoutParams(lp);
    }

    public void show() {
        showing = true;
        LayoutParams lp = (LayoutParams) mHintView.getLayoutParams();
        // WRAP_CONTENT brings back the height of the text plus its padding.
        lp.height = LayoutParams.WRAP_CONTENT;
        mHintView.setLayoutParams(lp);
    }

    public boolean isShowing() {
        return showing;
    }
}
