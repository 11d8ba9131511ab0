/*
 * Binds FM rows with a cover image, title, a play count from browse and a serial label built as
 * "NO." followed by tag. Play counts above 10000 are compacted into 万 units.
 */
package com.velvavio.babylisten.adapter.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.List;

public class ClassifyFmAdapter extends BaseListAdapter<MusicDetail> {
    public ClassifyFmAdapter(Context context, List<MusicDetail> dataList) {
        super(context, dataList);
    }

    public class ViewHolder {
        ImageView cover;
        TextView titleView;
        TextView playCountView;
        TextView serialView;
        /**
         * Public so code outside this adapter can reach the play icon; this adapter looks it up
         * but never sets it.
         */
        public ImageView playIcon;

        public ViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.iv_avatar_fm);
            titleView = (TextView) view.findViewById(R.id.tv_name_fm);
            playCountView = (TextView) view.findViewById(R.id.tv_amount_fm);
            serialView = (TextView) view.findViewById(R.id.tv_serial_fm);
            playIcon = (ImageView) view.findViewById(R.id.iv_play);
        }
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_classify_detail_fm_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MusicDetail bean = dataList.get(position);
        ImageLoader2.getInstance().loadImage(bean.coverpath, holder.cover);
        holder.titleView.setText(bean.name);
        // browse must parse as an int or NumberFormatException is thrown; counts strictly above
        // 10000 become whole 万 units, e.g. "158000" shows "15万", while "9999" or "10000" show
        // unchanged.
        if (Integer.parseInt(bean.browse) > 10000) {
            int num = Integer.parseInt(bean.browse) / 10000;
            holder.playCountView.setText(num + "万");
        } else {
            holder.playCountView.setText(bean.browse + "");
        }
        // tag is appended as is, so a tag of 7 shows "NO.7" and a null tag shows "NO.null".
        holder.serialView.setText("NO." + bean.tag);
        return convertView;
    }

}
