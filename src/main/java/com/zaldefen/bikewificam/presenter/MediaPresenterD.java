/*
 * Drives a picture list backed by a LAN-connected device rather than the local disk. The presenter
 * registers for connection events, asks the device for its file list, and builds the view's list
 * from the reply. Any listed file with no local copy under the picture folder is downloaded, and
 * each download result triggers a view refresh. Deletion removes files both on the device and
 * locally. detachView must be called to unregister before the view goes away.
 */
package com.zaldefen.bikewificam.presenter;

import com.bumptech.glide.Glide;
import com.zaldefen.bikewificam.MirrorApp;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.ui.media.IMediaViewD;
import com.zaldefen.bikewificam.util.FileUtils;
import com.zaldefen.lan.LanDevice;
import com.zaldefen.lan.callback.OnEventCallback;
import com.zaldefen.lan.entity.FileDay;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.GetFileListForDayResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 文件列表尝试
 */

public class MediaPresenterD implements OnEventCallback {

    public static final int TYPE_PIC = 100;
    public static final int TYPE_VIDEO = 101;
    private LanDevice mLanDevice;
    private int TYPE;
    private IMediaViewD iMediaView;

    public MediaPresenterD(IMediaViewD iMediaView, int TYPE) {
        this.iMediaView = iMediaView;
        this.TYPE = TYPE;
        // When no device is present, the presenter stays unregistered, and later refreshes and
        // downloads do nothing.
        mLanDevice = MirrorApp.getInstance().lanDevice;
        if (mLanDevice != null) {
            mLanDevice.getConnection().registerOnEventCallback(this);
        }

        initData();
    }

    private void initData() {
        if (TYPE == TYPE_PIC) {
            iMediaView.setCommonDataView(R.string.pic);

        } else if (TYPE == TYPE_VIDEO) {
            iMediaView.setCommonDataView(R.string.video);
        }
    }

    public void refreshMediaList() {
        // Only the picture type sends a request; the list arrives later in onEventResult, not as a
        // return value.
        if (mLanDevice != null && TYPE == TYPE_PIC) {
            mLanDevice.getConnection().getFileListForDay("", 0);
        }

    }

    public void handleDeleteFile(List<MediaInfo> mediaInfoList) {

        for (int i = 0; mediaInfoList != null && i < mediaInfoList.size(); i++) {

            if (mLanDevice != null) {
                // The device delete is sent even when the local path is rejected below, and its
                // reply is not awaited.
                mLanDevice.getConnection().deleteFile(mediaInfoList.get(i).fileName);
            }

            String path = resolvePicPath(mediaInfoList.get(i).fileName);
            if (path == null)
                continue;
            File file = new File(path);
            if (file.exists())
                file.delete();
        }

        //清除缓存
        Glide.get(MirrorApp.getInstance()).clearMemory();
    }

    public void downloadFile(MediaInfo mediaInfo) {
        String path = resolvePicPath(mediaInfo.fileName);
        if (path == null || mLanDevice == null) {
            return;
        }
        mLanDevice.getConnection().startDownload(mediaInfo.fileName, path);
    }

    /**
     * Returns the picture-folder path for fileName only if its canonical form lies strictly inside
     * the canonical folder. Example: "a.jpg" gives picDir/a.jpg, while "../a.jpg" canonicalises to
     * the parent folder, fails the prefix check and yields null. "." resolves to the folder
     * itself, which lacks the trailing separator, so it is also null, as is any IOException.
     */
    private static String resolvePicPath(String fileName) {
        if (fileName == null) {
            return null;
        }
        String dir = FileUtils.getPicDir();
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            if (target.getPath().startsWith(base.getPath() + File.separator)) {
                // The returned string is built from the uncanonicalised dir and name, not from
                // target.
                return dir + File.separator + fileName;
            }
        } catch (IOException e) {
        }
        return null;
    }

    public void detachView() {
        iMediaView = null;

        if (mLanDevice != null) {
            // Unregistering stops further onEventResult calls, which would otherwise reach the
            // now-null view.
            mLanDevice.getConnection().unregisterOnEventCallback(this);
            mLanDevice = null;
        }
    }

    @Override
    public void onEventResult(LanDevice lanDevice, BaseResult result) {

        BaseResult.PlatCmd cmd = result.getPlatCmd();
        int responeCode = result.getResponseCode();

        if (cmd == BaseResult.PlatCmd.getFileListForDay) {
            if (responeCode == BaseResult.ResultCode.SUCCESS) {

                //获取列表结果
                List<FileDay> list = ((GetFileListForDayResult) result).getListForDay();
                // Entries are rebuilt from the device's names. The time comes from the first 14
                // name characters, and a name that fails to parse keeps MediaInfo's default time.
                List<MediaInfo> tempList = new ArrayList<>();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date;
                for (int i = 0; list != null && i < list.size(); i++) {
                    FileDay file = list.get(i);
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.fileName = file.file;
                    try {
                        // 文件名前14位为时间 yyyyMMddHHmmss
                        date = sdf.parse(mediaInfo.fileName.substring(0, 14));
                        mediaInfo.lastModifyTime = date.getTime();
                    } catch (Exception e) {
                    }

                    // Stamped with this presenter's TYPE, not derived from the file.
                    mediaInfo.type = TYPE;

                    tempList.add(mediaInfo);
                }

                Collections.sort(tempList);

                //判断是否本地已有该文件，没有就下载
                for (MediaInfo mediaInfo : tempList) {

                    String path = resolvePicPath(mediaInfo.fileName);
                    if (path == null) {
                        continue;
                    }

                    File file = new File(path);
                    // Only files absent locally are requested, so each refresh downloads just what
                    // is missing; each download's result later reaches the startDownload branch.
                    if (!file.exists()) {
                        lanDevice.getConnection().startDownload(mediaInfo.fileName, path);
                    }
                }

                // A null or empty device list shows the empty view.
                if (tempList.size() == 0) {
                    iMediaView.setMediaListEmptyView("");
                } else {
                    iMediaView.setMediaListView(tempList);
                }
            }
        } else if (cmd == BaseResult.PlatCmd.deleteFile) {
            if (responeCode == BaseResult.ResultCode.SUCCESS) {

            }
        } else if (cmd == BaseResult.PlatCmd.startDownload) {
            // Refreshes on any startDownload result, whatever its response code.
            iMediaView.notifyMediaListView();      //刷新媒体列表
        }
    }

    @Override
    public void onEvent(LanDevice lanDevice, int eventType, int eventSubType, String eventData) {

    }
}
