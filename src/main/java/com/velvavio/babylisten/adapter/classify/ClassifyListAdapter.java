/*
 * Shows classify sections, each with a background resource and a grid of tab labels fed by
 * ClassifyTabAdapter. Tapping a tab starts ClassifyPropertyDetailActivity with that section's
 * whole tab list and the tapped index.
 */
package com.velvavio.babylisten.adapter.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.classify.ClassifyListViewItem;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyTabItemBean;
import com.velvavio.babylisten.ui.classify.ClassifyPropertyDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Classify sections, each showing its tabs in a grid
 */
public class ClassifyListAdapter extends BaseListAdapter<ClassifyListViewItem> {

    public ClassifyListAdapter(Context context, List<ClassifyListViewItem> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_classify_listview_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.background.setBackgroundResource(dataList.get(position).resId);
        // A new tab adapter and click listener are built on every bind, so a recycled row always
        // shows and opens the tabs of its current section.
        ClassifyTabAdapter adapter = new ClassifyTabAdapter(context, dataList.get(position).list);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // position is the outer section row and pos is the tab within its grid; for
                // section 2 and tab 3, the list sent is section 2's tabs and the extra "position"
                // is 3.
                openDetail(dataList.get(position).list, pos);
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout background;
        GridView gridView;

        public ViewHolder(View convertView) {
            background = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            gridView = (GridView) convertView.findViewById(R.id.gv_age_classify_item);
        }
    }

    public void openDetail(List<ClassifyPropertyTabItemBean> list, int position) {
        Bundle bundle = new Bundle();
        // The cast requires the list to be an ArrayList, otherwise ClassCastException is thrown;
        // the extras are "musicList" and "position".
        bundle.putParcelableArrayList("musicList", (ArrayList<ClassifyPropertyTabItemBean>) list);
        bundle.putInt("position", position);
        Intent intent = new Intent(context, ClassifyPropertyDetailActivity.class);
        intent.putExtras(bundle);
        // No intent flags are set, so the detail screen is started plainly from the adapter's
        // context.
        context.startActivity(intent);
    }
}
