/*
 * Grid adapter for feedback tabs that shows each tab's name and gives one chosen tab a selected or
 * unselected look. setSelection only records the index and flag, so the caller must trigger a
 * redraw, for example through notifyDataSetChanged, before createItemView applies them.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.FeedbackTabBean;

import java.util.List;

public class FeedbackTabAdapter extends BaseListAdapter<FeedbackTabBean.Tab>{

    /**
     * -1 matches no position, so until setSelection runs no row gets the highlight styling.
     */
    private int selectedIndex = -1;
    private boolean selected = false;

    public FeedbackTabAdapter(Context context, List<FeedbackTabBean.Tab> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.activity_feedback_gridview_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tabName.setText(dataList.get(position).name);
        // Only the row at selectedIndex has its background, text color and tag set, and the tag
        // stores the Boolean selected flag on the TextView. Every other row only gets its name.
        if (selectedIndex == position) {
            if (selected) {
                holder.tabName.setBackgroundResource(R.drawable.btn_question_bg_hov);
                holder.tabName.setTextColor(context.getResources().getColor(R.color.white_color));
            } else {
                holder.tabName.setBackgroundResource(R.drawable.btn_question_bg_nor);
                holder.tabName.setTextColor(context.getResources().getColor(R.color.color_2dc7ff));
            }
            holder.tabName.setTag(selected);
        }
        return convertView;
    }

    public void setSelection(int position, boolean selected) {
        selectedIndex = position;
        this.selected = selected;
    }

    public class ViewHolder {
        public TextView tabName;

        public ViewHolder(View view) {
            tabName = (TextView) view.findViewById(R.id.tv_tabname);
        }
    }
}
