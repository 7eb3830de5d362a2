package com.zaldefen.bikewificam.ui.media.pic;

import com.zaldefen.bikewificam.domain.MediaInfo;

import java.util.List;

/**
 * 查看图片,添加操作视图
 */
public interface IPicShowView {

    /**
     * 设置图片列表
     */
    void setMediaInfoList(List<MediaInfo> mediaInfoList,int position);

    /**
     * 显示选中的文件的信息
     */
    void showMediaInfoSelectedView(MediaInfo mediaInfo);

    /**
     * 删除文件
     */
    void deleteFile();
}
