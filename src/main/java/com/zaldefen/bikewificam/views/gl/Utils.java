/*
 * Gates debug and error logging behind a static flag and manages one process-wide Wi-Fi multicast
 * lock kept in a static field. Acquiring first releases any lock this class still holds, so
 * repeated calls do not leave an older lock held. Failures in either step are printed instead of
 * thrown.
 */
package com.zaldefen.bikewificam.views.gl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

public class Utils {
	
	private static final String TAG = "Utils";

	private static boolean isPrint = true;
	
	static WifiManager.MulticastLock multicastLock;
	
	public static void LOGD(String msg) {
		if (isPrint) {
			Log.d(TAG, msg);
		}
	}

	public static void LOGE(String method, String msg) {
		if (isPrint) {
			Log.e(TAG, method + msg);
		}
	}

	public static void acquireMulticastLock(Context ctx) {
		releaseMulticastLock();
		try {
			WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			multicastLock = wifiManager.createMulticastLock("multicastLock");
			multicastLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void releaseMulticastLock() {
		if (multicastLock != null) {
			try {
				multicastLock.release();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared even when release throws, so the next acquire starts from a null field.
				multicastLock = null;
			}
		}
	}
}
