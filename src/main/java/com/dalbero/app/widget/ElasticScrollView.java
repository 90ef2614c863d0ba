/*
 * Extends ScrollView with an elastic pull. When the content is scrolled to its top or bottom,
 * finger movement shifts the single child's layout by half the distance. On release, a 200 ms
 * translate animation returns the child to the bounds saved when the pull began. The child is
 * picked up in onFinishInflate, so a view built in code without XML inflation behaves as a plain
 * ScrollView. originalRect holds the pre-pull bounds and doubles as the moved flag, and canPull
 * blocks pull handling while the rebound runs.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {


    View contentView;

    /**
     * Y of the previous touch event; 0 means there is no previous point.
     */
    private float lastY;

    /**
     * Empty while the child sits at its laid-out place; it is filled on the first pull step and
     * cleared when the rebound ends.
     */
    Rect originalRect = new Rect();

    boolean canPull = true;

    public ElasticScrollView(Context context) {
        super(context);
        disableOverScroll();
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableOverScroll();
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    /**
     * OVER_SCROLL_NEVER removes the platform's own overscroll effect at the edges.
     */
    public void disableOverScroll() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (contentView == null) {
            return super.onTouchEvent(ev);
        } else {
            handleTouch(ev);
            return super.onTouchEvent(ev);
        }
    }

    private void handleTouch(MotionEvent event) {
        // While the rebound runs, canPull is false and touches skip the pull handling, so a new
        // pull can't start mid-animation.
        if (canPull == false) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = 0;
                if (isContentMoved()) {
                    startReboundAnimation();
                }
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceY = lastY;

                // Because 0 marks a missing previous point, the first move uses its own Y and
                // gives a delta of 0.
                if (distanceY == 0) {
                    distanceY = event.getY();
                }
                float newY = event.getY();
                // Moving from lastY 500 to 520 gives a deltaY of -20, so the child's top and
                // bottom each go down by 10; dragging upward gives a positive delta and moves the
                // child up.
                int deltaY = (int) (distanceY - newY);
                lastY = newY;

                // 到达顶部或底部时，内容随手指移动一半的距离
                if (isAtEdge()) {
                    // Bounds are saved only once per pull, before the first shift.
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop(),
                                contentView.getRight(), contentView.getBottom());
                    }
                    contentView.layout(contentView.getLeft(), contentView.getTop() - deltaY / 2,
                            contentView.getRight(), contentView.getBottom() - deltaY / 2);
                } else {
                    super.onTouchEvent(event);
                }

        }
    }

    private void startReboundAnimation() {

        // The animation's end offset is originalRect.top minus the current top: a child pulled
        // down to top 100 from top 0 moves by -100.
        TranslateAnimation trans = new TranslateAnimation(0, 0, 0, originalRect.top -
                contentView.getTop());
        trans.setDuration(200);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                canPull = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the visual move, the real layout is reset to the saved bounds, then
                // originalRect is emptied so that isContentMoved reports false.
                contentView.clearAnimation();
                contentView.layout(originalRect.left, originalRect.top, originalRect.right,
                        originalRect.bottom);
                originalRect.setEmpty();
                canPull = true;
            }
        });

        contentView.startAnimation(trans);

    }

    private boolean isContentMoved() {
        return !originalRect.isEmpty();
    }

    /**
     * The view counts as at an edge when scrollY is 0 or equals content height minus view height;
     * when the content is shorter than the view, that difference is negative and only scrollY 0
     * matches.
     */
    private boolean isAtEdge() {
        int scrollViewHeight = getHeight();
        int contentHeight = contentView.getMeasuredHeight();
        int distanceToBottom = contentHeight - scrollViewHeight;
        int currScrollY = getScrollY();
        if (currScrollY == 0 || currScrollY == distanceToBottom) {
            return true;
        }
        return false;
    }

}
