/*
 * List adapter for MusicDetail rows that binds a cover image, a name and a count line per row.
 * Each row view is inflated once and its children are cached in a ViewHolder tag, so recycled rows
 * skip the findViewById lookups.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.List;

public class MusicDetailAdapter extends BaseListAdapter<MusicDetail> {

    public MusicDetailAdapter(Context context, List<MusicDetail> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.fragment_classify_detail_tab_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MusicDetail musicDetail = dataList.get(position);
        // The cover is requested from the item's coverpath on every bind, for new and recycled
        // rows alike.
        ImageLoader2.getInstance().loadImage(musicDetail.coverpath, holder.avatar);
        holder.name.setText(musicDetail.name);
        // The count line wraps the browse value in fixed text on both sides, e.g. browse "12"
        // gives 共12首.
        holder.number.setText("共" + musicDetail.browse + "首");
        return convertView;
    }

    /**
     * Holds the three child views, which the constructor finds once per inflated row.
     */
    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView number;

        public ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_avatar_classify_detail_item);
            name = (TextView) view.findViewById(R.id.tv_name_classify_detail_item);
            number = (TextView) view.findViewById(R.id.tv_number_classify_detail_item);
        }
    }
}
