/*
 * Variant of the media screen for files that may not be on local storage yet, driven by
 * MediaPresenterD the way MediaActivity is driven by MediaPresenter. Its adapter is an anonymous
 * MediaListAdapterD whose per-row download button passes the tapped MediaInfo to the presenter's
 * downloadFile. notifyMediaListView redraws the rows so each button follows whether its file
 * exists. Edit mode, selection and deletion follow the same flow as in MediaActivity. Outside edit
 * mode, a tap opens only pictures already on disk, and onDestroy detaches the presenter.
 */
package com.zaldefen.bikewificam.ui.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldefen.bikewificam.BaseActivity;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.presenter.MediaPresenterD;
import com.zaldefen.bikewificam.ui.media.pic.PicShowActivity;
import com.zaldefen.bikewificam.util.FileUtils;
import com.zaldefen.bikewificam.views.CommonTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaActivityD extends BaseActivity implements IMediaViewD, CommonTitleBar.OnTitleBarListener, AdapterView.OnItemClickListener {

    private CommonTitleBar mTitleBar;
    private ListView mLvMedia;
    private MediaPresenterD mMediaPresenter;
    private MediaListAdapterD mListAdapter;
    /**
     * Read by onItemClick to choose between toggling selection and opening a picture.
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
        int mediaType = getIntent().getIntExtra("EXTRA_MIDEA_TYPE", MediaPresenterD.TYPE_PIC);
        mMediaPresenter = new MediaPresenterD(this, mediaType);

        mTitleBar.setOnTitleBarListener(this);
        mLvMedia.setOnItemClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list again each time the screen returns to the foreground.
        mMediaPresenter.refreshMediaList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPresenter != null) {
            // The presenter is told to detach and the field is cleared, so this screen no longer
            // refers to it after destruction.
            mMediaPresenter.detachView();
            mMediaPresenter = null;
        }
    }

    @Override
    public void setCommonDataView(int resId) {
        mTitleBar.setTitle(resId);
    }

    /**
     * The same List object the adapter holds, so removeAll and isSelected changes made here show
     * up after notifyDataSetChanged.
     */
    private List<MediaInfo> mMediaInfoList;

    @Override
    public void setMediaListView(List<MediaInfo> mediaInfoList) {
        mEmptyView.setVisibility(View.GONE);
        this.mMediaInfoList = mediaInfoList;
        if (mListAdapter == null) {
            // Created once; the anonymous subclass supplies the download action and reads
            // mMediaInfoList at tap time, so the position indexes the list as currently bound.
            mListAdapter = new MediaListAdapterD(this, mediaInfoList) {
                @Override
                public void onClick(View v, int posistion) {
                    mMediaPresenter.downloadFile(mMediaInfoList.get(posistion));
                }
            };
            mLvMedia.setAdapter(mListAdapter);
        } else {
            mListAdapter.update(mediaInfoList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyMediaListView() {
        // Redraws with the current list; getView checks each file on disk again, so a row whose
        // file now exists loses its download button.
        if (mListAdapter != null) {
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
            // Null until the first list arrives; before that, edit toggles only change isEdit.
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

        // Holds the selected items apart from mMediaInfoList, so removeAll below does not empty
        // it; it is final because the dialog listener captures it.
        final List<MediaInfo> deleteFiles = new ArrayList<>();
        // A null list counts as empty, which leads to the toast below.
        for (int i = 0; mMediaInfoList != null && i < mMediaInfoList.size(); i++) {
            if (mMediaInfoList.get(i).isSelected) {
                deleteFiles.add(mMediaInfoList.get(i));
            }
        }
        if (deleteFiles.size() == 0) {
            Toast.makeText(this, R.string.delete_selected_file, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so only Delete or Cancel closes the dialog.
            builder.setCancelable(false);
            builder.setTitle(R.string.be_careful);
            builder.setMessage(R.string.delete_);
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Clears the select-all mark, removes the rows from the shared list and
                    // redraws so they vanish at once, then passes the removed items to the
                    // presenter.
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
        // Becomes false at the first unselected item; for example, two rows both checked give
        // true. A null or empty list also leaves it true.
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
        MediaInfo info = (MediaInfo) mListAdapter.getItem(position);
        if (isEdit) {
            // The same object as in mMediaInfoList, so handleDeleteFile and handleSelectedAll see
            // the toggle.
            info.isSelected = !info.isSelected;
            mListAdapter.notifyDataSetChanged();
            // Keeps the title bar's select-all mark matching the list after each toggle.
            handleSelectedAll();
        } else {
            if (MediaInfo.TYPE_PIC == info.type) {
                // Only TYPE_PIC is handled; tapping a video row does nothing on this screen.
                String filePath = FileUtils.getPicDir() + File.separator + info.fileName;
                // 只有已下载到本地的图片才打开
                if (new File(filePath).exists()) {
                    Intent picShowIntent = new Intent(this, PicShowActivity.class);
                    picShowIntent.putExtra("EXTRA_SELECTED_NAME", info.fileName);
                    startActivity(picShowIntent);
                }
            }
        }
    }


}
