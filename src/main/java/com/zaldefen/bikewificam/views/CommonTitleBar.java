/*
 * The bar inflates its layout into itself, keeps the views it finds and sends every click through
 * its own onClick, which either turns the view into an EVENT_ constant for the listener or toggles
 * edit mode. isEdit holds the mode, and setEdit swaps the edit button for cancel, delete and
 * select all and reports the swap. mEditVisibility remembers the visibility the host asked for, so
 * leaving edit mode restores it instead of always showing edit. Subclasses reuse notifyEvent to
 * send their own events.
 */
package com.zaldefen.bikewificam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldefen.bikewificam.R;

/**
 * The media screens' title bar: back button, title, and an edit button that in edit mode turns
 * into cancel, delete and select all.
 */
public class CommonTitleBar extends FrameLayout implements View.OnClickListener {

    /**
     * Values passed to OnTitleBarListener.onClick; SettingCommonTitleBar adds 4, so any new event
     * needs another number.
     */
    public static final int EVENT_BACK = 0;
    public static final int EVENT_RIGHT_EDIT_EDIT = 1;
    public static final int EVENT_RIGHT_EDIT_CANCEL = 2;
    public static final int EVENT_RIGHT_EDIT_DELETE = 3;

    public interface OnTitleBarListener {
        void onClick(int event);

        void onSelectedAll(boolean isSelectAll);
    }

    private View mBtnBack, mBtnEdit, mBtnCancel, mBtnDelete;
    private CheckBox mCbSelectAll;
    private TextView mTvTitle;
    private boolean isEdit;
    /**
     * Applied only in showRightEditBtn and when edit mode ends; until then the layout decides what
     * the edit button shows.
     */
    private int mEditVisibility = View.GONE;
    protected OnTitleBarListener mListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_common_title_bar, this);
        mBtnBack = findViewById(R.id.btn_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnEdit = findViewById(R.id.btn_title_edit);
        mBtnCancel = findViewById(R.id.btn_title_cancel);
        mBtnDelete = findViewById(R.id.btn_title_delete);
        mCbSelectAll = (CheckBox) findViewById(R.id.cb_title_select_all);
        mBtnBack.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        // A click, not a checked change, so setSelectedAll never reports back to the listener.
        mCbSelectAll.setOnClickListener(this);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }

    public void showLeftBackBtn(int visibility) {
        mBtnBack.setVisibility(visibility);
    }

    public void showRightEditBtn(int visibility) {
        mEditVisibility = visibility;
        // In edit mode the button stays hidden, and the stored visibility takes effect when edit
        // mode ends.
        mBtnEdit.setVisibility(isEdit ? View.GONE : visibility);
    }

    /**
     * Enters or leaves edit mode and tells the listener, as a tap on edit or cancel does; the
     * select all box starts unticked each time.
     */
    public void setEdit(boolean edit) {
        // Calling again with the current mode returns here, so the listener hears each change
        // once.
        if (edit == isEdit) {
            return;
        }
        isEdit = edit;
        mBtnEdit.setVisibility(edit ? View.GONE : mEditVisibility);
        mBtnCancel.setVisibility(edit ? View.VISIBLE : View.GONE);
        mBtnDelete.setVisibility(edit ? View.VISIBLE : View.GONE);
        mCbSelectAll.setVisibility(edit ? View.VISIBLE : View.GONE);
        mCbSelectAll.setChecked(false);
        notifyEvent(edit ? EVENT_RIGHT_EDIT_EDIT : EVENT_RIGHT_EDIT_CANCEL);
    }

    public void setSelectedAll(boolean selectedAll) {
        mCbSelectAll.setChecked(selectedAll);
    }

    /**
     * Events are dropped when no listener is set.
     */
    protected void notifyEvent(int event) {
        if (mListener != null) {
            mListener.onClick(event);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            notifyEvent(EVENT_BACK);
        } else if (v == mBtnEdit) {
            // Goes through setEdit, so the listener gets EVENT_RIGHT_EDIT_EDIT along with the view
            // changes.
            setEdit(true);
        } else if (v == mBtnCancel) {
            setEdit(false);
        } else if (v == mBtnDelete) {
            notifyEvent(EVENT_RIGHT_EDIT_DELETE);
        } else if (v == mCbSelectAll && mListener != null) {
            // isChecked already shows the toggle this click made, e.g. tapping an unticked box
            // reports true.
            mListener.onSelectedAll(mCbSelectAll.isChecked());
        }
    }
}
