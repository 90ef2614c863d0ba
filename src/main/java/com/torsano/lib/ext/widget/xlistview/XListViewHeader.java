/*
 * Pull-to-refresh header: an outer vertical layout around an inner container, and XListView sets
 * the container's layout height as the pull moves. That height starts at 0, so the header is
 * hidden until pulled. setState only changes the hint text and keeps no state, while XListView
 * keeps its own refreshing flag. The container's height is compared with the fixed contentHeight
 * to decide whether a release refreshes.
 */
package com.torsano.lib.ext.widget.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh header of {@link XListView}: a block whose visible height follows the pull, with
 * a hint, the last refresh time and an optional extra line.
 */
public class XListViewHeader extends LinearLayout {

    /**
     * These values pick the hint text only and are never stored here.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout container;
    private final TextView hintView;
    private final TextView timeView;
    private final TextView extView;
    /** Full height of the header content; pulling past it and releasing starts a refresh. */
    private final int contentHeight;

    public XListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 60 dp in pixels: at density 3.0 it is 180 px.
        contentHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        timeView = new TextView(context);
        extView = new TextView(context);
        // The extra line takes no room until setExtContent makes it visible.
        extView.setVisibility(View.GONE);
        container.addView(hintView);
        container.addView(timeView);
        container.addView(extView);
        // Height 0, so the header is collapsed until a pull sets a height.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_READY:
                hintView.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                hintView.setText("正在加载...");
                break;
            default:
                hintView.setText("下拉刷新");
                break;
        }
    }

    public void setTime(String time) {
        // The time follows a fixed label; string concatenation prints a null time as "null".
        timeView.setText("上次更新：" + time);
    }

    public void setExtContent(String content) {
        extView.setText(content);
        extView.setVisibility(View.VISIBLE);
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Negative heights are the MATCH_PARENT (-1) and WRAP_CONTENT (-2) markers, so a pull back
        // up is clamped. With a height of 10 and a move of -27, XListView passes 10 + (int) (-27 /
        // 1.8) = -5, and that is stored as 0.
        lp.height = Math.max(height, 0);
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Reads the layout height rather than the measured height, so it returns the last
        // setVisibleHeight value at once, before the next layout pass.
        return container.getLayoutParams().height;
    }

    public int getContentHeight() {
        return contentHeight;
    }
}
