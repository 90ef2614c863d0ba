package com.torsano.lib.ext.widget.slidemenu.slidemenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind an activity's window: toggle() slides the window content to the right, leaving
 * the behind offset of it in view, and shows the menu underneath; toggle() again, back, or a tap on
 * the visible strip of content slides it back.
 */
public class SlidingMenu extends FrameLayout {

    private static final int SLIDING_WINDOW = 0;

    public interface OnOpenListener {
        /** The menu starts to open. */
        void onOpen();

        /** The content moved a step while the menu opens or closes. */
        void onScroll();
    }

    private View contentView;
    private View menuView;
    private final View fadeView;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;
    private OnOpenListener openListener;
    private ValueAnimator animator;

    public SlidingMenu(Activity activity) {
        super(activity);
        fadeView = new View(activity);
        fadeView.setBackgroundColor(Color.BLACK);
        fadeView.setAlpha(0f);
    }

    /** The menu lies on the left; that (0) is the only mode, and the one every caller sets. */
    public void setMode(int mode) {
    }

    /**
     * The content never follows the finger (TOUCHMODE_NONE, 2, the mode every caller sets): the menu
     * opens through toggle() only.
     */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    /** Drawn along the left edge of the content while it is moved aside. */
    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
    }

    /** Width of the content left in view when the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    /** How dark (0 to 1) the menu is while still hidden; it clears as the menu opens. */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    /**
     * Moves the activity's content into this view and puts this view in its place: the whole
     * window (slideStyle 0) or just the content area (1).
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        parent.removeView(content);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (content.getBackground() == null) {
            // The content must hide the menu behind it.
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
            content.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        contentView = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        if (menuView != null) {
            removeView(menuView);
            removeView(fadeView);
        }
        menuView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = behindOffset;
        addView(menuView, 0, lp);
        addView(fadeView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyOffset(0);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        menuShowing = !menuShowing;
        if (menuShowing && openListener != null) {
            openListener.onOpen();
        }
        if (animator != null) {
            animator.cancel();
        }
        float from = contentView == null ? 0 : contentView.getTranslationX();
        float to = menuShowing ? getWidth() - behindOffset : 0;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
                if (openListener != null) {
                    openListener.onScroll();
                }
            }
        });
        animator.start();
    }

    private void applyOffset(float offset) {
        if (contentView != null) {
            contentView.setTranslationX(offset);
        }
        if (menuView != null) {
            // Hidden while closed, so touches that the content leaves do not reach it.
            int visibility = offset > 0 ? VISIBLE : INVISIBLE;
            menuView.setVisibility(visibility);
            fadeView.setVisibility(visibility);
            float open = Math.max(getWidth() - behindOffset, 1);
            fadeView.setAlpha(fadeDegree * (1 - Math.min(offset / open, 1f)));
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu is open, a touch on the strip of content still in view closes it.
        return menuShowing && contentView != null && ev.getX() >= contentView.getTranslationX()
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuShowing && contentView != null && ev.getX() >= contentView.getTranslationX()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                toggle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && contentView != null && contentView.getTranslationX() > 0) {
            int left = (int) contentView.getTranslationX();
            shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
