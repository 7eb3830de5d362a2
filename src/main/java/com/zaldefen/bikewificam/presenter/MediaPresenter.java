/*
 * Connects a media view to the local file model for one media kind, picture or video, fixed at
 * construction. The presenter is itself the list callback, so refreshMediaList hands it to the
 * model and the loaded list comes back to onGetMediaData on the main thread.
 */
package com.zaldefen.bikewificam.presenter;

import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.model.medialist.MediaListModel;
import com.zaldefen.bikewificam.model.medialist.MediaListModelImpl;
import com.zaldefen.bikewificam.model.medialist.OnDeleteFilesListener;
import com.zaldefen.bikewificam.model.medialist.OnGetMediaDataListener;
import com.zaldefen.bikewificam.ui.media.IMediaView;

import java.util.List;

/**
 * 文件列表尝试
 */

public class MediaPresenter implements OnGetMediaDataListener {

    /**
     * Shared type codes; the model compares MediaInfo.type against these same constants when
     * deleting.
     */
    public static final int TYPE_PIC = 100;
    public static final int TYPE_VIDEO = 101;

    private int TYPE;

    private MediaListModel mediaListModel;
    private IMediaView iMediaView;

    public MediaPresenter(IMediaView iMediaView, int TYPE) {
        this.iMediaView = iMediaView;
        this.TYPE = TYPE;
        mediaListModel = new MediaListModelImpl();
        // Runs inside the constructor, so the view must already accept setCommonDataView calls.
        initData();
    }

    private void initData() {
        if (TYPE == TYPE_PIC) {
            iMediaView.setCommonDataView(R.string.pic);

        } else if (TYPE == TYPE_VIDEO) {
            iMediaView.setCommonDataView(R.string.video);
        }
    }

    /**
     * A TYPE other than the two constants loads nothing, and no callback follows.
     */
    public void refreshMediaList() {
        if (TYPE == TYPE_PIC) {
            mediaListModel.getPicDataList(this);

        } else if (TYPE == TYPE_VIDEO) {
            mediaListModel.getVideoDataList(this);
        }

    }

    @Override
    public void onGetMediaData(List<MediaInfo> list) {
        if (list == null || list.size() == 0) {
            iMediaView.setMediaListEmptyView("");
        } else {
            iMediaView.setMediaListView(list);
        }
    }

    public void handleDeleteFile(List<MediaInfo> mediainfoList) {

        mediaListModel.deleteFiles(mediainfoList, new OnDeleteFilesListener() {
            @Override
            public void onDeleteFinished() {
                // Reloads after deletion so the view drops the removed entries.
                refreshMediaList();
            }
        });
    }
}
