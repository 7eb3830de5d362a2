package com.zaldefen.bikewificam.generated.callback;

/**
 * Routes a view click to a shared listener, tagging it with a fixed source id so one listener can
 * tell several views apart.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
  // A functional interface that reflects the onClick callback of OnClickListener.  This
  // is used by binding adapters.
  public interface Listener {
    public void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
  }
  final Listener mListener;
  /**
   * Set once at construction and passed unchanged on every click.
   */
  final int mSourceId;
  public OnClickListener(Listener listener, int sourceId) {
    this.mListener = listener;
    this.mSourceId = sourceId;
  }
  @Override
  public void onClick(android.view.View callbackArg_0) {
    this.mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
  }
}
