/*
 * Binds a list of MediaInfo to rows showing a thumbnail, file name, formatted modification time, a
 * selection checkbox and a video badge. The list is held by reference, so a caller that changes
 * items or removes entries and then calls notifyDataSetChanged sees the change. Edit mode shows
 * the checkboxes, and leaving it clears every item's isSelected; setSelectedAll sets all items at
 * once. Glide loads each thumbnail from the pictures or recordings directory, chosen by item type.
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
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MediaListAdapter extends BaseAdapter {

    private Context ct;
    private List<MediaInfo> mediaInfoList;
    private boolean isEdit;
    /**
     * Built once in the constructor and reused for every row instead of once per getView call.
     */
    private SimpleDateFormat simpleDateFormat;

    public MediaListAdapter(Context ct, List<MediaInfo> mediaInfoList) {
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
        // Row ids are plain positions, so a row's id changes when items before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.item_media_, null);
            viewHolder = new ViewHolder();
            viewHolder.ivMedia = (ImageView) convertView.findViewById(R.id.iv_media);
            viewHolder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
            viewHolder.tvModifyTime = (TextView) convertView.findViewById(R.id.tv_modify_time);
            viewHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_file_selected);
            viewHolder.ivVideoFlag = (ImageView) convertView.findViewById(R.id.iv_video_tag);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MediaInfo mediaInfo = mediaInfoList.get(position);
        viewHolder.tvFileName.setText(mediaInfo.fileName);
        // Date reads lastModifyTime as milliseconds since the epoch.
        viewHolder.tvModifyTime.setText(simpleDateFormat.format(new Date(mediaInfo.lastModifyTime)));
        if (isEdit) {
            viewHolder.cbSelected.setVisibility(View.VISIBLE);
            viewHolder.cbSelected.setChecked(mediaInfo.isSelected);
        } else {
            viewHolder.cbSelected.setVisibility(View.GONE);
            // setChecked runs in both branches so that a recycled row never shows another item's
            // tick when edit mode is turned back on.
            viewHolder.cbSelected.setChecked(mediaInfo.isSelected);
        }
        // For a type other than TYPE_PIC or TYPE_VIDEO the path starts with "null" and the video
        // tag keeps its recycled visibility; Glide then shows the error icon.
        String dirPath = null;
        if (mediaInfo.type == MediaInfo.TYPE_PIC) {
            dirPath = FileUtils.getPicDir();
            viewHolder.ivVideoFlag.setVisibility(View.GONE);
        } else if (mediaInfo.type == MediaInfo.TYPE_VIDEO) {
            dirPath = FileUtils.getRecordDir();
            viewHolder.ivVideoFlag.setVisibility(View.VISIBLE);
        }
        // Loads asynchronously from the built path; appicon shows while loading and when loading
        // fails, for example for a missing file.
        Glide.with(ct)
                .load(dirPath + File.separator + mediaInfo.fileName)
                .placeholder(R.mipmap.appicon)
                .crossFade()
                .error(R.mipmap.appicon)
                .into(viewHolder.ivMedia);
        return convertView;
    }

    public void update(List<MediaInfo> mediaInfoList) {
        // Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
        this.mediaInfoList = mediaInfoList;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        // Leaving edit mode clears every selection, so entering it again starts with nothing
        // ticked.
        if (!isEdit) {
            for (MediaInfo info : mediaInfoList) {
                info.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedAll(boolean isSelected) {
        // A null list is skipped, but the redraw still runs.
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
    }
}
