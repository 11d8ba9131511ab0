/*
 * Shows WhineRelationInfo rows, each with an icon taken from the item's drawable resource id and a
 * line made of fileNum followed by a string resource.
 */
package com.velvavio.babylisten.adapter.whine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.blz.WhineRelationInfo;

import java.util.List;

public class WhineAdapter extends BaseListAdapter<WhineRelationInfo> {

    public WhineAdapter(Context context, List<WhineRelationInfo> objects) {
        super(context, objects);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        WhineViewHolder whineViewHolder;
        // The view holder is stored in the row's tag, so a recycled row reuses its two views
        // without looking them up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_whine_item, parent, false);
            whineViewHolder = new WhineViewHolder();
            whineViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            whineViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(whineViewHolder);
        } else {
            whineViewHolder = (WhineViewHolder) convertView.getTag();
        }

        // resId is used directly as a drawable resource id.
        whineViewHolder.avatar.setImageResource(dataList.get(position).resId);
        // Joins the number and the suffix string: a fileNum of 3 gives "3" followed by
        // whine_file_num.
        whineViewHolder.nameText.setText(dataList.get(position).fileNum + context.getString(R.string.whine_file_num));
        return convertView;
    }

    /**
     * Holds the avatar and text views found when the row was inflated.
     */
    class WhineViewHolder {
        public ImageView avatar;
        public TextView nameText;
    }
}
