/*
 * Maps ON to 1 and OFF to 0.
 */
package com.zaldefen.lan.contact;

public enum SwitchStatus {
	
	//开关状态
	/**
	 * 开启
	 */
	ON(1),

	/**
	 * 关闭
	 */
	OFF(0);
	
	private int  value;
	
	private SwitchStatus(int value) {
		this.value = value;
	}
	
	public int value(){
		return value;
	}
	
	/**
	 * Needs an instance; for example ON.type(0) returns OFF, and any other int returns null.
	 */
	public SwitchStatus type(int value){
		if(value == ON.value){
			return ON;
		}
		if(value == OFF.value){
			return OFF;
		}
		return null;
	}
}
