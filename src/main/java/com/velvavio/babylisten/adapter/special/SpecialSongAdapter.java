/*
 * Shows a list of SpecialListBean.Song rows, each with the song's name and a count line built from
 * musicCount placed between two string resources.
 */
package com.velvavio.babylisten.adapter.special;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.special.SpecialListBean;

import java.util.List;

public class SpecialSongAdapter extends BaseListAdapter<SpecialListBean.Song> {
    public SpecialSongAdapter(Context context, List<SpecialListBean.Song> objects) {
        super(context, objects);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        SongViewHolder songViewHolder;
        // The view holder is stored in the row's tag, so a recycled row reuses its looked-up views
        // instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_addto_special_item, parent, false);
            songViewHolder = new SongViewHolder();
            songViewHolder.avatar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            songViewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_name);
            songViewHolder.numberText = (TextView) convertView
                    .findViewById(R.id.tv_number);
            convertView.setTag(songViewHolder);
        } else {
            songViewHolder = (SongViewHolder) convertView.getTag();
        }
        songViewHolder.nameText.setText(dataList.get(position).name);
        // Puts myspecial_gong before musicCount and myspecial_shou after it; a musicCount of 12
        // gives the first string, then "12", then the second.
        songViewHolder.numberText.setText(context.getString(R.string.myspecial_gong) + dataList.get(position).musicCount + context.getString(R.string.myspecial_shou));
        return convertView;
    }

    /**
     * Holds the views found once per inflated row.
     */
    class SongViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView numberText;
    }
}
