/*
 * Screen for reading and changing the Wi-Fi access point name and password of the connected LAN
 * device. On create it asks the device for its Wi-Fi info and fills the two fields from the first
 * entry returned; the done button in the title bar checks the fields and sends setDeviceAp.
 * Replies arrive in onEventResult, matched by command type, and the screen closes once a change
 * succeeds. If the app has no device, the screen closes at once.
 */
package com.zaldefen.bikewificam.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldefen.bikewificam.BaseActivity;
import com.zaldefen.bikewificam.MirrorApp;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.views.SettingCommonTitleBar;
import com.zaldefen.lan.LanDevice;
import com.zaldefen.lan.callback.OnEventCallback;
import com.zaldefen.lan.entity.WifiInfo;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.GetDeviceWifiInfoResult;

import java.util.List;

public class SettingActivity extends BaseActivity implements SettingCommonTitleBar.OnTitleBarListener, OnEventCallback {

    /**
     * Taken from the app singleton in onCreate and may be null, so the later lifecycle and send
     * paths check it before use.
     */
    LanDevice lanDevice;
    SettingCommonTitleBar mTitleBar;
    EditText mEtSSID;
    EditText mEtPsw;
    /**
     * The first entry of the device's Wi-Fi list, whose name and password fill the fields.
     */
    WifiInfo wifiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mTitleBar = (SettingCommonTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.wifi);
        mTitleBar.showRightEditWanCheng(View.VISIBLE);
        mEtSSID = (EditText) findViewById(R.id.et_ssid);
        mEtPsw = (EditText) findViewById(R.id.et_pass_word);

        lanDevice = MirrorApp.getInstance().lanDevice;
        if (lanDevice == null) {
            finish();
            return;
        }
        // Registered here and again in onStart, and removed in onStop, so results are only
        // received while the screen is visible.
        lanDevice.getConnection().registerOnEventCallback(this);
        // The answer is handled in onEventResult under the getDeviceWifiInfo command.
        lanDevice.getConnection().getDeviceWifiInfo();
        mTitleBar.setOnTitleBarListener(this);
    }

    @Override
    public void onClick(int event) {
        if (SettingCommonTitleBar.EVENT_BACK == event) {
            finish();
        } else if (SettingCommonTitleBar.EVENT_RIGHT_EDIT_CANCEL == event) {

        } else if (SettingCommonTitleBar.EVENT_RIGHT_EDIT_DELETE == event) {

        } else if (SettingCommonTitleBar.EVENT_RIGHT_EDIT_EDIT == event) {

        } else if (SettingCommonTitleBar.EVENT_RIGHT_EDIT_WANCHENG == event) {
            handleModify();
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty name, empty password, then a
     * password under 8 characters, so "abc1234" with 7 is refused. Only input passing all three is
     * sent, with a third argument of 0, and the outcome comes back through onEventResult.
     */
    private void handleModify() {
        String ssid = mEtSSID.getText().toString().trim();
        String psw = mEtPsw.getText().toString().trim();

        if (TextUtils.isEmpty(ssid)) {
            showShortToast(getString(R.string.ssid_un_empty));
            return;
        }

        if (TextUtils.isEmpty(psw)) {
            showShortToast(getString(R.string.psw_can_not_empty));
        } else {
            if (psw.length() < 8) {
                showShortToast(getString(R.string.psw_length_));
            } else {
                if (lanDevice != null) {
                    lanDevice.getConnection().setDeviceAp(ssid, psw, 0);
                }
            }
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lanDevice != null) {
            lanDevice.getConnection().registerOnEventCallback(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lanDevice != null) {
            lanDevice.getConnection().unregisterOnEventCallback(this);
        }
    }

    @Override
    public void onEvent(LanDevice lanDevice, int eventType, int eventSubType, String eventData) {
    }

    @Override
    public void onEventResult(LanDevice lanDevice, BaseResult result) {
        // A response code of 0 counts as success and closes the screen; any other code is appended
        // to the failure toast so it can be read.
        if (result.getPlatCmd() == BaseResult.PlatCmd.setDeviceAp) {
            int code = result.getResponseCode();
            if (code == 0) {
                showShortToast(getString(R.string.edit_success));
                finish();
            } else {
                showShortToast(getString(R.string.edit_falied) + ",code=" + code);
            }
        } else if (result.getPlatCmd() == BaseResult.PlatCmd.getDeviceWifiInfo) {
            if (result.getResponseCode() == 0) {
                // The cast relies on getDeviceWifiInfo results being GetDeviceWifiInfoResult; a
                // null or empty list leaves the fields as they are.
                GetDeviceWifiInfoResult getDeviceWifiInfoResult = (GetDeviceWifiInfoResult) result;
                List<WifiInfo> list = getDeviceWifiInfoResult.getWifiInfoList();
                if (list != null && list.size() > 0) {
                    wifiInfo = list.get(0);
                    mEtSSID.setText(wifiInfo.getWifiSsid());
                    mEtPsw.setText(wifiInfo.getPassword());
                }
            }
        }
    }

    @Override
    public void onSelectedAll(boolean isSelectAll) {

    }
}
