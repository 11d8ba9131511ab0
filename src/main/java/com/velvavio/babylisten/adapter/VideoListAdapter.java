/*
 * Binds video rows with a cover image, name, a size or view count, and a duration. When size is
 * positive the amount field shows the formatted size with its compound drawables removed;
 * otherwise it shows browse, compacted for counts above 10000.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.CacheUtils;
import com.velvavio.babylisten.utils.TimeUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.List;

/**
 * Video list
 */
public class VideoListAdapter extends BaseListAdapter<MusicDetail> {

    public VideoListAdapter(Context context, List<MusicDetail> dataList) {
        super(context, dataList);
    }

    class ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView amountView;
        TextView durationView;

        public ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_avatar_video_detail);
            nameView = (TextView) view.findViewById(R.id.tv_name_video_detail);
            amountView = (TextView) view.findViewById(R.id.tv_amount_video_detail);
            durationView = (TextView) view.findViewById(R.id.tv_duration_video_detail);
        }
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_classify_detail_video_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MusicDetail bean = dataList.get(position);
        ImageLoader2.getInstance().loadImage(bean.coverpath, holder.avatar);
        holder.nameView.setText(bean.name);
        if (bean.size > 0) {
            // Compound drawables are cleared only on this branch, so rows showing a size show no
            // icon beside the text.
            holder.amountView.setCompoundDrawables(null, null, null, null);//Clear the icon setting
            holder.amountView.setText(CacheUtils.formatSize(bean.size));
        } else {
            // browse is parsed as an int and throws NumberFormatException if it is not numeric.
            // Counts strictly above 10000 are shown in 万 units using integer division, e.g.
            // "25300" gives "2万", while exactly "10000" is shown as is.
            if (Integer.parseInt(bean.browse) > 10000) {
                int num = Integer.parseInt(bean.browse) / 10000;
                holder.amountView.setText(num + "万");
            } else {
                holder.amountView.setText(bean.browse + "");
            }
        }
        // timelength is multiplied by 1000 before formatting, e.g. 95 becomes 95000.
        holder.durationView.setText(TimeUtils.formatDuration(bean.timelength * 1000));
        return convertView;
    }
}
