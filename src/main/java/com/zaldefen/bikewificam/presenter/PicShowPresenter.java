/*
 * Loads the local picture list and tracks which entry is selected, starting from a file name given
 * at construction. The list callback finds that name, stores the list and index, and passes both
 * to the view; after that, updateItemSelectedInfo moves the selection by index.
 */
package com.zaldefen.bikewificam.presenter;

import android.text.TextUtils;

import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.model.medialist.MediaListModel;
import com.zaldefen.bikewificam.model.medialist.MediaListModelImpl;
import com.zaldefen.bikewificam.model.medialist.OnGetMediaDataListener;
import com.zaldefen.bikewificam.ui.media.pic.IPicShowView;

import java.util.List;

public class PicShowPresenter  {

    private IPicShowView iPicShowView;
    private MediaListModel mediaListModel;

    private List<MediaInfo> mediaInfos;
    private MediaInfo seleMediaInfo;
    private int selePostion;

    public PicShowPresenter(IPicShowView iPicShowView, final String fileName) {
        this.iPicShowView = iPicShowView;
        mediaListModel = new MediaListModelImpl();
        getPicMediaInfoList(fileName);
    }

    public void getPicMediaInfoList(final String fileName) {
        mediaListModel.getPicDataList(new OnGetMediaDataListener() {
            @Override
            public void onGetMediaData(List<MediaInfo> list) {
                //获取到列表之后，记录即将选中的是哪个
                for (int i = 0; list != null && i < list.size(); i++) {
                    MediaInfo mediaInfo = list.get(i);
                    // Stops at the first name match. If none matches, seleMediaInfo and
                    // selePostion keep their earlier values, which are null and 0 on the first
                    // load.
                    if (TextUtils.equals(mediaInfo.fileName, fileName)) {
                        seleMediaInfo = mediaInfo;
                        selePostion = i;
                        break;
                    }
                }

                mediaInfos = list;
                // The view may receive a null selection when the name was not found.
                iPicShowView.showMediaInfoSelectedView(seleMediaInfo);
                iPicShowView.setMediaInfoList(list,selePostion);
            }
        });
    }

    public void deleteFile() {
    }

    public void updateItemSelectedInfo(int position) {
        // Precondition: the list callback must already have set mediaInfos, and position must be a
        // valid index into it.
        seleMediaInfo=mediaInfos.get(position);
        iPicShowView.showMediaInfoSelectedView(seleMediaInfo);
    }

}
