/*
 * Same view contract as IMediaView, plus notifyMediaListView, which redraws the current rows
 * without replacing the list; MediaActivityD implements it and passes itself to MediaPresenterD.
 */
package com.zaldefen.bikewificam.ui.media;

import com.zaldefen.bikewificam.domain.MediaInfo;

import java.util.List;

public interface IMediaViewD {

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
     * 通知适配器刷新数据
     */
    void notifyMediaListView();

    /**
     * 设置媒体列表为空提示
     */
    void setMediaListEmptyView(String emptyTip);


}
