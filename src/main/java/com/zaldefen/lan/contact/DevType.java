/*
 * Holds device model names as string constants for comparison with a device's model string.
 */
package com.zaldefen.lan.contact;

/****
 * 设备型号
 *
 */
public class DevType {

	/***
	 * 门铃
	 */
	public static final String	GD8713A = "GD8713A";

	/***
	 * 二代灯笼锁
	 */
	public static final String GD845H	= "GD845H";

	/***
	 * 三代灯笼锁
	 */
	public static final String T5709HAA	= "T5709HAA";

	/***
	 * 动态人脸IPC
	 */
	public static final String G5886f	= "5886f";
	
	public static final String GT4068A = "GT4068A";
	
	/**
	 * ALL is null, so equals never matches it; test it with == instead.
	 */
	public static final String ALL = null;
	

}
