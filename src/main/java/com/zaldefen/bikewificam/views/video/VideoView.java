/*
 * Hosts a GL surface that renders pushed YUV frames, and turns touch gestures into scrolling, zoom
 * cycling and tap callbacks. onFinishInflate inflates the play layout, attaches a GlRenderer to
 * the surface and installs the double-tap zoom listener there, so pushVideoFrame needs inflation
 * to have finished first. Touches on the layout itself go to a separate detector that scrolls the
 * view within limits taken from its own position and reports confirmed single taps.
 */
package com.zaldefen.bikewificam.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.util.YuvUtil;
import com.zaldefen.bikewificam.views.gl.GLFrameSurface;
import com.zaldefen.bikewificam.views.gl.GlRenderer;

import java.nio.ByteBuffer;

public class VideoView extends RelativeLayout {

	private View view;
	private boolean reverse;

	private GLFrameSurface mSurfaceView;
	private GlRenderer mGlRenderer;
	int userType;
	
	/**
	 * Width and height are multiplied by scale and truncated, e.g. 640x480 at 1.5 gives 960x720,
	 * centred in the parent.
	 */
	public void setScaledSize(int width,int height,double scale){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		params.width = (int) (width * scale);
		params.height = (int) (height * scale);
		setLayoutParams(params);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Both branches defer to the superclass; the call exists so the detector sees every event.
		if (detector.onTouchEvent(event)) {
			return super.onTouchEvent(event);
		}

		return super.onTouchEvent(event);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(Context context) {
		super(context);
		init();
	}

	private GestureDetector detector;

	private void init() {
		// A value of 1 disables double-tap zoom in the surface listener.
		userType = getContext().getResources().getInteger(R.integer.user_type);
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        	
            @Override  
            public boolean onSingleTapConfirmed(MotionEvent e) {
            	
            	if(singleTapListener != null){
            		singleTapListener.onSingleTap();
            	}
            	
                return true;  
            } 	
            
            
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
            		float distanceX, float distanceY) {
            	 // The view's own offset in its parent sets the scroll bounds: scrollX stays
            	 // within [-|x|, |x|] and scrollY within [-|y|, |y|].
            	 final float deltaX = getX();
            	 final float deltaY = getY();
            	 float followX = getScrollX();
            	 float followY = getScrollY(); 
            	 // only follow the scroll while the content stays within the view's offset bounds
            	 if (!(-Math.abs(deltaX) > followX || followX > Math.abs(deltaX) || -Math.abs(deltaY) > followY || followY > Math.abs(deltaY))) {
                     followX += distanceX;
                     followY += distanceY;

                     // Shortens the step so the scroll lands exactly on the bound, e.g. x=50,
                     // scrollX=40, distanceX=20 gives followX=60, so distanceX becomes 10.
                     if (followX < -Math.abs(deltaX)) { 
                         distanceX = -Math.abs(deltaX) - getScrollX();
                     }
                     if (followX > Math.abs(deltaX)) { 
                         distanceX = Math.abs(deltaX) - getScrollX();
                     }
                     if (followY < -Math.abs(deltaY)) { 
                         distanceY = -Math.abs(deltaY) - getScrollY();
                     }
                     if (followY > Math.abs(deltaY)) { 
                         distanceY = Math.abs(deltaY) - getScrollY();
                     }
                     scrollBy((int)distanceX, (int)distanceY);
             		
            	 }
            	 // Drags starting in the left or right quarter pass distanceY as a fraction of
            	 // half the height, e.g. 100 px on an 800 px view gives 0.25.
            	 if(e1.getX() < getWidth()*0.25){
            		 float delta = (distanceY / (getHeight()/2));
                     onBrightnessSlide(delta);
            	 }else if(e1.getX() > getWidth()*0.75f){
            		 float delta = (distanceY / (getHeight()/2));
                     onBrightnessSlide(delta);
            	 }
            	 
            	 return super.onScroll(e1, e2, distanceX, distanceY);
            }
            
             
            @Override
            public boolean onDown(MotionEvent e) {
            	// GestureDetector only delivers later scroll and tap events when the down event is
            	// consumed.
            	return true;
            }
              
          } );
		
	}
	
	private void onBrightnessSlide(float percent) {
    }

	public interface OnSingleTapListener{
		public void onSingleTap();
	}

	private OnSingleTapListener singleTapListener;
	
	
	public void setOnSingleTapListener(OnSingleTapListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}
	/**
	 * Installed on the GL surface rather than on this layout, so it handles taps on the video
	 * itself.
	 */
	GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (singleTapListener != null) {
				singleTapListener.onSingleTap();
			}
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(userType == 1) return false;
			if (mGlRenderer != null) {
				// cycle zoom 1x -> 1.5x -> 2x -> 1x
				mGlRenderer.scaleTo(scale = scale == 1.0f ? 1.5f : scale == 1.5f ? 2.0f : 1.0f);
				// Returning to 1x also recentres the image.
				if (scale == 1.0f)
					mGlRenderer.transTo(0.0f, 0.0f);
			}
			return true;
		}
	};
	/**
	 * onDoubleTap sets it only to 1.0, 1.5 or 2.0.
	 */
	float scale = 1f;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Inflated without a root, then added with explicit match-parent params.
		view = inflate(getContext(), R.layout.layout_device_play, null);
		addView(view,lp);
		mSurfaceView = (GLFrameSurface) findViewById(R.id.gl_frame_surface);
		// Requests an OpenGL ES 2 context before the renderer is attached.
		mSurfaceView.setEGLContextClientVersion(2);
		mSurfaceView.setRenderer(mGlRenderer = new GlRenderer(mSurfaceView,userType));

		mSurfaceView.setEnableZoom(true)
                .setMaxZoom(2.0f);
		mSurfaceView.setOnGestureListener(listener);
	}

	public GLFrameSurface getSurfaceView(){
		return mSurfaceView;
	}

	public void reverse(){
		reverse = !reverse;
	}

	public void pushVideoFrame(byte[] buffer,int w,int h){

		if (reverse){
			// Rotating a w x h frame yields h x w, so the dimensions are swapped for the renderer,
			// e.g. 1280x720 becomes 720x1280.
			ByteBuffer nBuffer = ByteBuffer.wrap(YuvUtil.rotateYUV420Degree90(buffer,w,h));
			mGlRenderer.update(nBuffer,h,w);
		}else{
			ByteBuffer nBuffer = ByteBuffer.wrap(buffer);
			mGlRenderer.update(nBuffer,w,h);
		}


	}
}
