package com.zaldefen.bikewificam;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the view models: the screen they serve and the subscriptions they own.
 */
public class BaseViewModel {

    protected Activity mActivity;
    /**
     * Holds the view model's subscriptions so they can be disposed together.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BaseViewModel(Activity activity) {
        mActivity = activity;
    }

    public void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public String getString(int resId) {
        return mActivity.getString(resId);
    }

    /**
     * Starts the given screen from this view model's activity.
     */
    public void readyGo(Class<?> clazz) {
        // No flags are added, so the new screen goes on the current task above this one.
        mActivity.startActivity(new Intent(mActivity, clazz));
    }
}
