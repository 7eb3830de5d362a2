/*
 * Wraps the native decoder and recorder in two pipelines, each run on its own HandlerThread. For
 * decoding, startDec sets up a fixed 1280x720 output buffer and a worker thread. putFrameDec
 * copies each input frame and queues it, and the worker decodes it into the shared buffer under
 * decLock and passes the result to the registered callback. For recording, startRecord starts the
 * AAC encoder and two threads. putRecordData sends video to one thread and raw audio to the other,
 * which gathers the audio into encoder-sized blocks before encoding and writing it. The isStartDec
 * and isStartRecord flags are cleared first on stop and checked again inside the locks, so queued
 * messages are dropped once a pipeline stops.
 */
package com.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class FMediaPlayer {
	public static boolean isStartDec = false;
	private static int decWidth = 0,decHeight = 0;
	/**
	 * One output array is reused for every decoded frame, so each callback receives the same array
	 * object.
	 */
	private static byte[] out =null;
	private static OnDecCallback callback = null;
	private static HandlerThread decHandlerThread;
	private static DecHandler decHandler;
	private static Object decLock = new Object();

	public static int init(){
		return MediaJni.init();
	}

	public static int startDec(){
		synchronized (decLock) {
			// A second start returns -1 and leaves the running decoder untouched.
			if (isStartDec == true) return -1;
			decWidth = 1280;
			decHeight = 720;
			// 1280 * 720 = 921600 pixels, and 921600 * 1.5 = 1382400 bytes.
			int nSize = (int)((decWidth*decHeight)*1.5);
			out = new byte[nSize];
			int ret = MediaJni.startDec(1280,720);
			decHandlerThread = new HandlerThread("dec");
			decHandlerThread.start();
			decHandler = new DecHandler(decHandlerThread.getLooper());
			isStartDec = true;
			return ret;
		}
	}

	public static int stopDec(){
		synchronized (decLock) {
			if (isStartDec == false) return -1;
			isStartDec = false;
			// Queued frames are discarded before the thread quits; any handler already past the
			// first check still sees the cleared flag when it rechecks under decLock.
			decHandler.removeCallbacksAndMessages(null);
			decHandlerThread.quit();
			out  = null;
			return MediaJni.stopDec();
		}
	}

	public static int putFrameDec(byte[] in,int inSize) {
		synchronized(decLock) {
			if (isStartDec == false) return -1;
			// Each queued message holds its own copy, so the caller may reuse its array once this
			// returns.
			byte[] bytes = new byte[inSize];
			System.arraycopy(in, 0, bytes, 0, inSize);
			Message message = decHandler.obtainMessage();
			// msg.what carries the input byte count rather than a message type.
			message.what = inSize;
			message.obj = bytes;
			decHandler.sendMessage(message);
		}
		return 0;
	}

	public static void setOnDecCallback(OnDecCallback callback) {
		FMediaPlayer.callback = callback;
	}


	static class DecHandler extends Handler {
		public DecHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// Quick check without the lock, so stale messages are skipped cheaply.
			if (isStartDec == false) return;
			byte[] in = (byte[])msg.obj;
			int nSize = msg.what;
			int len = 0;
			synchronized (decLock) {
				// Held under decLock so stopDec cannot clear out in the middle of a decode; checked
				// again here, as stopDec may have run since the check above.
				if (isStartDec == false) return;
				len = MediaJni.putFrameDec(in, nSize, out, out.length);
			}
			// Only a positive decoded length reaches the callback, which runs on the "dec" thread
			// outside decLock.
			if (len > 0) {
				if (callback != null) {
					try{
						callback.onDecCallback(out, out.length,decWidth,decHeight);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}

	public interface OnDecCallback {
		void onDecCallback(byte[] out, int outSize,int width,int height);
	}

	public static int capture(String path) {
		// Holding decLock keeps a capture from overlapping a decode or a start or stop.
		synchronized (decLock) {
			return MediaJni.capture(path);
		}
	}

//-------------------------record------------------------
	public static boolean isStartRecord = false;
	/**
	 * Block size returned by startEncAAC; startRecord sets it before creating AacHandler, whose
	 * input buffer is sized from it.
	 */
	static int intMaxBytes = 0;
	static Object recordLock = new Object();

	public static int startRecord(String path) {
		synchronized (recordLock) {
			if (isStartRecord == true) return -1;
			// The encoder is started at 8000 Hz with 1 channel.
			intMaxBytes = MediaJni.startEncAAC(8000,1);
			recordHandlerThread = new HandlerThread("record");
			recordHandlerThread.start();
			recordHandler = new RecordHandler(recordHandlerThread.getLooper());
			aacHandlerThread = new HandlerThread("aac");
			aacHandlerThread.start();
			aacHandler = new AacHandler(aacHandlerThread.getLooper());
			int ret = MediaJni.startRecord(path, 15, 1280, 720);
			isStartRecord = true;
			return ret;
		}
	}

	public static int stopRecord() {
		synchronized (recordLock) {
			if (isStartRecord == false) return -1;
		    isStartRecord = false;
			// Audio is stopped before video, and the encoder is stopped before the recorder.
			aacHandler.removeCallbacksAndMessages(null);
			aacHandlerThread.quit();
		    recordHandler.removeCallbacksAndMessages(null);
		    recordHandlerThread.quit();
		    MediaJni.stopEncAAC();
		    return MediaJni.stopRecord();
		}
	}

    static HandlerThread recordHandlerThread;
    static RecordHandler recordHandler;
    static HandlerThread aacHandlerThread;
    static AacHandler aacHandler;


    static class DataInfo {
    	public byte[] data;
    	public int len;
    	public boolean isIFrame;
    	public boolean isVideo;
    }


    public static int putRecordData(byte[] in, int inSize,boolean isIFrame,boolean isVideo) {
    	// While recording is off, data is dropped and 0 is still returned.
    	if (isStartRecord == false) return  0;

    	if (isVideo) {
    		Message message = recordHandler.obtainMessage();
    		DataInfo info = new DataInfo();
    		info.data = new byte[inSize];
    		System.arraycopy(in, 0, info.data, 0, inSize);
    		info.len = inSize;
    		info.isIFrame = isIFrame;
    		info.isVideo = isVideo;
    		message.obj = info;
    		recordHandler.sendMessage(message);
    	} else {
    		Message message = aacHandler.obtainMessage();
    		DataInfo info = new DataInfo();
    		info.data = new byte[inSize];
    		System.arraycopy(in, 0, info.data, 0, inSize);
    		info.len = inSize;
    		info.isVideo = isVideo;
    		message.obj = info;
    		aacHandler.sendMessage(message);

    	}
    	return 0;
    }



    static class RecordHandler extends Handler{
    	public RecordHandler(Looper looper) {
    		super(looper);
    	}
    	@Override
    	public void handleMessage(Message msg) {
    		// The whole write happens under recordLock, so stopRecord cannot close the recorder in
    		// the middle of it.
    		synchronized(recordLock) {
	    		if (isStartRecord == false) return;

	    		DataInfo info = (DataInfo)msg.obj;
	    		if (info.isVideo) {
	    			MediaJni.putRecordData(info.data, info.len, info.isIFrame?1:0, null, 0);
	    		}
    		}
    	}
    }


    static class AacHandler extends Handler{
    	public AacHandler(Looper looper) {
    		super(looper);
    	}
    	/**
    	 * inSize counts the raw audio bytes waiting in inBytes; outBytes receives one encoded
    	 * frame.
    	 */
    	int inSize = 0;
    	byte[] inBytes = new byte[intMaxBytes];
    	byte[] outBytes = new byte[1024];
    	@Override
    	public void handleMessage(Message msg) {

    		if (isStartRecord == false) return;

    	   DataInfo info = (DataInfo)msg.obj;

    	   // needs is the free space left in the current block.
    	   int needs = inBytes.length-inSize;
    	   int len = needs;

			// Example with a block of 2048: if inSize is 1500 and an 800-byte chunk arrives, needs
			// is 548, so 548 bytes fill the block, it is encoded, and 252 bytes are left over.
			if(needs >= info.data.length) {
			    len = info.data.length;
				System.arraycopy(info.data, 0, inBytes, inSize,len);
				inSize += info.data.length;
			} else {               //不足
			    len = needs;
				System.arraycopy(info.data, 0, inBytes, inSize, len);
				inSize += len;
			}

			// 缓冲区满一帧时编码为AAC并写入录像
			if (inSize == inBytes.length) {
				int encLen = MediaJni.putEncAACData(inBytes, inBytes.length, outBytes);
				if (encLen > 0) {
					byte[] frameData = new byte[encLen];
					System.arraycopy(outBytes, 0, frameData, 0, encLen);
					// Checked again because encoding ran outside the lock and recording may have
					// stopped meanwhile.
					synchronized (recordLock) {
						if (isStartRecord)
							MediaJni.putRecordData(null, 0, 0, frameData, encLen);
					}
				}
			}

			// Leftover bytes are moved to the start of the buffer (252 in the example); a block
			// filled with no leftover resets inSize to 0.
			if(len != info.data.length) { // 还有多余数据
				inSize = info.data.length - len;
				System.arraycopy(info.data, len, inBytes, 0, inSize);
			}else if(inSize == inBytes.length){
				inSize = 0;
			}
    	}
    }
}
