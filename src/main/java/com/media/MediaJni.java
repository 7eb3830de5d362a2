package com.media;

/**
 * Native bindings; sizes passed in are byte counts for the arrays next to them.
 */
public class MediaJni {
    public static native int init();
	public static native int startDec(int width,int height);
	public static native int putFrameDec(byte[] in, int inSize, byte[] out,int outSize);
	public static native int stopDec();
	public static native int capture(String path);
	public static native int startRecord(String path, int recordTime,int width,int height);
	/**
	 * Pass video with null audio, or audio with null video, as FMediaPlayer does.
	 */
	public static native int putRecordData(byte[] videoIn,int videoSize,int isIFrame,byte[] audioIn,int audioSize);
	public static native int stopRecord();
	public static native int getRecordTime();
	public static boolean isRecord = false;


	/**
	 * @param channels 声道数 1:单声道　2：立体声
	 * @param sample_rate 采样率
	 * @return 返回需要的最大缓冲区
	 */
	public static native int startEncAAC(int sample_rate, int channels);

	/**
	 *
	 * @param inBuf  输入buffer
	 * @param len  buff长度
	 * @param outBuf 输出buff
	 * @return 返回输出buffer长度
	 */
	public static native int putEncAACData(byte[] inBuf, int len, byte[] outBuf);

	public static native int stopEncAAC();


}
