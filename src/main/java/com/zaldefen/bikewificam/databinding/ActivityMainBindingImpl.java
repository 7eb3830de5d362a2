/*
 * Keeps the main screen's views in step with a MainVM view model and forwards seven button clicks
 * to it. A new view model or a change to one of its five observables (recordTime, eletricity,
 * connected, isRecording, isLock) only sets a bit in mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits and updates just the views whose bits are set.
 * invalidateAll sets the bit that runs every section and wires the click listeners. Each click
 * reaches _internalCallbackOnClick with the id its listener was built with, and that id picks the
 * view model method to call.
 */
package com.zaldefen.bikewificam.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.zaldefen.bikewificam.BR;
import com.zaldefen.bikewificam.R;

public class ActivityMainBindingImpl extends ActivityMainBinding implements com.zaldefen.bikewificam.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so null is handed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These are views that have an id but no binding expression; video_view goes to slot 11,
        // the last of the 12 slots requested in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.video_view, 11);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    /**
     * These views are reached only through their slots: slot 2 is the lock button (its clicks call
     * lockClick), and slots 3 and 4 are text views.
     */
    private final android.widget.ImageView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * There is one listener per click id from 1 to 7, and that id is what _internalCallbackOnClick
     * switches on.
     */
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;

    public ActivityMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 12-slot array from the view tree, and the private constructor then
        // takes each view out by its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable local field ids, 0 to 4, used by onFieldChange and
        // updateRegistration; slots 6, 1, 10, 5, 9, 7, 8 and 11 are passed to the superclass in
        // that order.
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (com.zaldefen.bikewificam.views.video.VideoView) bindings[11]
            );
        this.albumImg.setTag(null);
        this.bgImag.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.settingImg.setTag(null);
        this.takePhoto.setTag(null);
        this.takeReverse.setTag(null);
        this.takeVideo.setTag(null);
        this.videoImg.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.zaldefen.bikewificam.generated.callback.OnClickListener(this, 6);
        mCallback4 = new com.zaldefen.bikewificam.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.zaldefen.bikewificam.generated.callback.OnClickListener(this, 2);
        mCallback7 = new com.zaldefen.bikewificam.generated.callback.OnClickListener(this, 7);
        mCallback5 = new com.zaldefen.bikewificam.generated.callback.OnClickListener(this, 5);
        mCallback3 = new com.zaldefen.bikewificam.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.zaldefen.bikewificam.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags with bit 0x40 alone instead of OR-ing it in. Every
                // section mask in executeBindings includes 0x40, so all views are refreshed and
                // all listeners are set.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a bind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // BR.viewmodel is the only variable; any other id is rejected and false is returned so
        // the caller knows it was not set.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.zaldefen.bikewificam.viewmodel.MainVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(com.zaldefen.bikewificam.viewmodel.MainVM Viewmodel) {
        // Bit 0x20 marks the view model as replaced. Every observable mask also includes 0x20, so
        // all five observables are read again and registered from the new object.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration: 0 is recordTime, 1 eletricity, 2
        // connected, 3 isRecording and 4 isLock. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelRecordTime((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelEletricity((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelConnected((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewmodelIsRecording((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewmodelIsLock((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelRecordTime(android.databinding.ObservableField<java.lang.String> ViewmodelRecordTime, int fieldId) {
        // Only fieldId BR._all, the whole observable changing, marks the bind dirty; other
        // property ids are ignored and false is returned.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x2, which drives the 0x62 section that sets the text of slot 3.
     */
    private boolean onChangeViewmodelEletricity(android.databinding.ObservableField<java.lang.String> ViewmodelEletricity, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x4, which drives the 0x64 visibility section.
     */
    private boolean onChangeViewmodelConnected(android.databinding.ObservableBoolean ViewmodelConnected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x8, which drives the 0x68 visibility of slot 4.
     */
    private boolean onChangeViewmodelIsRecording(android.databinding.ObservableBoolean ViewmodelIsRecording, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x10, which drives the 0x70 background section of slot 2.
     */
    private boolean onChangeViewmodelIsLock(android.databinding.ObservableBoolean ViewmodelIsLock, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags in one locked step means a change that arrives while
        // views are being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay when the view model or an observable is null, so the texts become
        // null and every boolean counts as false.
        java.lang.String viewmodelRecordTimeGet = null;
        com.zaldefen.bikewificam.viewmodel.MainVM viewmodel = mViewmodel;
        java.lang.String viewmodelEletricityGet = null;
        boolean viewmodelConnectedGet = false;
        android.databinding.ObservableField<java.lang.String> viewmodelRecordTime = null;
        int viewmodelConnectedViewVISIBLEViewGONE = 0;
        int viewmodelConnectedViewGONEViewVISIBLE = 0;
        boolean viewmodelIsRecordingBoolean = false;
        int viewmodelIsRecordingViewVISIBLEViewGONE = 0;
        boolean viewmodelIsLockBoolean = false;
        android.graphics.drawable.Drawable viewmodelIsLockBtnMovementPressedBtnMovementNormal = null;
        android.databinding.ObservableField<java.lang.String> viewmodelEletricity = null;
        android.databinding.ObservableBoolean viewmodelConnected = null;
        android.databinding.ObservableBoolean viewmodelIsRecording = null;
        android.databinding.ObservableBoolean viewmodelIsLock = null;

        // 0x7f covers bits 0x1 through 0x40; when none of them is set, no value is read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 stands for recordTime (0x1), a new view model (0x20) or a full invalidate
            // (0x40). Each section below follows the same pattern: its own bit plus 0x60.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.recordTime
                        viewmodelRecordTime = viewmodel.recordTime;
                    }
                    // This runs whether or not the observable is null, so local id 0 stays tied to
                    // whatever the current view model holds.
                    updateRegistration(0, viewmodelRecordTime);


                    if (viewmodelRecordTime != null) {
                        // read viewmodel.recordTime.get()
                        viewmodelRecordTimeGet = viewmodelRecordTime.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.eletricity
                        viewmodelEletricity = viewmodel.eletricity;
                    }
                    updateRegistration(1, viewmodelEletricity);


                    if (viewmodelEletricity != null) {
                        // read viewmodel.eletricity.get()
                        viewmodelEletricityGet = viewmodelEletricity.get();
                    }
            }
            // For example, connected true gives bgImag GONE and slots 2 and 3 VISIBLE; false,
            // including the case of a null view model, gives the reverse.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.connected
                        viewmodelConnected = viewmodel.connected;
                    }
                    updateRegistration(2, viewmodelConnected);


                    if (viewmodelConnected != null) {
                        // read viewmodel.connected.get()
                        viewmodelConnectedGet = viewmodelConnected.get();
                    }
                if((dirtyFlags & 0x64L) != 0) {
                    if(viewmodelConnectedGet) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read viewmodel.connected.get() ? View.GONE : View.VISIBLE
                    viewmodelConnectedViewGONEViewVISIBLE = ((viewmodelConnectedGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read viewmodel.connected.get() ? View.VISIBLE : View.GONE
                    viewmodelConnectedViewVISIBLEViewGONE = ((viewmodelConnectedGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // isRecording true shows slot 4, the record-time text, and false hides it.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isRecording
                        viewmodelIsRecording = viewmodel.isRecording;
                    }
                    updateRegistration(3, viewmodelIsRecording);


                    if (viewmodelIsRecording != null) {
                        // read viewmodel.isRecording.get()
                        viewmodelIsRecordingBoolean = viewmodelIsRecording.get();
                    }
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewmodelIsRecordingBoolean) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewmodel.isRecording.get() ? View.VISIBLE : View.GONE
                    viewmodelIsRecordingViewVISIBLEViewGONE = ((viewmodelIsRecordingBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // isLock true gives slot 2 the btn_movement_pressed background, otherwise
            // btn_movement_normal; a null isLock counts as false.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isLock
                        viewmodelIsLock = viewmodel.isLock;
                    }
                    updateRegistration(4, viewmodelIsLock);


                    if (viewmodelIsLock != null) {
                        // read viewmodel.isLock.get()
                        viewmodelIsLockBoolean = viewmodelIsLock.get();
                    }
                if((dirtyFlags & 0x70L) != 0) {
                    if(viewmodelIsLockBoolean) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read viewmodel.isLock.get() ? @drawable/btn_movement_pressed : @drawable/btn_movement_normal
                    viewmodelIsLockBtnMovementPressedBtnMovementNormal = ((viewmodelIsLockBoolean) ? (getDrawableFromResource(mboundView2, R.drawable.btn_movement_pressed)) : (getDrawableFromResource(mboundView2, R.drawable.btn_movement_normal)));
            }
        }
        // Listeners are set only on a full invalidate. setViewmodel alone does not wire them
        // again, because the click handler reads mViewmodel when the click happens.
        if ((dirtyFlags & 0x40L) != 0) {

            this.albumImg.setOnClickListener(mCallback3);
            this.mboundView2.setOnClickListener(mCallback1);
            this.settingImg.setOnClickListener(mCallback7);
            this.takePhoto.setOnClickListener(mCallback2);
            this.takeReverse.setOnClickListener(mCallback6);
            this.takeVideo.setOnClickListener(mCallback4);
            this.videoImg.setOnClickListener(mCallback5);
        }
        // The write sections use the same masks as the reads above, so a view is written only when
        // a value it shows was computed in this pass.
        if ((dirtyFlags & 0x64L) != 0) {

            this.bgImag.setVisibility(viewmodelConnectedViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(viewmodelConnectedViewVISIBLEViewGONE);
            this.mboundView3.setVisibility(viewmodelConnectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, viewmodelIsLockBtnMovementPressedBtnMovementNormal);
        }
        // Slot 3 shows the eletricity text and slot 4 shows the record time.
        if ((dirtyFlags & 0x62L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewmodelEletricityGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewmodelRecordTimeGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.mboundView4.setVisibility(viewmodelIsRecordingViewVISIBLEViewGONE);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.zaldefen.bikewificam.viewmodel.MainVM viewmodel = mViewmodel;
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel != null
        viewmodelJavaLangObjectNull = (viewmodel) != (null);



        // The ids are 1 for the lock button in slot 2, 2 for takePhoto, 3 for albumImg, 4 for
        // takeVideo, 5 for videoImg, 6 for takeReverse and 7 for settingImg, as wired in
        // executeBindings. With a null view model or any other id, the click does nothing.
        switch(sourceId) {
            case 1: {
                if (viewmodelJavaLangObjectNull) {


                    viewmodel.lockClick();
                }
                break;
            }
            case 2: {
                if (viewmodelJavaLangObjectNull) {


                    viewmodel.takePhoto();
                }
                break;
            }
            case 3: {
                if (viewmodelJavaLangObjectNull) {


                    viewmodel.goAlbum();
                }
                break;
            }
            case 4: {
                if (viewmodelJavaLangObjectNull) {


                    viewmodel.takeVideo();
                }
                break;
            }
            case 5: {
                if (viewmodelJavaLangObjectNull) {


                    viewmodel.goVideo();
                }
                break;
            }
            case 6: {
                if (viewmodelJavaLangObjectNull) {


                    viewmodel.mirror();
                }
                break;
            }
            case 7: {
                if (viewmodelJavaLangObjectNull) {


                    viewmodel.goSetting();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
