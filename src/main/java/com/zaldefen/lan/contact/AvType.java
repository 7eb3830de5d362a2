/*
 * Tags an AvFrame as either video or audio data.
 */
package com.zaldefen.lan.contact;

public enum AvType {
	 VIDEO,AUDIO;
}
