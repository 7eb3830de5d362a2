/*
 * Base for a LAN device connection that fans out frames and events to registered callbacks and
 * dispatches command responses to worker threads. Subclasses implement connect and the release
 * operations and call submit, postResult, eventCallback and streamCallback. Event results and
 * events are posted to the main thread, whereas frames are delivered inline on the caller's thread
 * while the frame set lock is held. Each channel type is routed to its own pool proxy.
 */
package com.zaldefen.lan;

import android.os.Handler;
import android.os.Looper;

import com.zaldefen.lan.callback.OnAvFrameCallback;
import com.zaldefen.lan.callback.OnEventCallback;
import com.zaldefen.lan.entity.AvFrame;
import com.zaldefen.lan.manager.ThreadManager;
import com.zaldefen.lan.response.BaseResponse;
import com.zaldefen.lan.result.BaseResult;

import java.util.HashSet;

public abstract class Connection {

    public abstract LanDevice getLanDevice();

    public abstract boolean connect();
    public abstract boolean release();
    public abstract boolean releaseSyn();
    public abstract boolean releasePmChannel();
    public abstract boolean releaseAmChannel();
    public abstract boolean stopVideo();

    /**
     * Bound to the main looper, so event callbacks run on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected HashSet<OnAvFrameCallback> frameCallbackSet = new HashSet<>();
    protected HashSet<OnEventCallback> eventCallbackSet = new HashSet<>();


    protected ThreadManager.ThreadPoolProxy amSinglePoolProxy = ThreadManager.getSinglePool("PM_CHANNEL_THREAD");
    protected ThreadManager.ThreadPoolProxy pmSinglePoolProxy = ThreadManager.getSinglePool("AM_CHANNEL_THREAD");



    protected void addStreamCallback(OnAvFrameCallback callback) {
        synchronized (frameCallbackSet) {
            if (!frameCallbackSet.contains(callback)) {
                frameCallbackSet.add(callback);
            }
        }
    }

    /**
     * True once no frame callbacks remain, including when the set was already empty.
     */
    protected boolean removeStreamCallback(OnAvFrameCallback callback) {
        synchronized (frameCallbackSet) {
            frameCallbackSet.remove(callback);
            return frameCallbackSet.size() == 0;
        }
    }

    /**
     * Shares its lock with the posting loops, so registration never changes the set mid-iteration.
     */
    public void registerOnEventCallback(OnEventCallback callback) {
        synchronized (eventCallbackSet) {
            eventCallbackSet.add(callback);
        }
    }

    public void unregisterOnEventCallback(OnEventCallback callback) {
        synchronized (eventCallbackSet) {
            eventCallbackSet.remove(callback);
        }
    }

    /**
     * NO_CHANNEL release commands go to the matching channel pool so they run after that
     * channel's queued work; other NO_CHANNEL commands get their own thread. Unknown channel types
     * are dropped silently.
     */
    protected void submit(BaseResponse response) {
        switch (response.getChannelType()) {
            case BaseResponse.AM_CHANNEL:// am频道
                amSinglePoolProxy.execute(response);
                break;
            case BaseResponse.PM_CHANNEL:// pm频道
                pmSinglePoolProxy.execute(response);
                break;
            case BaseResponse.NO_CHANNEL:
                if (response.getPlatCmd() == BaseResult.PlatCmd.releaseAmChannel)
                    amSinglePoolProxy.execute(response);
                else if (response.getPlatCmd() == BaseResult.PlatCmd.releasePmChannel)
                    pmSinglePoolProxy.execute(response);
                else
                    new Thread(response).start();
                break;
        }
    }

    protected void postResult(final BaseResult result) {
        synchronized (eventCallbackSet) {
            // Each callback gets its own posted runnable, and getLanDevice is evaluated when that
            // runnable runs, not at post time.
            for (final OnEventCallback callback : eventCallbackSet) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEventResult(getLanDevice(), result);
                    }
                });

            }
        }
    }

    protected void eventCallback(final int eventType, final int eventSubType, final String eventData) {
        synchronized (eventCallbackSet) {
            for (final OnEventCallback callback : eventCallbackSet) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEvent(getLanDevice(), eventType, eventSubType, eventData);
                    }
                });
            }
        }
    }

    /**
     * Callbacks run while the lock is held, so a slow callback delays the producer and blocks add
     * and remove calls until it returns.
     */
    protected void streamCallback(AvFrame frame) {
        synchronized (frameCallbackSet) {
            for (OnAvFrameCallback callback : frameCallbackSet) {
                callback.onAvFrame(frame);
            }
        }
    }

}
