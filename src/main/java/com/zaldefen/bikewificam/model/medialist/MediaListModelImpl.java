/*
 * Scans the local picture and video folders and deletes files on a fresh background thread per
 * call, then posts the result to the main thread through a shared Handler. Both list loaders go
 * through getMediaInfos, which filters by extension, reads a stored save-path type to decide which
 * pictures qualify and how each time is derived, and sorts the result. Concurrent calls run
 * independently, so their callbacks can arrive in any order.
 */
package com.zaldefen.bikewificam.model.medialist;

import android.os.Handler;
import android.os.Looper;

import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.presenter.MediaPresenter;
import com.zaldefen.bikewificam.util.FileUtils;
import com.zaldefen.bikewificam.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MediaListModelImpl implements MediaListModel {

    /**
     * Bound to the main looper, so every listener callback below runs on the UI thread and may
     * touch views.
     */
    Handler handler=new Handler(Looper.getMainLooper());
    @Override
    public void getPicDataList(final OnGetMediaDataListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The directory scan runs off the main thread; only the finished list crosses back
                // through handler.post.
                final List<MediaInfo> list = getMediaInfos(FileUtils.getPicDir(), false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetMediaData(list);
                    }
                });
            }
        }).start();

    }

    @Override
    public void getVideoDataList(final OnGetMediaDataListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaInfo> list = getMediaInfos(FileUtils.getRecordDir(), true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetMediaData(list);
                    }
                });
            }
        }).start();
    }

    @Override
    public void deleteFiles(final List<MediaInfo> mediaInfoList,final OnDeleteFilesListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //删除文件
                for (int i = 0; mediaInfoList != null && i < mediaInfoList.size(); i++) {
                    // Each entry's type picks its folder, and entries of any other type are
                    // skipped. A null list skips the loop, but onDeleteFinished still fires.
                    MediaInfo mediaInfo = mediaInfoList.get(i);
                    if (mediaInfo.type == MediaPresenter.TYPE_PIC) {
                        String path = FileUtils.getPicDir() + File.separator + mediaInfo.fileName;
                        File file = new File(path);
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                    } else if (mediaInfo.type == MediaPresenter.TYPE_VIDEO) {
                        String path = FileUtils.getRecordDir() + File.separator + mediaInfo.fileName;
                        File file = new File(path);
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                    }
                }

                // Posted after the whole loop, so the listener runs only once every deletion has
                // been attempted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDeleteFinished();
                    }
                });
            }
        }).start();
    }


    /**
     * Returns an empty list when the folder is missing or unreadable, because listFiles then
     * yields null and the loop guard stops at once.
     */
    private List<MediaInfo> getMediaInfos(String filepath, final boolean isVideo) {
        List<MediaInfo> tempList = new ArrayList<>();
        File dir = new File(filepath);

        // Read once per scan, with 2 used when nothing is stored; the same value steers both the
        // filter and the time source below.
        final int type= SharedPreferencesUtil.getInt(SharedPreferencesUtil.SpreContant.SP_SAVE_PATH_TYPE,2);

        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {

                if (pathname.getName().endsWith(".jpg") && !isVideo) {
                    // With any stored type other than 2, a .jpg is kept only if its whole name is
                    // exactly 25 characters long.
                    if(type==2)
                        return true;
                    else
                        return pathname.getName().length() == 25;

                }

                if (pathname.getName().endsWith(".mp4") && isVideo) {

                    return true;
                }

                return false;
            }
        });


        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date;
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];

            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.fileName = file.getName();

            // Type 2 uses the file system's modification time; other types read the time from the
            // name instead.
            if(type==2){
                mediaInfo.lastModifyTime = file.lastModified(); //文件最后被修改的时间
            }else {
                // A name shorter than 14 characters, or whose first 14 don't parse, throws here
                // and the entry keeps MediaInfo's default lastModifyTime.
                try {
                    // 文件名前14位为时间 yyyyMMddHHmmss
                    date = sdf.parse(mediaInfo.fileName.substring(0, 14));
                    mediaInfo.lastModifyTime = date.getTime();
                } catch (Exception e) {
                }
            }

            mediaInfo.type = isVideo ? MediaPresenter.TYPE_VIDEO : MediaPresenter.TYPE_PIC;

            tempList.add(mediaInfo);
        }

        // Ordering comes from MediaInfo's own Comparable implementation.
        Collections.sort(tempList);
        return tempList;
    }

}
