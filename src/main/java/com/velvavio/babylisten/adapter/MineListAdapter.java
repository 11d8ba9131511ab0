/*
 * List adapter for the rows of the mine fragment list, showing one icon resource and one name per
 * MineFragmentListItem. Views are looked up once per inflated row and kept in a ViewHolder tag.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MineFragmentListItem;

import java.util.List;

public class MineListAdapter extends BaseListAdapter<MineFragmentListItem> {

    public MineListAdapter(Context context, List<MineFragmentListItem> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its two views found only when no recycled view is offered. A
        // recycled view reuses the holder stored in its tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.fragment_mine_listview_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(dataList.get(position).resId);
        holder.name.setText(dataList.get(position).name);
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }

}
