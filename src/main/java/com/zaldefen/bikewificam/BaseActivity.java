package com.zaldefen.bikewificam;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.zaldefen.bikewificam.util.PermissionsUtil;

/**
 * Base of every screen but the data binding one: toasts, the storage permission, full screen, and
 * the Wi-Fi state, watched from onCreate to onDestroy.
 */
public class BaseActivity extends Activity {

    /**
     * Made on the main thread with the activity, so posted Wi-Fi handling runs there.
     */
    private final Handler mHandler = new Handler();
    /**
     * The SSID of the last connection; cleared on disconnect, so joining the same network again
     * counts as a new one.
     */
    private String mLastSsid;

    private final BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Handled after the current message, as Android delivers a sticky broadcast, so a
            // screen that calls super.onCreate first has its views and presenter by then.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleWifiState(intent);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The state broadcast is sticky, so the current state arrives at once.
        registerReceiver(mWifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first so nothing new is posted, then queued runs are dropped, so
        // handleWifiState never runs on a destroyed screen.
        unregisterReceiver(mWifiReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    private void handleWifiState(Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A broadcast without network info counts as disconnected.
        boolean connected = networkInfo != null && networkInfo.isConnected();
        // Called on every broadcast, repeats included, before any SSID check.
        onWifiConnected(connected);
        if (!connected) {
            mLastSsid = null;
            return;
        }
        WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
        // When the broadcast carries no Wi-Fi info, the manager's current connection is used.
        if (wifiInfo == null) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
        }
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        // Android quotes a UTF-8 SSID, e.g. "\"cam\"" for cam.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // A null SSID reports nothing and leaves the last SSID as it was.
        if (ssid != null && !ssid.equals(mLastSsid)) {
            mLastSsid = ssid;
            onWifiSsidChanged(ssid);
        }
    }

    /**
     * Called on each Wi-Fi state change.
     */
    public void onWifiConnected(boolean connected) {
    }

    /**
     * Called when connected to another SSID than the last one, the first connection included.
     */
    public void onWifiSsidChanged(String ssid) {
    }

    /**
     * A hook for screens that size their video to the orientation.
     */
    protected void handleVideoViewParams(int orientation) {
    }

    /**
     * True when storage may be written; else the permission is asked for.
     */
    public boolean verifyStoragePermissions(Activity activity) {
        return PermissionsUtil.verifyStoragePermissions(activity);
    }

    /**
     * Full screen on (status bar hidden) or off.
     */
    protected void setStatusBarHide(boolean hide) {
        if (hide) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
