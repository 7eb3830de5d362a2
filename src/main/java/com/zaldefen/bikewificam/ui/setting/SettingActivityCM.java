/*
 * Adds to the Wi-Fi settings screen a choice of where media is saved. The choice is kept in shared
 * preferences, read with 2 when nothing is stored, and each change is also posted on the EventBus
 * as SavePathChange so other screens can follow it without rereading preferences.
 */
package com.zaldefen.bikewificam.ui.setting;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.events.MessageEvent;
import com.zaldefen.bikewificam.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingActivityCM extends SettingActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRadioButtonStatus();
    }

    // Save path type: 1 = device, 2 = phone
    private void setRadioButtonStatus(){
        RadioGroup savePathGroup = (RadioGroup)findViewById(R.id.rg_device);
        int type = SharedPreferencesUtil.getInt(SharedPreferencesUtil.SpreContant.SP_SAVE_PATH_TYPE, 2);
        // Any stored value other than 2 checks the device button.
        if( type == 2){
            savePathGroup.check(R.id.rb_phone);
        }else{
            savePathGroup.check(R.id.rb_device);
        }
        // The listener is attached after the initial check, so restoring the saved choice does not
        // toast, save or post it again.
        savePathGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_device){
                    showLongToast(getResources().getString(R.string.media_save2device));
                    SharedPreferencesUtil.putInt(SharedPreferencesUtil.SpreContant.SP_SAVE_PATH_TYPE, 1);
                    EventBus.getDefault().post(new MessageEvent.SavePathChange(1));
                }else if(checkedId == R.id.rb_phone){
                    showLongToast(getResources().getString(R.string.media_save2phone));
                    SharedPreferencesUtil.putInt(SharedPreferencesUtil.SpreContant.SP_SAVE_PATH_TYPE, 2);
                    EventBus.getDefault().post(new MessageEvent.SavePathChange(2));
                }
            }
        });
    }
}
