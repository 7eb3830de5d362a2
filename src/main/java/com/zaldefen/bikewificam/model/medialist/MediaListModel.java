/*
 * Contract for loading picture and video lists and deleting files, each reporting back through a
 * listener instead of returning a value.
 */
package com.zaldefen.bikewificam.model.medialist;

import com.zaldefen.bikewificam.domain.MediaInfo;

import java.util.List;

/**
 * 获取media 数据 model
 */
public interface MediaListModel {
    /**
     * 获取图片列表
     */
    void getPicDataList(OnGetMediaDataListener listener);

    /**
     * 获取视频列表
     */
    void getVideoDataList(OnGetMediaDataListener listener);

    void deleteFiles(List<MediaInfo> mediaInfoList,OnDeleteFilesListener listener);
}
