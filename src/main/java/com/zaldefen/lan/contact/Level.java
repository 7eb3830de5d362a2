/*
 * Maps three levels to the ints 0 to 2, with HEIGH first.
 */
package com.zaldefen.lan.contact;

public enum Level {
	/**
	 * 高级
	 */
	HEIGH(0),

	/**
	 * 中级
	 */
	MIDDLE(1),

	/**
	 * 低级
	 */
	LOW(2);
	
	private int value;
	
	private Level(int value){
		this.value = value;
	}
	
	public int value(){
		return value;
	}
	
	/**
	 * Needs an instance; for example LOW.type(1) returns MIDDLE, and any int outside 0 to 2
	 * returns null.
	 */
	public Level type(int value){
		if(HEIGH.value == value){
			return HEIGH;
		}
		if(MIDDLE.value == value){
			return MIDDLE;
		}
		if(LOW.value == value){
			return LOW;
		}
		return null;
	}
	

}
