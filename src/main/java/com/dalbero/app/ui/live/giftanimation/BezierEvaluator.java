/*
 * Computes points on a cubic Bézier curve for a ValueAnimator: the animator supplies the start and
 * end points, and the two control points are fixed when the evaluator is constructed.
 */
package com.dalbero.app.ui.live.giftanimation;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {
    private PointF p1;
    private PointF p2;

    public BezierEvaluator(PointF p1, PointF p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    @Override public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PointF) startValue, (PointF) endValue);
    }

    /**
     * Returns a new PointF on each call. At t=0 it gives p0 and at t=1 it gives end; at t=0.5 the
     * four points are weighted 1/8, 3/8, 3/8 and 1/8.
     */
    public PointF interpolate(float t, PointF p0, PointF end) {
        float u = 1 - t;
        PointF point = new PointF();
        point.x = u * u * u * p0.x + // first 
                3 * u * u * t * p1.x + //second
                3 * u * t * t * p2.x + //third
                t * t * t * end.x;    //four

        point.y = u * u * u * p0.y + // first 
                3 * u * u * t * p1.y + //second
                3 * u * t * t * p2.y + //third
                t * t * t * end.y;    //four

        return point;
    }
}
