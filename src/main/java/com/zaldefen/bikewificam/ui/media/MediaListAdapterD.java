/*
 * Abstract list adapter for MediaInfo rows that adds a per-row download button to the same layout
 * logic as MediaListAdapter. On each bind it builds the local path from the item type and file
 * name and checks whether the file exists. It shows the button only outside edit mode and only
 * when the file is missing. A tap on the button goes through DClickListener to the abstract
 * onClick(View, int), which a subclass implements using the row position. The list is held by
 * reference, and setEdit and setSelectedAll change selection the same way as in MediaListAdapter.
 */
package com.zaldefen.bikewificam.ui.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class MediaListAdapterD extends BaseAdapter {

    private Context ct;
    private List<MediaInfo> mediaInfoList;
    private boolean isEdit;
    /**
     * Built once in the constructor and reused for every row.
     */
    private SimpleDateFormat simpleDateFormat;

    public MediaListAdapterD(Context ct, List<MediaInfo> mediaInfoList) {
        this.ct = ct;
        this.mediaInfoList = mediaInfoList;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return mediaInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up views only for a new row; recycled rows get their holder back from
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.item_media_, null);
            viewHolder = new ViewHolder();
            viewHolder.ivMedia = (ImageView) convertView.findViewById(R.id.iv_media);
            viewHolder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
            viewHolder.tvModifyTime = (TextView) convertView.findViewById(R.id.tv_modify_time);
            viewHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_file_selected);
            viewHolder.ivVideoFlag = (ImageView) convertView.findViewById(R.id.iv_video_tag);
            viewHolder.ivFileDown = (ImageView) convertView.findViewById(R.id.iv_down);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MediaInfo mediaInfo = mediaInfoList.get(position);
        viewHolder.tvFileName.setText(mediaInfo.fileName);
        viewHolder.tvModifyTime.setText(simpleDateFormat.format(new Date(mediaInfo.lastModifyTime)));
        String dirPath = null;
        if (mediaInfo.type == MediaInfo.TYPE_PIC) {
            dirPath = FileUtils.getPicDir();
            viewHolder.ivVideoFlag.setVisibility(View.GONE);
        } else if (mediaInfo.type == MediaInfo.TYPE_VIDEO) {
            dirPath = FileUtils.getRecordDir();
            viewHolder.ivVideoFlag.setVisibility(View.VISIBLE);
        }
        // For a TYPE_PIC item named a.jpg, this is the pictures directory, a separator, then
        // a.jpg; the same File is later given to Glide.
        String pathname = dirPath + File.separator + mediaInfo.fileName;
        File file = new File(pathname);
        // Checked on every bind, so a redraw after the file appears on disk shows the new state
        // without any other bookkeeping.
        boolean exists = file.exists();
        if (isEdit) {
            viewHolder.cbSelected.setVisibility(View.VISIBLE);
            viewHolder.cbSelected.setChecked(mediaInfo.isSelected);
            // In edit mode the download button is hidden and its listener removed, so rows respond
            // only to selection.
            viewHolder.ivFileDown.setOnClickListener(null);
            viewHolder.ivFileDown.setVisibility(View.GONE);
        } else {
            viewHolder.cbSelected.setVisibility(View.GONE);
            viewHolder.cbSelected.setChecked(mediaInfo.isSelected);
            // 本地不存在时显示下载按钮
            if (!exists) {
                // A new listener captures this bind's position, replacing whatever listener a
                // recycled row still held.
                viewHolder.ivFileDown.setOnClickListener(new DClickListener(position));
                viewHolder.ivFileDown.setVisibility(View.VISIBLE);
            } else {
                // With the file present, the listener is removed so that a recycled row cannot
                // trigger a download for a different item.
                viewHolder.ivFileDown.setOnClickListener(null);
                viewHolder.ivFileDown.setVisibility(View.GONE);
            }

        }
        // Loads the local file scaled to 50 by 50 with no disk cache; a missing file falls through
        // to the appicon error image.
        Glide.with(ct)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(50, 50)
                .placeholder(R.mipmap.appicon)
                .error(R.mipmap.appicon)
                .into(viewHolder.ivMedia);
        return convertView;
    }

    public void update(List<MediaInfo> mediaInfoList) {
        // Only swaps the reference; the caller must call notifyDataSetChanged.
        this.mediaInfoList = mediaInfoList;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        // Leaving edit mode clears every selection.
        if (!isEdit) {
            for (MediaInfo info : mediaInfoList) {
                info.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedAll(boolean isSelected) {
        // Skips a null list but still redraws.
        for (int i = 0; mediaInfoList != null && i < mediaInfoList.size(); i++) {
            mediaInfoList.get(i).isSelected = isSelected;
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView ivMedia;
        TextView tvFileName;
        TextView tvModifyTime;
        CheckBox cbSelected;
        ImageView ivVideoFlag;
        ImageView ivFileDown;
    }

    /**
     * Receives the row position from DClickListener; the subclass decides what a download tap
     * does.
     */
    public abstract void onClick(View v, int postion);

    class DClickListener implements View.OnClickListener {

        /**
         * Position captured when the row was bound; it matches the item only while the list keeps
         * the same order.
         */
        int postion;

        public DClickListener(int postion) {
            this.postion = postion;
        }

        @Override
        public void onClick(View v) {
            // The qualified call is required because, inside this inner class, a plain onClick
            // name would resolve only to its one-argument onClick(View).
            MediaListAdapterD.this.onClick(v, postion);
        }
    }
}
