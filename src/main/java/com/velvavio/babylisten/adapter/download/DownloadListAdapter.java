/*
 * Shows a list of MusicDetail rows, each with a checkbox, a name and either a duration or a count
 * line. Checkbox state lives in a SparseBooleanArray keyed by row position. The constructor,
 * updateData and both remove methods reset every position to false, so a selection never survives
 * a change to the data. selectAll and deselectAll only write the flags; the caller must refresh
 * the list. The mode flags set through setFlags decide which text goes in the second line.
 */
package com.velvavio.babylisten.adapter.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.TimeUtils;

import java.util.List;

public class DownloadListAdapter extends BaseListAdapter<MusicDetail> {
    /**
     * Keyed by list position, not by item, so removing a row shifts the meaning of every later
     * key; the resets after each change keep the keys in line with dataList.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private boolean isLocalMode = false;
    private boolean isSearchMode = false;

    public DownloadListAdapter(Context context, List<MusicDetail> objects) {
        super(context, objects);
        clearChecked();
    }

    /**
     * Writes false for every index from 0 to size-1. The constructor can call it because super has
     * already stored dataList.
     */
    public void clearChecked() {
        for (int i = 0; i < dataList.size(); i++) {
            getCheckedStates().put(i, false);
        }
    }

    @Override
    public View createItemView(final int position, View convertView, ViewGroup parent) {
        DownloadViewHolder downloadViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_downloadlist_add_item, parent, false);
            downloadViewHolder = new DownloadViewHolder();
            downloadViewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_checkbox_download_special_item);
            downloadViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name_download_special_item);
            downloadViewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time_download_special_item);
            convertView.setTag(downloadViewHolder);
        } else {
            downloadViewHolder = (DownloadViewHolder) convertView.getTag();

        }
        // SparseBooleanArray.get returns false for a missing key, so a position with no entry
        // shows unchecked.
        downloadViewHolder.checkBox.setChecked(getCheckedStates().get(position));
        MusicDetail musicDetail = dataList.get(position);
        // Falls back to nameEn only when name is empty; if both are empty, the text is not set.
        if (!TextUtils.isEmpty(musicDetail.name)) {
            downloadViewHolder.nameText.setText(musicDetail.name);
        } else if (!TextUtils.isEmpty(musicDetail.nameEn)) {
            downloadViewHolder.nameText.setText(musicDetail.nameEn);
        }
        // The count line (browse between the two string resources) appears only in the default
        // mode and only when timelength is 0. Otherwise timelength is multiplied by 1000 before
        // formatting, so 90 becomes 90000.
        if (musicDetail.timelength == 0 && !isLocalMode && !isSearchMode) {
            downloadViewHolder.timeText.setText(context.getString(R.string.myspecial_gong) + musicDetail.browse + context.getString(R.string.myspecial_shou));
        } else {
            downloadViewHolder.timeText.setText(TimeUtils.formatDuration(dataList.get(position).timelength * 1000));
        }
        return convertView;
    }

    /**
     * Cached on the row through setTag, so a recycled row skips the findViewById lookups.
     */
    public class DownloadViewHolder {
        public CheckBox checkBox;
        TextView nameText;
        TextView timeText;

    }

    public SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    /**
     * Replaces the whole map, and later selectAll, deselectAll and clearChecked calls write into
     * the new one.
     */
    public void setCheckedStates(SparseBooleanArray checkedStates) {
        this.checkedStates = checkedStates;
    }

    /**
     * Does not call notifyDataSetChanged, so checkboxes already on screen keep their old state
     * until the caller refreshes the list.
     */
    public void selectAll() {
        for (int i = 0; i < dataList.size(); i++) {
            checkedStates.put(i, true);
        }
    }

    public void deselectAll() {
        for (int i = 0; i < dataList.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    /**
     * Lets super store the new data first, then resets the checks so none point at rows that
     * moved.
     */
    @Override
    public void updateData(List<MusicDetail> dataList, boolean removeData) {
        super.updateData(dataList, removeData);
        clearChecked();
    }

    public void removeItems(List<MusicDetail> list) {
        // Removes nothing when the list is empty; a list covering all the data empties the adapter.
        if (null != list && null != dataList && list.size() > 0) {
            dataList.removeAll(list);
            clearChecked();
            notifyDataSetChanged();
        }
    }

    /**
     * List.remove drops only the first element equal to detail; if none matches, the list is
     * unchanged but the checks are still reset and the list redrawn.
     */
    public void removeItem(MusicDetail detail) {
        dataList.remove(detail);
        clearChecked();
        notifyDataSetChanged();
    }

    /**
     * A call with both arguments false returns early and keeps the current flags. Any other call
     * overwrites both flags and redraws.
     */
    public void setFlags(boolean isLocalMode, boolean isSearchMode) {
        if (!isLocalMode && !isSearchMode) return;
        this.isSearchMode = isSearchMode;
        this.isLocalMode = isLocalMode;
        notifyDataSetChanged();
    }
}
