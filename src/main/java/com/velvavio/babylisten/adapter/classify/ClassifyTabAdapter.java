/*
 * Binds each tab of one classify section as a single label showing the tab's name, reusing
 * recycled views through a holder stored as the view tag.
 */
package com.velvavio.babylisten.adapter.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyTabItemBean;

import java.util.List;

/**
 * Tab items in the grid of each classify list item
 */
public class ClassifyTabAdapter extends BaseListAdapter<ClassifyPropertyTabItemBean> {
    /**
     * Built per section row by ClassifyListAdapter with that section's tab list; click handling is
     * set on the grid by that adapter, not here.
     */
    public ClassifyTabAdapter(Context context, List<ClassifyPropertyTabItemBean> list) {
        super(context, list);
    }

    class ViewHolder {
        TextView label;

        public ViewHolder(View convertView) {
            label = (TextView) convertView.findViewById(R.id.tv_theme_gridview_item);
        }
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_classify_listview_gridview_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only name is shown; a null name leaves the label empty.
        ClassifyPropertyTabItemBean itemBean = dataList.get(position);
        holder.label.setText(itemBean.name);
        return convertView;
    }
}
