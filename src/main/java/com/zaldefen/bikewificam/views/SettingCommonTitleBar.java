/*
 * Reuses the common bar's layout and adds a done button found in it; a tap on done is sent through
 * notifyEvent as event 4.
 */
package com.zaldefen.bikewificam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaldefen.bikewificam.R;

/**
 * The settings screen's title bar: the common one with a done button.
 */
public class SettingCommonTitleBar extends CommonTitleBar {

    public static final int EVENT_RIGHT_EDIT_WANCHENG = 4;

    private View mBtnDone;

    public SettingCommonTitleBar(Context context) {
        this(context, null);
    }

    public SettingCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // btn_title_done must be in the layout the super constructor inflated; otherwise
        // findViewById returns null and the next line throws.
        mBtnDone = findViewById(R.id.btn_title_done);
        mBtnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyEvent(EVENT_RIGHT_EDIT_WANCHENG);
            }
        });
    }

    public void showRightEditWanCheng(int visibility) {
        mBtnDone.setVisibility(visibility);
    }
}
