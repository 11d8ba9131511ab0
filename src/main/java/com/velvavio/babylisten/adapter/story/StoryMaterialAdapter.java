package com.velvavio.babylisten.adapter.story;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.story.StoryMaterialBean;

import java.util.List;

/**
 * Same single-choice layout as MaterialAdapter but bound to StoryMaterialBean items; -1 means no
 * selection.
 */
public class StoryMaterialAdapter extends BaseListAdapter<StoryMaterialBean.Material> {
    private int selectedPosition = -1;

    public StoryMaterialAdapter(Context context, List<StoryMaterialBean.Material> objects) {
        super(context, objects);
    }

    /**
     * Give a callback to create a {@link View} depending on what type of item is wanted by
     * the {@link BaseListAdapter}.
     *
     * @param position    The position in the list of the item that should be displayed
     *                    in the list item represented by the view that is created.
     * @param convertView The recycled view to reuse for the item view, or null
     *                    if none is available.
     * @param parent      Parent of the view to be instantiated.
     * @return View corresponding to the data at the specified <code>position</code>.
     */
    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        StoryMaterialViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_material_item, parent, false);
            holder = new StoryMaterialViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StoryMaterialViewHolder) convertView.getTag();
        }

        StoryMaterialBean.Material material = dataList.get(position);
        // A null item or name leaves the recycled row's previous text in place.
        if (material != null && material.name != null) {
            holder.nameText.setText(material.name);
        }
        // Color and icon visibility are set in both branches because rows are recycled.
        if (selectedPosition == position) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_2dc7ff));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_1e2a53));
            holder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class StoryMaterialViewHolder {
        TextView nameText;
        ImageView selectIcon;

        public StoryMaterialViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_name);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

    /**
     * Any int is accepted; a value outside the list range simply highlights no row.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }
}
