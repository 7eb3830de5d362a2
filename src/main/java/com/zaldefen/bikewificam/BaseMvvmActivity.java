package com.zaldefen.bikewificam;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

/**
 * Base of the data binding screens: the layout is bound before the view model is set, and create
 * runs last, when both are in place.
 */
public abstract class BaseMvvmActivity<B extends ViewDataBinding> extends Activity {

    protected B mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first, so setViewModel and create can use them.
        getIntentExtras(getIntent());
        // Bound before setViewModel, which needs mBinding to put the view model on.
        mBinding = DataBindingUtil.setContentView(this, getLayoutId());
        setViewModel();
        create(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void setViewModel();

    protected abstract void create(Bundle savedInstanceState);

    protected abstract void getIntentExtras(Intent intent);
}
