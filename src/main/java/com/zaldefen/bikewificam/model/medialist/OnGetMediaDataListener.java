/*
 * Callback receiving a loaded list of media entries for display.
 */
package com.zaldefen.bikewificam.model.medialist;

import com.zaldefen.bikewificam.domain.MediaInfo;

import java.util.List;

public interface OnGetMediaDataListener {
    void onGetMediaData(List<MediaInfo> list);
}
