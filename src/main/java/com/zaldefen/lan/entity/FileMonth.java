/*
 * Element type of the list that NativeGetVideoListForMonth takes: a day string and a count.
 */
package com.zaldefen.lan.entity;

public class FileMonth {

	public String day;
	public int count;

	@Override
	public String toString() {
		return "FileMonth [day=" + day + ", count=" + count + "]";
	}

}
