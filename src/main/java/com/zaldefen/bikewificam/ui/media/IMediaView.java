/*
 * View contract that MediaActivity implements and passes to MediaPresenter, covering the title
 * text, the list contents and the empty-list state.
 */
package com.zaldefen.bikewificam.ui.media;

import com.zaldefen.bikewificam.domain.MediaInfo;

import java.util.List;

public interface IMediaView {

    /**
     * 设置标题栏数据
     */
    void setCommonDataView(int resId);

    /**
     * 设置媒体列表数据
     *
     * @param mediaInfoList 媒体列表数据
     */
    void setMediaListView(List<MediaInfo> mediaInfoList);

    /**
     * 设置媒体列表为空提示
     */
    void setMediaListEmptyView(String emptyTip);


}
