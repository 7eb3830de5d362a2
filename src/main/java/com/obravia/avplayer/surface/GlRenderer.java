/*
 * Renders planar YUV 4:2:0 video frames, where each chroma plane is a quarter of the luma size,
 * onto a GLSurfaceView with pan, zoom and a letterboxed quad. Whole-frame buffers passed to
 * update(buf, w, h) are queued in mBufQueue, and a YUVBufferThread copies them into the y, u and v
 * plane buffers. The split-plane overload copies rows straight into those buffers instead.
 * onDrawFrame uploads the planes through prog and draws them with a translate/scale matrix.
 * lockObj guards the planes, which the caller, the copy thread and the GL thread all share. A size
 * change must reach update(w, h) before any copy, because that call allocates the planes;
 * stopRenderData nulls them and resets the size, so the next frame reallocates them.
 */
package com.obravia.avplayer.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.obravia.avplayer.util.LogUtil;
import com.zaldefen.bikewificam.views.gl.GLProgram;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * <pre>
 *     desc:   YUV渲染类
 * </pre>
 */
public class GlRenderer implements GLSurfaceView.Renderer {

    /**
     * Used only to call requestRender after any state change that should show on screen.
     */
    private GLSurfaceView mTargetSurface;
    private GLProgram prog = new GLProgram(0);

    //视频宽高
    private int mVideoWidth = -1;
    /**
     * -1 means no size is known yet, so the first frame of any size counts as a size change and
     * allocates buffers.
     */
    private int mVideoHeight = -1;
    //截图bitmap
    public Bitmap bitmap;
    /**
     * Defaults used until onSurfaceChanged reports the real size; update(w, h) reads them for the
     * aspect ratio and onDrawFrame for the viewport.
     */
    private int mScreenWidth = 1024, mScreenHeight = 1280;

    //YUV缓冲队列
    private BlockingQueue<YUVBuffer> mBufQueue = new LinkedBlockingQueue<YUVBuffer>(8);
    //YUV数据缓冲区
    private ByteBuffer y;
    /**
     * Together with y, these hold the current frame's planes, and u and v each hold w*h/4 bytes; a
     * null plane makes onDrawFrame clear to black.
     */
    private ByteBuffer u;
    private ByteBuffer v;

    //YUV数据
    private byte[] yByteArr;
    /**
     * Staging arrays sized like the planes, so the copy thread moves exactly one plane per get/put
     * pair.
     */
    private byte[] uByteArr;
    private byte[] vByteArr;

    //YUV接收线程
    private YUVBufferThread yUVBufferThread;
    private Object lockObj = new Object();
    //是否清除缓存
    private volatile boolean isClearCache = false;
    //是否开始接收YUV数据
    private volatile boolean startReceiveBuf = true;
    //是否退出
    private boolean isRelease;

    //旋转、平移、缩放的变换变量
    private float[] mRotationMatrix = new float[16];      //旋转变量
    /**
     * Rebuilt from identity on every onDrawFrame, so pan and zoom never compound across frames.
     */
    private float[] mTransMatrix = new float[16];              //平移变量
    private float[] mScaleMatrix = new float[16];              //缩放变量
    private float[] projectionMatrix = new float[16];        //投影变量


    private float trans_x = 0;      //x轴方向平移
    private float trans_y = 0;      //y轴方向平移
    private float scale = 1;        //缩放比例

    float[] scratch = new float[16];
    /**
     * Pixels added to both viewport dimensions on every draw; changed only through setScale.
     */
    private int viewportGrowth;

    public GlRenderer(GLSurfaceView surface) {
        this.mTargetSurface = surface;
    }

    /**
     * Clears pending frames first; isRelease then makes update(buf, w, h) drop new frames and ends
     * the copy thread's loop.
     */
    public void release() {
        mBufQueue.clear();
        isRelease = true;
        LogUtil.D("Render", "release(),isRelease=" + isRelease);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Builds the program only once, even if the surface is created again.
        if (!prog.isProgramBuilt()) {
            prog.buildProgram();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stores the surface size for later aspect-ratio and viewport calculations.
        GLES20.glViewport(0, 0, width, height);
        mScreenHeight = height;
        mScreenWidth = width;
    }

    //平移
    public void transBy(float distX, float distY) {
        // Offsets accumulate; requestRender makes the change appear even when the view renders
        // only on request.
        trans_x += distX;
        trans_y += distY;
        mTargetSurface.requestRender();
    }

    //移动到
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

    //缩放
    public void scaleBy(float scaleFactor) {
        // Additive rather than multiplicative: scale 1 with scaleBy(0.5) becomes 1.5.
        scale += scaleFactor;
        mTargetSurface.requestRender();
    }

    public void scaleTo(float scale) {
        this.scale = scale;
        mTargetSurface.requestRender();
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Holds the lock so no writer changes the planes while they are uploaded.
        synchronized (lockObj) {
            // A pending clear uses one whole draw call in place of a frame.
            if (!isClearCache) {
                //如果YUV没有数据则显示黑色
                if (y == null || u == null || v == null) {
                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    return;
                }

                // The viewport grows by viewportGrowth pixels in both directions, anchored at the
                // bottom-left corner.
                GLES20.glViewport(0, 0, mScreenWidth + viewportGrowth, mScreenHeight + viewportGrowth);
                // Rewinds each plane, because the copy loops leave the position at the end of the
                // written data.
                y.position(0);
                u.position(0);
                v.position(0);

                //将变换矩阵重置为单位阵
                Matrix.setIdentityM(mTransMatrix, 0);
                //对图像进行平移操作
                Matrix.translateM(mTransMatrix, 0, trans_x, trans_y, 0);
                //对图像进行缩放操作
                Matrix.scaleM(mTransMatrix, 0, scale, scale, 0);
                //上传YUV纹理
                prog.buildTextures(y, u, v, mVideoWidth, mVideoHeight);

                //清屏
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                //使用变换矩阵绘制
                prog.drawFrame(mTransMatrix);

            } else {
                // Clears with alpha 0, so the surface becomes transparent rather than opaque
                // black.
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // Resets the flag, so the next draw shows frames again.
                isClearCache = false;
            }
        }
    }

    //读取像素数据
    public Bitmap readPixels(int x, int y, int width, int height) {
        // The queried read type and format are only logged; the read below always asks for RGBA
        // unsigned bytes, and it must run on the GL thread.
        IntBuffer readType = IntBuffer.allocate(1);
        IntBuffer readFormat = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(GLES20.GL_IMPLEMENTATION_COLOR_READ_TYPE, readType);
        GLES20.glGetIntegerv(GLES20.GL_IMPLEMENTATION_COLOR_READ_FORMAT, readFormat);

        Log.d("GlRender", "type=" + readType.get() + ",w=" + width + ",h=" + height);
        Log.d("GlRender", "format=" + readFormat.get());

        // Four bytes per pixel: a 640x480 read allocates 1,228,800 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        buffer.position(0);
        long time1 = System.currentTimeMillis();
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Log.d("GlRender", "----read time=" + (System.currentTimeMillis() - time1));
        long time2 = System.currentTimeMillis();
        buffer.position(0);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buffer);
        // GL returns rows bottom-up, so the bitmap is flipped before it is returned.
        Bitmap reBmp = convertBitmap(bmp);
        Log.d("GlRender", "----create time=" + (System.currentTimeMillis() - time2));
        return reBmp;
    }

    //垂直翻转bitmap
    private Bitmap convertBitmap(Bitmap srcBitmap) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        Canvas canvas = new Canvas();
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Flips vertically: the rows were read bottom row first.
        matrix.postScale(1, -1);
        Bitmap reverseBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(reverseBitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
        return reverseBitmap;
    }

    //更新宽度高度信息
    public void update(int w, int h) {
        // Ignores non-positive sizes, so no zero-length buffers are created.
        if (w <= 0 || h <= 0) {
            return;
        }

        // Example: a 1080x1920 screen (ratio 1.778) showing 640x480 video (0.75) takes the last
        // branch, with heightScale = 0.75 / 1.778 ≈ 0.422, giving a full-width quad that spans
        // ±0.422 vertically.
        if (mScreenWidth > 0 && mScreenHeight > 0) {
            // screenRatio is the screen's height to width, videoRatio the video's; the quad keeps the
            // video's shape inside the screen.
            float screenRatio = (mScreenHeight * 1f) / mScreenWidth;
            float videoRatio = (h * 1f) / w;

            // Exact float equality, so nearly equal ratios still use one of the scaled quads.
            if (screenRatio == videoRatio) {
                prog.createBuffers(GLProgram.squareVertices);
            } else if (screenRatio < videoRatio) {
                // The video is relatively taller, so the quad keeps full height and its width
                // shrinks by the ratio of the ratios.
                float widScale = screenRatio / videoRatio;
                prog.createBuffers(new float[]{
                        -widScale, -1.0f, widScale, -1.0f,
                        -widScale, 1.0f, widScale, 1.0f,
                });
            } else {
                float heightScale = videoRatio / screenRatio;
                prog.createBuffers(new float[]{
                        -1.0f, -heightScale, 1.0f, -heightScale,
                        -1.0f, heightScale, 1.0f, heightScale,
                });
            }
        }

        // Reallocates only on a size change; the quad above is rebuilt on every call.
        if (w != mVideoWidth || h != mVideoHeight) {
            this.mVideoWidth = w;
            this.mVideoHeight = h;

            int yarraySize = mVideoWidth * mVideoHeight;
            // For example, 1280x720 gives 921,600 luma bytes and 230,400 bytes for each chroma
            // plane.
            int uvarraySize = yarraySize / 4;

            synchronized (this) {
                y = ByteBuffer.allocate(yarraySize);
                u = ByteBuffer.allocate(uvarraySize);
                v = ByteBuffer.allocate(uvarraySize);

                yByteArr = new byte[yarraySize];
                uByteArr = new byte[uvarraySize];
                vByteArr = new byte[uvarraySize];
            }
        }
        System.gc();
    }

    /**
     * 解析YUV数据，根据大小不同重新创建不同的缓冲区
     */
    public void update(final ByteBuffer buf, int w, int h) {
        // Once released, incoming frames are dropped silently.
        if (isRelease) {
            return;
        }
        LogUtil.D("Render", "update,isRelease=" + isRelease);
        synchronized (lockObj) {
            // On a size change, stops the old copy thread and discards its queued frames of the
            // old size before reallocating.
            if (w != mVideoWidth || h != mVideoHeight) {
                if (yUVBufferThread != null) {
                    yUVBufferThread.stopThread();
                    mBufQueue.clear();
                }
                update(w, h);
                // Set again because stopRenderData may have cleared it, which would end the new
                // thread's loop at once.
                startReceiveBuf = true;
                yUVBufferThread = new YUVBufferThread();
                yUVBufferThread.start();
            }
        }
        // Queued outside the lock; if the 8-slot queue is full, offer returns false and the frame
        // is dropped.
        mBufQueue.offer(new YUVBuffer(buf));
    }

    //同update
    private void updateTest(final ByteBuffer buf, int w, int h) {
        synchronized (lockObj) {
            if (w != mVideoWidth || h != mVideoHeight) {
                update(w, h);
                startReceiveBuf = true;
                new YUVBufferThread().start();
            }
        }
        mBufQueue.offer(new YUVBuffer(buf));
    }

    //同update，接收分开的yuv数据
    public void update(byte[] yByte, byte[] uByte, byte[] vByte, int strideY, int strideUV, int w, int h) {
        synchronized (lockObj) {
            if (w != mVideoWidth || h != mVideoHeight) {
                if (yUVBufferThread != null) {
                    yUVBufferThread.stopThread();
                }
                update(w, h);
                startReceiveBuf = true;
                yUVBufferThread = new YUVBufferThread();
                yUVBufferThread.start();
            }
            // clear resets each position to 0, so this frame overwrites the last one from the
            // start.
            y.clear();
            u.clear();
            v.clear();
            // Copies w bytes of each row, which starts every stride bytes in its array.
            for (int row = 0; row < h; row++) {
                // Example: with w = 1280 and strideY = 1344, row 2 starts at byte 2688, and the 64
                // padding bytes per row are skipped.
                y.put(yByte, row * strideY, w);
            }
            // Each chroma plane has h/2 rows of w/2 bytes, each starting at a multiple of
            // strideUV; this overload does not call requestRender itself.
            for (int row = 0; row < h / 2; row++) {
                u.put(uByte, row * strideUV, w / 2);
                v.put(vByte, row * strideUV, w / 2);
            }
        }
    }

    /**
     * The next onDrawFrame clears the surface to transparent instead of drawing a frame.
     */
    public void clearGlCache() {
        isClearCache = true;
        //请求重绘以清屏
        mTargetSurface.requestRender();
    }

    /**
     * 停止渲染
     *
     * @param isStop true为停止
     */
    public void stopRenderData(boolean isStop) {
        // Acts only while receiving, so repeated calls do nothing until a size change sets
        // startReceiveBuf again.
        if (isStop && startReceiveBuf) {
            synchronized (lockObj) {
                // False ends the copy thread's loop at its next check.
                startReceiveBuf = false;
                y=null;u=null;v=null;  //释放缓冲区
                // -1 ensures the next frame of any size reallocates buffers and starts a new copy
                // thread.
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
     * 结束退出，清除缓存
     */
    public void stopDisplay() {
        // 清除画面
        stopRenderData(true);
        // Runs after the buffers are nulled, so the requested redraw clears the surface and leaves
        // it empty.
        clearGlCache();
    }

    //yuv缓存类
    class YUVBuffer {
        public ByteBuffer buf;

        public YUVBuffer(ByteBuffer buffer) {
            // wrap shares the caller's backing array without copying, so the caller's buffer must
            // be array-backed and must stay unchanged until the thread copies it.
            buf = ByteBuffer.wrap(buffer.array());
        }
    }

    //解析YUV缓存类
    class YUVBufferThread extends Thread {
        private YUVBuffer yuvBuf;
        private boolean isStopThread;

        public void stopThread() {
            isStopThread = true;
        }

        @Override
        public void run() {
            LogUtil.D("Render", "Runing");
            // Exits when receiving stops, when the renderer is released, or when this thread is
            // stopped.
            while (startReceiveBuf && !isRelease && !isStopThread) {
                try {
                    LogUtil.D("Render", "Runing 0000000");
                    // The 100 ms timeout lets the loop recheck its exit flags even when no frames
                    // arrive.
                    yuvBuf = mBufQueue.poll(100, TimeUnit.MILLISECONDS);
                    if (yuvBuf == null) {
                        continue;
                    }
                    synchronized (lockObj) {
                        LogUtil.D("Render", "Runing synchronized 00000,isStopThread=" + isStopThread);
                        // Checked again under the lock because stopThread may be called while this
                        // thread waits for it; the continue then leaves through the loop
                        // condition.
                        if (isStopThread) {
                            continue;
                        }
                        // The planes can be null after stopRenderData, and then the frame is
                        // skipped.
                        if (y != null && u != null && v != null) {
                            y.clear();
                            u.clear();
                            v.clear();

                            /**
                             * 经中间数组拷贝YUV数据，读取后恢复原始位置
                             */
                            yuvBuf.buf.position(0);
                            // Expects Y, then U, then V packed back to back, at least w*h*3/2
                            // bytes; a shorter buffer throws BufferUnderflowException.
                            yuvBuf.buf.get(yByteArr, 0, yByteArr.length);
                            yuvBuf.buf.get(uByteArr, 0, uByteArr.length);
                            yuvBuf.buf.get(vByteArr, 0, vByteArr.length);
                            // Rewinds the shared buffer after reading.
                            yuvBuf.buf.position(0);

                            y.put(yByteArr, 0, yByteArr.length);
                            u.put(uByteArr, 0, uByteArr.length);
                            v.put(vByteArr, 0, vByteArr.length);
                        }
                        // Requests a redraw even when the planes were null, so the view then
                        // clears to black.
                        mTargetSurface.requestRender();
                        yuvBuf = null;
                    }
                    LogUtil.D("Render", "Runing 1111111");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            yuvBuf = null;
            LogUtil.D("Render", "Runing 2222222---------------------------------------------");
        }
    }

    /**
     * 调整视口大小
     */
    public void setScale(int pixels) {
        // Accumulates, so a negative pixels value shrinks the viewport.
        viewportGrowth += pixels;
        // Redraws, so the new viewport size shows at once.
        mTargetSurface.requestRender();
    }

}
