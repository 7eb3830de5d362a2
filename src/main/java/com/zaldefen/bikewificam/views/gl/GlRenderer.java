/*
 * Holds the latest video frame as three planes, one full-size Y plane and two quarter-size chroma
 * planes, and draws them through GLProgram with a pan/zoom matrix each time a render is requested.
 * A packed frame is queued (up to 8) and copied into the planes by a YUVBufferThread. Strided
 * planes are instead written directly by the caller. A change of video size reallocates the
 * planes, recomputes the quad's aspect fit and starts a new copy thread. lockObj guards the planes
 * between the feeding threads and onDrawFrame on the GL thread. trans_x, trans_y and scale are set
 * by the touch view and read when drawing.
 */
package com.zaldefen.bikewificam.views.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.obravia.avplayer.util.LogUtil;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {
    private GLSurfaceView mTargetSurface;
    private GLProgram prog = new GLProgram(0);
    /**
     * -1 means no size yet, so the first frame of any size triggers setup; the screen size is
     * replaced in onSurfaceChanged.
     */
    private int mVideoWidth = -1, mVideoHeight = -1, mScreenWidth = 1024, mScreenHeight = 1280;
    /**
     * With capacity 8, offer drops a frame when the queue is full instead of blocking the caller.
     */
    private BlockingQueue<YUVBuffer> mBufQueue = new LinkedBlockingQueue<YUVBuffer>(8);
    /**
     * Plane buffers read by onDrawFrame; while any of them is null, a draw only clears the screen.
     * They are reallocated on a size change and nulled by stopRenderData.
     */
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;
    public Bitmap bitmap;
    private Object lockObj = new Object();
    /**
     * Staging arrays sized to each plane, used to move bytes from a packed frame into the planes.
     */
    private byte[] yByteArr;
    private byte[] uByteArr;
    private byte[] vByteArr;
    private YUVBufferThread yUVBufferThread;
    /**
     * One-shot flag: the next draw clears the screen instead of drawing the frame, then resets the
     * flag.
     */
    private volatile boolean isClearCache = false;
    /**
     * Loop condition of the copy thread; stopRenderData sets it false and the next size change
     * sets it true again.
     */
    private volatile boolean startReceiveBuf = true;
    /**
     * Once true, packed frames are ignored and the copy thread exits; nothing here sets it back.
     */
    private boolean isRelease;
    private int userType;

    public GlRenderer(GLSurfaceView targetSurface, int userType) {
        super();
        this.mTargetSurface = targetSurface;
        this.userType = userType;
    }

    /**
     * Half-extents of the drawn quad in clip units, set by the aspect fit; the touch view
     * multiplies them by scale to bound panning.
     */
    private float dWidScale = 1.0f;
    private float dHeiScale = 1.0f;

    public float getWidScale() {
        return dWidScale;
    }

    public float getHeiScale() {
        return dHeiScale;
    }

    /**
     * ByteBuffer.wrap of array() shares the caller's backing array, so the queued frame is the
     * caller's storage, and array() needs a heap buffer.
     */
    class YUVBuffer {
        public ByteBuffer buf;

        public YUVBuffer(ByteBuffer buffer) {
            buf = ByteBuffer.wrap(buffer.array());
        }
    }

    /**
     * Clears the queue and sets isRelease, which stops the copy thread at its next loop check and
     * makes packed updates return at once.
     */
    public void release() {
        mBufQueue.clear();
        isRelease = true;
        LogUtil.D("Render", "release(),isRelease=" + isRelease);
    }

    /**
     * One consumer thread per video size; the previous thread is told to stop when the size
     * changes.
     */
    class YUVBufferThread extends Thread {
        private YUVBuffer yuvBuf;
        private boolean isStopThread;

        public void stopThread() {
            isStopThread = true;
        }

        @Override
        public void run() {
            while (startReceiveBuf && !isRelease && !isStopThread) {
                try {
                    // The 100 ms timeout makes the loop recheck its stop flags at least that
                    // often, even when no frames arrive.
                    yuvBuf = mBufQueue.poll(100, TimeUnit.MILLISECONDS);
                    if (yuvBuf == null) {
                        continue;
                    }

                    synchronized (lockObj) {
                        // Checked again under the lock because stopThread is called while a feeder
                        // holds lockObj, so a replaced thread skips its frame instead of writing
                        // into newly sized planes.
                        if (isStopThread) {
                            continue;
                        }
                        if (y != null && u != null && v != null) {
                            y.clear();
                            u.clear();
                            v.clear();
                            // The packed layout must be the Y plane, then U, then V, from position
                            // 0; a shorter buffer makes get throw BufferUnderflowException. For
                            // example, 640x480 needs 307200 + 76800 + 76800 = 460800 bytes.
                            yuvBuf.buf.position(0);
                            yuvBuf.buf.get(yByteArr, 0, yByteArr.length);
                            yuvBuf.buf.get(uByteArr, 0, uByteArr.length);
                            yuvBuf.buf.get(vByteArr, 0, vByteArr.length);
                            yuvBuf.buf.position(0);
                            y.put(yByteArr, 0, yByteArr.length);
                            u.put(uByteArr, 0, uByteArr.length);
                            v.put(vByteArr, 0, vByteArr.length);
                        }

                        // 更新视频帧
                        mTargetSurface.requestRender();
                        yuvBuf = null;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            yuvBuf = null;
        }

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The program is built once, even if the surface is created again.
        if (!prog.isProgramBuilt()) {
            prog.buildProgram();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The aspect fit is recomputed for the new screen ratio; update returns at once until a
        // video size is known, since -1 fails its check.
        GLES20.glViewport(0, 0, width, height);
        mScreenHeight = height;
        mScreenWidth = width;
        synchronized (lockObj) {
            update(mVideoWidth, mVideoHeight);
        }
    }

    private float[] mRotationMatrix = new float[16];
    private float[] mTransMatrix = new float[16];
    private float[] mScaleMatrix = new float[16];

    private float[] projectionMatrix = new float[16];
    /**
     * Translation in clip units and a scale multiplier, where 1 means unzoomed.
     */
    private float trans_x = 0;
    private float trans_y = 0;
    private float scale = 1;

    /**
     * Each setter schedules a redraw and does no clamping; bounds are kept by the caller.
     */
    public void transBy(float x, float y) {
        trans_x += x;
        trans_y += y;
        mTargetSurface.requestRender();
    }

    public void transTo(float x, float y) {
        trans_x = x;
        trans_y = y;
        mTargetSurface.requestRender();
    }

    public float getTransX() {
        return trans_x;
    }

    public float getTransY() {
        return trans_y;
    }

    public void scaleBy(float s) {
        scale += s;
        mTargetSurface.requestRender();
    }

    public void scaleTo(float s) {
        scale = s;
        mTargetSurface.requestRender();
    }

    public float getScale() {
        return scale;
    }

    float scratch[] = new float[16];

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (lockObj) {
            if (!isClearCache) {
                if (y == null || u == null || v == null) {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                } else {
                    /**
                     * viewport 的宽和高随 viewportGrowth 增大，控制着整幅视频的缩放
                     */
                    GLES20.glViewport(0, 0, mScreenWidth + viewportGrowth, mScreenHeight + viewportGrowth);

                    // The positions are rewound because buildTextures reads each plane from its
                    // current position.
                    y.position(0);
                    u.position(0);
                    v.position(0);
                    // translateM followed by scaleM gives T·S, so vertices are scaled first and
                    // then moved, and trans_x stays in clip units whatever the scale.
                    Matrix.setIdentityM(mTransMatrix, 0);
                    Matrix.translateM(mTransMatrix, 0, trans_x, trans_y, 0);
                    Matrix.scaleM(mTransMatrix, 0, scale, scale, 0);
                    // Textures are rebuilt from the planes on every draw, at the current video
                    // size.
                    prog.buildTextures(y, u, v, mVideoWidth, mVideoHeight);
                    GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    prog.drawFrame(mTransMatrix);
                }
            } else {
                // This one cleared frame consumes the flag, and the next draw goes back to normal.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                isClearCache = false;
            }
        }
    }

    /**
     * Reads RGBA bytes from the current GL framebuffer, so it must run on the GL thread with the
     * context current. The queried read type and format are only logged. The buffer holds 4 bytes
     * per pixel; for example, 100x50 needs 20000 bytes.
     */
    public Bitmap readPixels(int x, int y, int width, int height) {
        IntBuffer readType = IntBuffer.allocate(1);
        IntBuffer readFormat = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(GLES20.GL_IMPLEMENTATION_COLOR_READ_TYPE, readType);
        GLES20.glGetIntegerv(GLES20.GL_IMPLEMENTATION_COLOR_READ_FORMAT, readFormat);

        Log.d("GlRender", "type=" + readType.get() + ",w=" + width + ",h=" + height);
        Log.d("GlRender", "format=" + readFormat.get());

        ByteBuffer pixelBuffer = ByteBuffer.allocate(width * height * 4);

        pixelBuffer.position(0);
        long t = System.currentTimeMillis();
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        Log.d("GlRender", "----read time=" + (System.currentTimeMillis() - t));

        t = System.currentTimeMillis();

        pixelBuffer.position(0);
        // ARGB_8888 keeps 4 bytes per pixel in RGBA order, as they were read.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bmp.copyPixelsFromBuffer(pixelBuffer);

        // The flip turns the bottom-first rows into a top-down picture.
        Bitmap newBmp = convertBitmap(bmp);
        Log.d("GlRender", "----create time=" + (System.currentTimeMillis() - t));

        return newBmp;
    }

    /**
     * Flips the picture vertically, as the rows were read bottom row first.
     */
    private Bitmap convertBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Canvas canvas = new Canvas();
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.postScale(1, -1); // 垂直翻转
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, w, h, flip, true);
        canvas.drawBitmap(flipped, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);
        return flipped;
    }

    /**
     * Pixels added to both viewport dimensions, accumulated by setScale.
     */
    private int viewportGrowth;

    /**
     * Callers hold lockObj. Sizes that are not positive are ignored, so the initial -1 does
     * nothing.
     */
    public void update(int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        if (mScreenWidth > 0 && mScreenHeight > 0) {
            // set resize
            float screenRatio = mScreenHeight * 1.0f / mScreenWidth;
            float videoRatio = videoHeight * 1.0f / videoWidth;

            // 保持原视频比例,此处控制画面的左右偏移
            if (Math.abs(videoRatio - screenRatio) < 0.10f) {
                dWidScale = 1.0f;
                dHeiScale = 1.0f;
                prog.createBuffers(GLProgram.squareVertices);
            } else {

                // 变形对齐全屏
                if (screenRatio == videoRatio)// 屏比例和视频比例一样大
                {
                    dWidScale = 1.0f;
                    dHeiScale = 1.0f;
                    prog.createBuffers(GLProgram.squareVertices);
                } else if (screenRatio < videoRatio) {// 视频长宽比较屏大.此处控制画面的左右偏移
                    // Video is taller relative to its width than the view, so the quad is widened.
                    // For example, screenRatio = 0.5 and videoRatio = 0.75 give accessScale 1.5,
                    // and the quad spans x in [-1.5, 1.5].
                    float accessScale = videoRatio / screenRatio;
                    dWidScale = accessScale;
                    dHeiScale = 1.0f;
                    prog.createBuffers(new float[] { -accessScale, -1.0f,// 视频原始比例
                            accessScale, -1.0f,
                            -accessScale, 1.0f,
                            accessScale, 1.0f, });
                } else {// 视频长宽比较屏小.此处控制画面的上下移动 top bottom
                    // For example, a 720x1280 view (ratio 1.778) and 1920x1080 video (ratio
                    // 0.5625) give accessScale 3.16, so the quad spans y in [-3.16, 3.16].
                    float accessScale = screenRatio / videoRatio;
                    dHeiScale = accessScale;
                    dWidScale = 1.0f;
                    prog.createBuffers(new float[] { -1.0f, -accessScale, // 视频原始比例
                            1.0f, -accessScale,
                            -1.0f, accessScale,
                            1.0f, accessScale,
                    });
                }
            }
        }

        // Reallocation happens only on a size change. The queue is cleared so that frames of the
        // old size are not copied into the new planes. For example, 640x480 gives a Y plane of
        // 307200 bytes and chroma planes of 76800 bytes each.
        if (videoWidth != mVideoWidth || videoHeight != mVideoHeight) {
            mBufQueue.clear();
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            int ySize = mVideoWidth * mVideoHeight;
            int uvSize = ySize / 4;
            synchronized (this) {
                y = ByteBuffer.allocate(ySize);
                u = ByteBuffer.allocate(uvSize);
                v = ByteBuffer.allocate(uvSize);
                yByteArr = new byte[ySize];
                uByteArr = new byte[uvSize];
                vByteArr = new byte[uvSize];
            }
        }
        System.gc();
    }

    /**
     * Ignored after release. On a size change it stops the old thread, resizes and starts a new
     * one under the lock. The offer outside the lock drops the frame if the queue is full.
     */
    public void update(ByteBuffer frame, int videoWidth, int videoHeight) {
        if (isRelease) {
            return;
        }
        LogUtil.D("Render", "update,isRelease=" + isRelease);
        synchronized (lockObj) {
            // 视频宽高变化时重新初始化
            if (videoWidth != mVideoWidth || videoHeight != mVideoHeight) {
                if (yUVBufferThread != null) {
                    yUVBufferThread.stopThread();
                }
                update(videoWidth, videoHeight);
                startReceiveBuf = true;
                // 打开线程，准备帧数据
                yUVBufferThread = new YUVBufferThread();
                yUVBufferThread.start();
            }
        }

        mBufQueue.offer(new YUVBuffer(frame));
    }

    /**
     * 直接写入 yuv 各分量数据
     *
     * @param yFrame
     * @param uFrame
     * @param vFrame
     * @param yStride
     * @param uvStride
     * @param videoWidth
     * @param videoHeight
     */
    public void update(byte[] yFrame, byte[] uFrame, byte[] vFrame, int yStride, int uvStride, int videoWidth, int videoHeight) {
        // Writes the planes directly under the lock, videoWidth bytes of each row, which starts
        // every stride bytes in its array.
        synchronized (lockObj) {
            // 视频宽高变化时重新初始化
            if (videoWidth != mVideoWidth || videoHeight != mVideoHeight) {
                if (yUVBufferThread != null) {
                    yUVBufferThread.stopThread();
                }

                // 打开线程，准备帧数据
                update(videoWidth, videoHeight);
                startReceiveBuf = true;
                yUVBufferThread = new YUVBufferThread();
                yUVBufferThread.start();
            }
            y.clear();
            u.clear();
            v.clear();
            for (int row = 0; row < videoHeight; row++) {
                y.put(yFrame, row * yStride, videoWidth);
            }
            for (int row = 0; row < videoHeight / 2; row++) {
                u.put(uFrame, row * uvStride, videoWidth / 2);
                v.put(vFrame, row * uvStride, videoWidth / 2);
            }
        }
    }

    /**
     * The flag is consumed by the next draw, which this call schedules.
     */
    public void clearGlCache() {
        isClearCache = true;
        mTargetSurface.requestRender();
    }

    /**
     * 停止显示渲染数据，当切换窗口时进行
     *
     * @param isStop
     */
    public void stopRenderData(boolean isStop) {
        // Acts only while frames are being received. Setting the size to -1 makes the next frame
        // of any size restart the planes and the copy thread. Setting startReceiveBuf to false
        // ends the current thread's loop.
        if (isStop && startReceiveBuf) {
            synchronized (lockObj) {
                startReceiveBuf = false;
                y = null;
                u = null;
                v = null;
                mVideoWidth = -1;
                mVideoHeight = -1;
                LogUtil.D("Render", "stopRenderData, isStop=" + isStop + ",startReceiveBuf=" + startReceiveBuf);
                if (mBufQueue != null) {
                    mBufQueue.clear();
                }
            }
        }
    }

    /**
     * Stops the frame flow, then schedules one cleared frame.
     */
    public void stopDisplay() {
        stopRenderData(true);
        clearGlCache();
    }

    /**
     * Grows the viewport by pixels in each dimension, cumulatively.
     */
    public void setScale(int pixels) {
        // Accumulates, so a negative value shrinks the viewport back; no bounds are applied here.
        viewportGrowth += pixels;
        mTargetSurface.requestRender();
    }
}
