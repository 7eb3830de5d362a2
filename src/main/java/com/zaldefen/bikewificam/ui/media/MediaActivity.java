/*
 * Screen listing pictures or videos for one media type. The type comes from the EXTRA_MIDEA_TYPE
 * intent extra and is passed, with the activity itself, to MediaPresenter. Each onResume asks the
 * presenter to refresh, and the list arrives back through the IMediaView methods, which bind it to
 * a MediaListAdapter holding the same List object. Title bar events switch the adapter's edit
 * mode: in it, taps toggle selection and keep the title bar's select-all mark in step, and outside
 * it a tap opens the picture viewer or video player. Deleting first removes the selected rows from
 * the shared list, then hands them to the presenter.
 */
package com.zaldefen.bikewificam.ui.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldefen.bikewificam.BaseActivity;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.presenter.MediaPresenter;
import com.zaldefen.bikewificam.ui.media.pic.PicShowActivity;
import com.zaldefen.bikewificam.ui.media.video.VideoPlayActivityCM;
import com.zaldefen.bikewificam.views.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MediaActivity extends BaseActivity implements IMediaView, CommonTitleBar.OnTitleBarListener, AdapterView.OnItemClickListener {

    private CommonTitleBar mTitleBar;
    private ListView mLvMedia;
    private MediaPresenter mMediaPresenter;
    private MediaListAdapter mListAdapter;
    /**
     * Mirrors the edit flag given to the adapter; onItemClick reads it to choose between toggling
     * selection and opening the file.
     */
    private boolean isEdit;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        mTitleBar.showRightEditBtn(View.VISIBLE);
        mLvMedia = (ListView) findViewById(R.id.lv_media);
        mEmptyView = findViewById(R.id.rl_file_empty);

        // 100 = 图片, 101 = 视频
        int mediaType = getIntent().getIntExtra("EXTRA_MIDEA_TYPE", MediaPresenter.TYPE_PIC);
        mMediaPresenter = new MediaPresenter(this, mediaType);

        mTitleBar.setOnTitleBarListener(this);
        mLvMedia.setOnItemClickListener(this);

        mLvMedia.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back to the foreground, so the list is requested again
        // after the viewer or player closes.
        mMediaPresenter.refreshMediaList();
    }

    @Override
    public void setCommonDataView(int resId) {
        mTitleBar.setTitle(resId);
    }

    /**
     * The same List object the adapter holds, since it was given to its constructor or update, so
     * removeAll and isSelected changes made here show up after notifyDataSetChanged.
     */
    private List<MediaInfo> mMediaInfoList;

    @Override
    public void setMediaListView(List<MediaInfo> mediaInfoList) {
        mEmptyView.setVisibility(View.GONE);
        this.mMediaInfoList = mediaInfoList;
        // The adapter is created on the first call; later calls swap its list and redraw rather
        // than attaching a new adapter.
        if (mListAdapter == null) {
            mListAdapter = new MediaListAdapter(this, mediaInfoList);
            mLvMedia.setAdapter(mListAdapter);
        } else {
            mListAdapter.update(mediaInfoList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setMediaListEmptyView(String emptyTip) {
        mEmptyView.setVisibility(View.VISIBLE);
        mTitleBar.setEdit(false);
    }


    @Override
    public void onClick(int event) {
        if (CommonTitleBar.EVENT_BACK == event) {
            finish();
        } else if (CommonTitleBar.EVENT_RIGHT_EDIT_EDIT == event) {
            isEdit = true;
            // The adapter is null until the first list arrives, so an edit toggle before then only
            // changes isEdit.
            if (mListAdapter != null) {
                mListAdapter.setEdit(true);
            }
        } else if (CommonTitleBar.EVENT_RIGHT_EDIT_CANCEL == event) {
            isEdit = false;
            if (mListAdapter != null) {
                mListAdapter.setEdit(false);
            }
        } else if (CommonTitleBar.EVENT_RIGHT_EDIT_DELETE == event) {
            handleDeleteFile();
        }
    }

    private void handleDeleteFile() {

        // A separate list, so removing these items from mMediaInfoList later leaves deleteFiles
        // intact for the presenter; it is final because the dialog listener captures it.
        final List<MediaInfo> deleteFiles = new ArrayList<>();
        // A null list counts as empty, so with nothing loaded the toast below is shown.
        for (int i = 0; mMediaInfoList != null && i < mMediaInfoList.size(); i++) {
            if (mMediaInfoList.get(i).isSelected) {
                deleteFiles.add(mMediaInfoList.get(i));
            }
        }
        if (deleteFiles.size() == 0) {
            Toast.makeText(this, R.string.delete_selected_file, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so only the Delete or Cancel button closes the dialog; on Cancel the
            // selection is left as it was.
            builder.setCancelable(false);
            builder.setTitle(R.string.be_careful);
            builder.setMessage(R.string.delete_);
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The order is: clear the title bar's select-all mark, drop the rows from the
                    // shared list and redraw so they vanish at once, then give the removed items
                    // to the presenter.
                    mTitleBar.setSelectedAll(false);
                    mMediaInfoList.removeAll(deleteFiles);
                    mListAdapter.notifyDataSetChanged();
                    mMediaPresenter.handleDeleteFile(deleteFiles);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onSelectedAll(boolean isSelected) {
        if (mListAdapter != null) {
            mListAdapter.setSelectedAll(isSelected);
        }
    }

    public void handleSelectedAll() {
        // Starts true and turns false at the first unselected item; for example, three rows with
        // one unchecked give false. A null or empty list leaves it true.
        boolean isSelectedAll = true;
        for (int i = 0; mMediaInfoList != null && i < mMediaInfoList.size(); i++) {
            if (!mMediaInfoList.get(i).isSelected) {
                isSelectedAll = false;
                break;
            }
        }
        mTitleBar.setSelectedAll(isSelectedAll);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem reads the adapter's list, which is mMediaInfoList, so toggling isSelected here
        // changes the state that handleDeleteFile and handleSelectedAll read.
        MediaInfo info = (MediaInfo) mListAdapter.getItem(position);
        if (isEdit) {
            info.isSelected = !info.isSelected;
            mListAdapter.notifyDataSetChanged();
            // Resyncs the title bar after every toggle; checking the last unchecked row turns its
            // select-all mark on.
            handleSelectedAll();
        } else {
            // TYPE_PIC opens the picture viewer and TYPE_VIDEO the video player; any other type
            // does nothing.
            if (MediaInfo.TYPE_PIC == info.type) {
                Intent picShowIntent = new Intent(this, PicShowActivity.class);
                picShowIntent.putExtra("EXTRA_SELECTED_NAME", info.fileName);
                startActivity(picShowIntent);
            } else if (MediaInfo.TYPE_VIDEO == info.type) {
                Intent videoPlayIntent = new Intent(this, VideoPlayActivityCM.class);
                videoPlayIntent.putExtra("EXTRA_SELECTED_NAME", info.fileName);
                startActivity(videoPlayIntent);
            }
        }
    }
}
