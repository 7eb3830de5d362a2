/*
 * Wraps a single string; LanSession.NativeTransmit takes one as an argument.
 */
package com.zaldefen.lan.entity;

/***
 * 透传数据承载者
 */
public class DataCarrier {
	public String strData;
}
