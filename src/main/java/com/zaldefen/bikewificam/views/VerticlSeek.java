package com.zaldefen.bikewificam.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that stands upright: drawn turned by -90 degrees, so its maximum is at the top, and
 * slid by vertical drags.
 */
public class VerticlSeek extends SeekBar {

    private OnSeekBarChangeListener mListener;

    public VerticlSeek(Context context) {
        super(context);
    }

    public VerticlSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Kept here too, since the drags below are handled without SeekBar's own tracking.
        mListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped, so SeekBar lays its track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The horizontal result is turned back upright, e.g. 300 wide and 40 high becomes 40 wide
        // and 300 high.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // With the translate after it, track x 0 lands at the bottom and x equal to the height at
        // the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar takes no touches, leaving them to its parents.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgressFromY(event.getY());
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every enabled touch is consumed, so the gesture's moves and ups keep coming here.
        return true;
    }

    /**
     * The top edge is the maximum and the bottom 0; e.g. y 25 on a 100 px bar of max 100 gives 75.
     */
    private void setProgressFromY(float y) {
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        // Clamped, so a drag past either end pins at max or 0.
        float fraction = Math.max(0f, Math.min(1f, y / height));
        setProgress(getMax() - (int) (getMax() * fraction));
        // Redraws the thumb at its new place, since the turned canvas hides SeekBar's own update.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
