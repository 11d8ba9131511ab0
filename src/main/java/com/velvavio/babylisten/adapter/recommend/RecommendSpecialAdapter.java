/*
 * Fills list rows for RecommendBean.Special items, each row showing only a cover image. It builds
 * on BaseListAdapter, which supplies the inflater and dataList used here. Row views are reused
 * through the holder kept in each view's tag, and the image source is chosen per item.
 */
package com.velvavio.babylisten.adapter.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.recommend.RecommendBean;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.List;

public class RecommendSpecialAdapter extends BaseListAdapter<RecommendBean.Special> {

    public RecommendSpecialAdapter(Context context, List<RecommendBean.Special> musics) {
        super(context, musics);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        SpecialViewHolder holder;
        // A new row is inflated once and its holder is stored in the tag, so a reused convertView
        // skips findViewById and takes the holder straight from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recommend_listview_special_item, parent, false);
            holder = new SpecialViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpecialViewHolder) convertView.getTag();
        }
        // Prefers pic and uses coverpath only when pic is null or empty, so an item with both set
        // always shows pic.
        if (!TextUtils.isEmpty(dataList.get(position).pic)){
            ImageLoader2.getInstance().loadImage(dataList.get(position).pic, holder.cover);
        }else {
            ImageLoader2.getInstance().loadImage(dataList.get(position).coverpath, holder.cover);
        }
        return convertView;
    }

    class SpecialViewHolder {
        ImageView cover;

        public SpecialViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.iv_avatar);
        }
    }

}
