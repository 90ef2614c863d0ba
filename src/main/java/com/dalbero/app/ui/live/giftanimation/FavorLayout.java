/*
 * Floats heart stickers up from the bottom centre of this layout. addHeart adds an ImageView
 * showing one of six random heart resources and plays getAnimator on it. That animation is a 1 s
 * enter (fade in, scale up from 0, rise 30 px) followed by a 6 s ride along a random Bézier path
 * while fading out. AnimEndListener then removes the view. The width and height captured in
 * onMeasure feed the path's start point and control points, so hearts should only be added after
 * the layout has been measured.
 */
package com.dalbero.app.ui.live.giftanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbero.app.R;

import java.util.Random;

import org.kymjs.kjframe.b_2;

/**
 * 直播贴纸
 */
public class FavorLayout extends RelativeLayout {
    private static final String TAG = "FavorLayout";
    /**
     * Set by onMeasure; stays 0 until the first measure pass.
     */
    private int width;
    private int height;
    /**
     * Taken from the third heart drawable; every sticker is laid out at this size.
     */
    private int heartWidth;
    private int heartHeight;

    /**
     * A single LayoutParams object is reused for every heart, placing it at the bottom centre.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Six entries, indexed by random.nextInt(6) in addHeart.
     */
    private int[] heartResIds;//贴纸的id
    private Drawable heartDrawable1;
    private Drawable heartDrawable2;
    private Drawable heartDrawable3;
    private Drawable heartDrawable4;
    private Drawable heartDrawable5;
    private Drawable heartDrawable6;

    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * All four entries are the same linear interpolator, so the random pick in getAnimator always
     * yields linear timing.
     */
    private Interpolator[] interpolators;

    private Random random = new Random();

    /**
     * This constructor also runs initResources, because addHeart relies on heartResIds and
     * layoutParams.
     */
    public FavorLayout(Context context) {
        super(context);
        initResources();
    }

    public FavorLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Only the XML constructor sets a transparent background.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        initResources();
    }

    /**
     * 初始化贴纸的资源
     */
    private void initResources() {
        heartResIds = new int[6];

        heartDrawable1 = getResources().getDrawable(R.drawable.view_living_dec_heart1);
        heartDrawable2 = getResources().getDrawable(R.drawable.view_living_dec_heart2);
        heartDrawable3 = getResources().getDrawable(R.drawable.view_living_dec_heart3);
        heartDrawable4 = getResources().getDrawable(R.drawable.view_living_dec_heart4);
        heartDrawable5 = getResources().getDrawable(R.drawable.view_living_dec_heart5);
        heartDrawable6 = getResources().getDrawable(R.drawable.view_living_dec_heart6);

        heartResIds[0] = R.drawable.view_living_dec_heart1;
        heartResIds[1] = R.drawable.view_living_dec_heart2;
        heartResIds[2] = R.drawable.view_living_dec_heart3;
        heartResIds[3] = R.drawable.view_living_dec_heart4;
        heartResIds[4] = R.drawable.view_living_dec_heart5;
        heartResIds[5] = R.drawable.view_living_dec_heart6;


        // The heart size is taken from one drawable, so all six images are laid out at that size.
        heartHeight = heartDrawable3.getIntrinsicHeight();
        heartWidth = heartDrawable3.getIntrinsicWidth();

        layoutParams = new RelativeLayout.LayoutParams(heartWidth, heartHeight);
        layoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);//在父容器的底部

        interpolators = new Interpolator[]{
                linearInterpolator,
                linearInterpolator,
                linearInterpolator,
                linearInterpolator,
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for getBezierValueAnimator and getPointF, which run later from addHeart.
        width = getMeasuredWidth() ;
        height = getMeasuredHeight() ;
    }

    /**
     * 为页面添加贴纸
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void addHeart() {
        ImageView imageView = new ImageView(getContext());
        // nextInt(6) returns 0 to 5, matching the six-entry array.
        int res = heartResIds[random.nextInt(6)];
        b_2.b().a(imageView, "", res);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        // The animator is started only after addView, so the enter animation acts on a view that
        // is already attached.
        Animator animator = getAnimator(imageView);
        animator.addListener(new AnimEndListener(imageView));
        animator.start();
    }

    /**
     * 回收贴纸
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class AnimEndListener extends AnimatorListenerAdapter {

        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removing the view on end keeps the child count limited to hearts still in flight.
            removeView(target);
        }
    }

    /**
     * 对贴纸的移动动画的监听
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListenr(View target) {
            this.target = target;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            //这里获取到贝塞尔曲线计算出来的的x y值 赋值给view 这样就能让爱心随着曲线走啦
            PointF pointF = (PointF) animation.getAnimatedValue();
            // setX and setY adjust translation so that the view's left and top edges sit at the
            // curve point, overriding the bottom-centre placement.
            target.setX(pointF.x);
            target.setY(pointF.y);
            // 这里顺便做一个alpha动画
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    /**
     * 创建动画
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Animator getAnimator(View target) {
        // The enter set plays first; the Bézier animator starts only when it ends.
        AnimatorSet enter = getEnterAnimator(target);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);
        AnimatorSet finalSet = new AnimatorSet();
        ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(target, "scaleX", 0,1);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(target, "scaleY", 0,1);
        finalSet.playSequentially(enter, bezierValueAnimator);

        // Setting an interpolator on an AnimatorSet applies it to every child animation, replacing
        // their own interpolators.
        finalSet.setInterpolator(interpolators[random.nextInt(4)]);
        finalSet.setTarget(target);
        return finalSet;
    }


    /**
     * 设置图片出现时的动画
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private AnimatorSet getEnterAnimator(View target) {
        // The four enter animators play together over 1000 ms: alpha 0.2 to 1, translationY 30 to
        // 0, and scale 0 to 1.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, ALPHA, 0.2f, 1f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, "translationY", 30, 0);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(target, "scaleX", 0, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(target, "scaleY", 0, 1f);
        AnimatorSet animatorSetEnter = new AnimatorSet();
        // setDuration returns the same set, so animatorSet and animatorSetEnter are one object.
        AnimatorSet animatorSet = animatorSetEnter.setDuration(1 * 1000);
        animatorSet.playTogether(alpha, objectAnimatorX, objectAnimatorY, translationY);
        animatorSet.setTarget(target);
        return animatorSetEnter;
    }


    /**
     * 创建 最后移动动画的随机贝塞尔曲线
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private ValueAnimator getBezierValueAnimator(View target) {
        //初始化一个贝塞尔计算器
        BezierEvaluator evaluator = new BezierEvaluator(getPointF(2), getPointF(1));
        //传入了起点 和 终点
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF((width - heartWidth) / 2, height - heartHeight * 8 / 7),
                new PointF(random.nextInt(getWidth()), 80));
        // Start point example: width 1080, height 1920 and a 70 px heart give ((1080-70)/2,
        // 1920-70*8/7) = (505, 1840). The end x is random in [0, getWidth()), and the end y is 80.
        // Random.nextInt throws if getWidth() is 0, so the view must be laid out first.
        BezierListenr listener = new BezierListenr(target);
        animator.addUpdateListener(listener);
        animator.setTarget(target);
        // Only the path segment lasts 6000 ms; with the 1 s enter, each heart lives about 7 s.
        animator.setDuration(6000);
        return animator;
    }

    /**
     * 获取中间的两个 随机的 点
     *
     * @param scale Y轴坐标的缩小倍数
     */
    private PointF getPointF(int scale) {
        PointF pointF = new PointF();
        // Example: width 1080 gives x in 0..979.
        pointF.x = random.nextInt(Math.abs(width - 100));//减去100 是为了控制 x轴活动范围
        // The division is integer division. Example: height 1920 and scale 2 give y in 0..909.
        // Scale 2 pulls the first control point toward the top.
        pointF.y = random.nextInt(Math.abs(height - 100)) / scale;
        return pointF;
    }
}
