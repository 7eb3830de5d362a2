/*
 * Int codes for stream quality: 0 for standard, 1 for high.
 */
package com.zaldefen.lan.contact;

public class VideoQuality {
	/**标清码流*/
	public final static int BD = 0;
	/**高清码流*/
	public final static int HD = 1;
}
