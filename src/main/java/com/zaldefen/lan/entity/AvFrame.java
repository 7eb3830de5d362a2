/*
 * Carries one audio or video frame with its header fields; LanSession.StreamCallback builds a new
 * one per callback and fills every field.
 */
package com.zaldefen.lan.entity;

import com.zaldefen.lan.contact.AvType;

public class AvFrame {
	public boolean nIFrame; // 是否是I帧
	public AvType nAVType; // 音视频类型
	public int dwSize; // 音视频缓存区大小
	public int dwFrameRate; // 帧率
	public int dwTimeStamp; // 时间戳
	public int gsVideoCap; // 分辨率
	public int gsReserved; // 留作扩展
	public long lanTimeStamp; // 本地时间戳
	/**
	 * StreamCallback copies the whole source array, so this can be longer than dataLen, which is
	 * stored as passed in.
	 */
	public byte []data; // 音视频数据
	public int dataLen; // 有多少字节
	
	@Override
	public String toString() {
		// Leaves out the data bytes and prints only dataLen.
		return "AvFrame [nIFrame=" + nIFrame + ", nAVType=" + nAVType + ", dwSize=" + dwSize + ", dwFrameRate="
				+ dwFrameRate + ", dwTimeStamp=" + dwTimeStamp + ", gsVideoCap=" + gsVideoCap + ", gsReserved="
				+ gsReserved + ", lanTimeStamp=" + lanTimeStamp + ", dataLen=" + dataLen + "]";
	}

	
}
