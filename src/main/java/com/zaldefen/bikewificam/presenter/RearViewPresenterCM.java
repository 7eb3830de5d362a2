/*
 * Presenter variant that adds nothing to RearViewPresenter's behavior.
 */
package com.zaldefen.bikewificam.presenter;

import com.zaldefen.bikewificam.ui.IRearView;

public class RearViewPresenterCM extends RearViewPresenter {
    public RearViewPresenterCM(IRearView iRearView) {
        super(iRearView);
    }
}
