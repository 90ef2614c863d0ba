/*
 * Draws an ImageView with transparent rounded corners. The whole view is rendered into an
 * offscreen ARGB bitmap, each chosen corner is cut out of it, and the bitmap is then drawn onto
 * the real canvas. The radii and the corners to cut come from XML attributes, or from 5 dp
 * defaults when the view is built in code. Each corner helper fills the area between the corner
 * point and a quarter ellipse of radiusX by radiusY with a paint that erases what is under it.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalbero.app.R;

public class CustomRoundImageView extends ImageView {
    // 图片圆角的半径
    private int radiusX = 5;
    private int radiusY = 5;
    // 是否全部圆角
    private boolean roundAll = true;
    // 只有上部圆角
    private boolean roundTop = false;
    /**
     * Its DST_OUT mode erases bitmap pixels wherever a corner path is filled, so its white colour
     * never appears.
     */
    private Paint cornerPaint;
    private Paint bitmapPaint;

    public CustomRoundImageView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundImageView);
            // Attributes are read by index 0 to 3 of the styleable. The radius fallback of 5 is
            // taken as pixels, without density scaling, and roundTop defaults to true here
            // although the field starts out false.
            radiusX = a.getDimensionPixelSize(0, radiusX);
            radiusY = a.getDimensionPixelSize(1, radiusY);
            roundAll = a.getBoolean(2, true);
            roundTop = a.getBoolean(3, true);
            a.recycle();
        } else {
            // Without attributes the defaults are treated as dp: at density 3 each radius becomes
            // 15 px.
            float density = context.getResources().getDisplayMetrics().density;
            radiusX = (int) (radiusX * density);
            radiusY = (int) (radiusY * density);
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(final Canvas canvas) {
        // A new bitmap the size of the view is allocated on every draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);

        super.draw(bitmapCanvas);

        // With roundAll false, roundTop cuts the two top corners; otherwise the two left corners
        // are cut.
        if (roundAll) {
            drawBottomRight(bitmapCanvas);
            drawTopRight(bitmapCanvas);
            drawTopLeft(bitmapCanvas);
            drawBottomLeft(bitmapCanvas);
        } else {
            if (roundTop) {
                drawTopRight(bitmapCanvas);
                drawTopLeft(bitmapCanvas);
            } else {
                drawTopLeft(bitmapCanvas);
                drawBottomLeft(bitmapCanvas);
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // The bitmap is recycled only after drawing to a software canvas.
        if (!canvas.isHardwareAccelerated()) {
            bitmap.recycle();
        }
    }

    private void drawTopLeft(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, radiusY);
        path.lineTo(0, 0);
        path.lineTo(radiusX, 0);
        // The arc starts at the top of the oval and sweeps 90 degrees counterclockwise to its left
        // edge, ending at (0, radiusY), so the closed path covers only the square corner outside
        // the curve.
        path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomLeft(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - radiusY);
        path.lineTo(0, getHeight());
        path.lineTo(radiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - radiusY * 2, 0 + radiusX * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - radiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - radiusY);
        path.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), radiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - radiusX, 0);
        path.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), 0 + radiusY * 2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

}
