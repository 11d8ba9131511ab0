/*
 * Shows Material rows as a single-choice list. selectedPosition marks one row, which gets a
 * different text color and a visible select icon. setSelectedPosition stores the new choice and
 * redraws, so the highlight follows the latest call.
 */
package com.velvavio.babylisten.adapter.story;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;

import java.util.List;

public class MaterialAdapter extends BaseListAdapter<MaterialAdapter.Material> {
    /**
     * Starts at -1, which matches no row position, so nothing is highlighted until a choice is
     * set.
     */
    private int selectedPosition = -1;

    public MaterialAdapter(Context context, List<Material> objects) {
        super(context, objects);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        MaterialViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_material_item, parent, false);
            holder = new MaterialViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MaterialViewHolder) convertView.getTag();
        }

        Material material = dataList.get(position);
        // When the item or its text is null, setText is skipped and the row keeps whatever text it
        // already had.
        if (material != null && material.text != null) {
            holder.nameText.setText(material.text);
        }

        // Both branches set the color and the icon visibility, so a recycled row never keeps the
        // highlight of the row it showed before.
        if (selectedPosition == position) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_2dc7ff));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_1e2a53));
            holder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Plain data item; this adapter reads only text, and id is left for callers.
     */
    public static final class Material {
        public String text;
        public int id;
    }

    class MaterialViewHolder {
        TextView nameText;
        ImageView selectIcon;

        public MaterialViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_name);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

    /**
     * No range check: a value outside the list, such as -1, simply highlights no row.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }
}
