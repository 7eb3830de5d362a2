/*
 * A GLSurfaceView that turns touch input into pan and pinch-zoom calls on a GlRenderer, and passes
 * taps and flings on to an optional outside listener. Each touch event first records the finger
 * position. It then goes through a GestureDetector, and if the detector consumes the event,
 * onTouchEvent returns early. Otherwise, when zoom is enabled, a one-finger move pans the picture
 * in GL clip units, clamped to the zoomed picture's extent. A two-finger move changes the
 * renderer's scale within [1, maxScale]. Every path reads mRenderer, so setRenderer must be called
 * before touches arrive.
 */
package com.zaldefen.bikewificam.views.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GLFrameSurface extends GLSurfaceView {

    private GlRenderer mRenderer;
    private GestureDetector mGesture;
    /**
     * Outside listener that receives double taps, confirmed single taps and flings (flings only at
     * scale 1); while it is null those events return false.
     */
    GestureDetector.SimpleOnGestureListener mGestureListener;
    /**
     * Last finger position in view pixels, the origin of each pan step; it is reset after every
     * move, so panning is incremental.
     */
    float first_x;
    float first_y;
    /**
     * Finger distance in pixels when the second finger went down; every pinch move compares
     * against it, not against the previous move.
     */
    float oldDist;
    /**
     * View size from the last measure pass, used to turn pixel deltas into clip units where half
     * the view equals 1.0.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Upper bound for the renderer's scale; the lower bound is fixed at 1.
     */
    private float maxScale = 2.0f;
    /**
     * While false, pan and pinch are skipped and events go to the default GLSurfaceView handling.
     */
    boolean enableZoom = false;

    public GLFrameSurface(Context context) {
        super(context);
        init(context);
    }

    public GLFrameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // At scale 1 the down event is consumed, so onTouchEvent returns before the zoom code;
            // later move events are still not consumed, because the default onScroll returns
            // false.
            public boolean onDown(MotionEvent event) {
                // 锁定手势
                return mRenderer.getScale() == 1;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureListener != null) {
                    return mGestureListener.onDoubleTap(e);
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mGestureListener != null) {
                    return mGestureListener.onSingleTapConfirmed(e);
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mRenderer.getScale() == 1) {// 方框未放大的时候才响应 移屏的事件
                    if (mGestureListener != null) {
                        return mGestureListener.onFling(e1, e2, velocityX, velocityY);
                    }
                }
                return false;
            }
        });
    }

    public void setOnGestureListener(GestureDetector.SimpleOnGestureListener mGestureListener) {
        this.mGestureListener = mGestureListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Frames are drawn only on requestRender, which the renderer calls after each new frame
        // and on each pan, zoom or clear.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Keeps a typed reference so the touch code can read and change scale and translation.
     */
    public void setRenderer(GlRenderer renderer) {
        super.setRenderer(renderer);
        this.mRenderer = renderer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        screenHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Returns this so the setters can be chained.
     */
    public GLFrameSurface setEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
        return this;
    }

    public GLFrameSurface setMaxZoom(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Recorded before the detector runs, because at scale 1 the detector consumes the down
        // event and the zoom code below never sees it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 手指按下记录当前位置
            first_x = event.getX(0);
            first_y = event.getY(0);
        }

        if (mGesture.onTouchEvent(event)) {
            return true;
        }

        if (!enableZoom) {
            return super.onTouchEvent(event);
        }
        float ux;
        float uy;
        float accessX;
        float accessY;

        float disX;
        float disY;
        int pCount = event.getPointerCount();
        int action = event.getAction();
        if (pCount == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    first_x = event.getX(0);
                    first_y = event.getY(0);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // The pixel delta divided by half the view size gives clip units, where the
                    // full width spans 2. For example, width 1000 and a 50 px move give disX = 50
                    // / 500 = 0.1. Y is negated because screen y grows downward and GL y grows
                    // upward.
                    disX = (event.getX() - first_x) / (screenWidth / 2);
                    disY = -(event.getY() - first_y) / (screenHeight / 2);

                    float s = mRenderer.getScale();
                    // Half-extents of the drawn quad after scaling: the quad spans ±widScale,
                    // times scale. Panning is allowed by up to wwid - 1 each way. For example, s =
                    // 1.5 and widScale 1 give the range [-0.5, 0.5]; with transX 0.4 and disX 0.2,
                    // tmp_x is 0.6, so ux becomes 0.5 - 0.4 = 0.1.
                    float wwid = s * mRenderer.getWidScale();
                    float whei = s * mRenderer.getHeiScale();
                    float tmp_x = mRenderer.getTransX() + disX;
                    float tmp_y = mRenderer.getTransY() + disY;
                    ux = disX;
                    uy = disY;
                    // A quad no wider than the view cannot pan horizontally.
                    if (wwid <= 1) {
                        ux = 0;
                    } else {
                        accessX = wwid - 1;
                        if (tmp_x < -Math.abs(accessX)) {
                            ux = -Math.abs(accessX) - mRenderer.getTransX();
                        }
                        if (tmp_x > Math.abs(accessX)) {
                            ux = Math.abs(accessX) - mRenderer.getTransX();
                        }
                    }

                    if (whei <= 1) {
                        uy = 0;
                    } else {
                        accessY = whei - 1;
                        if (tmp_y < -Math.abs(accessY)) {
                            uy = -Math.abs(accessY) - mRenderer.getTransY();
                        }
                        if (tmp_y > Math.abs(accessY)) {
                            uy = Math.abs(accessY) - mRenderer.getTransY();
                        }
                    }

                    // The origin is reset after applying the delta, so the next move adds only the
                    // new motion.
                    mRenderer.transBy(ux, uy);
                    first_x = event.getX();
                    first_y = event.getY();
                    break;
                }
            }
        }

        if (pCount == 2) {

            // The action is masked so that pointer down and up match for any pointer index.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    first_x = event.getX(0);
                    first_y = event.getY(0);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0)
                            - event.getY(1)));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // ACTION_POINTER_2_UP is pointer index 1 lifted. The remaining finger (index 0)
                    // becomes the pan origin. Otherwise index 0 lifted and index 1 remains.
                    if (MotionEvent.ACTION_POINTER_2_UP == action) {
                        first_x = event.getX(0);
                        first_y = event.getY(0);
                    } else {
                        first_x = event.getX(1);
                        first_y = event.getY(1);
                    }

                    break;
                case MotionEvent.ACTION_MOVE: {
                    float newDist = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0)
                            - event.getY(1)));
                    // Each move adds 10% of the relative change in distance, and oldDist stays
                    // fixed, so holding the fingers apart keeps adding steps. For example, oldDist
                    // 200 and newDist 300 give s = (1.5 - 1) * 0.1 = 0.05 per move event.
                    float time_Scale = 0.1f;
                    float s = (newDist / oldDist - 1) * time_Scale;
                    float tmp = mRenderer.getScale() + s;
                    // Keeps the scale within [1, maxScale].
                    if (tmp >= maxScale) {
                        s = maxScale - mRenderer.getScale();
                    } else if (mRenderer.getScale() + s <= 1) {
                        s = 1 - mRenderer.getScale();
                    }

                    // access is the pan bound for the new scale, the same rule as the one-finger
                    // pan but with both quad extents taken as 1. Translation is clamped before
                    // scaling, so zooming out pulls the picture back inside. For example, a new
                    // scale of 1.2 clamps transX 0.5 to 0.2.
                    float access = mRenderer.getScale() + s - 1;
                    float tmp_x = mRenderer.getTransX();
                    float tmp_y = mRenderer.getTransY();
                    if (tmp_x < -Math.abs(access)) {
                        tmp_x = -Math.abs(access);
                    }
                    if (tmp_x > Math.abs(access)) {
                        tmp_x = Math.abs(access);
                    }
                    if (tmp_y < -Math.abs(access)) {
                        tmp_y = -Math.abs(access);
                    }
                    if (tmp_y > Math.abs(access)) {
                        tmp_y = Math.abs(access);
                    }
                    mRenderer.transTo(tmp_x, tmp_y);
                    mRenderer.scaleBy(s);
                    break;
                }
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
