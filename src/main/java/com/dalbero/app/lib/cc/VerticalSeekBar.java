package com.dalbero.app.lib.cc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright (the players' volume bar): the bottom is 0 and the top is max. Only a
 * drag by the user reports to the listener; setProgress from code does not.
 */
public class VerticalSeekBar extends SeekBar {

  public interface OnSeekBarChangeListener {
    void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(VerticalSeekBar seekBar);

    void onStopTrackingTouch(VerticalSeekBar seekBar);
  }

  private OnSeekBarChangeListener listener;

  public VerticalSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(h, w, oldh, oldw);
  }

  @Override
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  @Override
  protected void onDraw(Canvas c) {
    c.rotate(-90);
    c.translate(-getHeight(), 0);
    super.onDraw(c);
  }

  @Override
  public synchronized void setProgress(int progress) {
    super.setProgress(progress);
    // The bar lies on its side inside, so the thumb is placed again on the swapped size.
    onSizeChanged(getWidth(), getHeight(), 0, 0);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        setPressed(true);
        if (listener != null) {
          listener.onStartTrackingTouch(this);
        }
        // fall through: the touch point sets the progress too
      case MotionEvent.ACTION_MOVE:
        setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
        if (listener != null) {
          listener.onProgressChanged(this, getProgress(), true);
        }
        break;
      case MotionEvent.ACTION_UP:
        setPressed(false);
        if (listener != null) {
          listener.onStopTrackingTouch(this);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        setPressed(false);
        break;
    }
    return true;
  }
}
