/*
 * Pairs a day string with that day's log text through plain getters and setters.
 */
package com.zaldefen.lan.entity;

public class DayLog {

	/**
	 * The fields are protected, so subclasses can assign them directly without the setters.
	 */
	protected String dayTime;

	protected String dayLog;

	public String getDayTime() {
		return dayTime;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}

	public String getDayLog() {
		return dayLog;
	}

	public void setDayLog(String dayLog) {
		this.dayLog = dayLog;
	}

	@Override
	public String toString() {
		return "DayLog [dayTime=" + dayTime + ", dayLog=" + dayLog + "]";
	}

}
