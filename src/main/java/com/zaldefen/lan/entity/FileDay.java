/*
 * Element type of the list that NativeGetVideoListForDay takes: a file string and a float size.
 */
package com.zaldefen.lan.entity;

public class FileDay {

	public String file;
	public float size;

	@Override
	public String toString() {
		return "FileDay [file=" + file + ", size=" + size + "]";
	}

}
