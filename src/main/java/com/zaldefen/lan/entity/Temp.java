/*
 * Holds one reading with temperature and humidity kept as strings, an int time and a unit flag;
 * NativeGetTemp takes an instance.
 */
package com.zaldefen.lan.entity;

/**
 * 获取当前温度数据
 */
public class Temp {
	
	/**当前采集时间**/
	public int curtime;
	/**当前温度**/
	public String curTemp;
	/**当前湿度**/
	public String curHum;
	/**当前温度类型<br>
	 * 0：表示摄氏度<br>
	 * 1：表示华氏度**/
	public int tempType;

	@Override
	public String toString() {
		return "Temp [curtime=" + curtime + ", curTemp=" + curTemp + ", curHum=" + curHum + ", tempType=" + tempType
				+ "]";
	}

}
