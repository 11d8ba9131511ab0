/*
 * Lists devices with an icon, name and a check box that marks at most one selected row. The
 * selection is an index kept in selectedPosition, and each row is checked on bind by comparing it
 * with its position; addDevice appends a device and refreshes the list.
 */
package com.velvavio.babylisten.adapter.device;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.blz.DeviceInfo;

import java.util.List;

/**
 * DeviceAdapter - device listAdapter
 */
public class DeviceAdapter extends BaseListAdapter<DeviceInfo> {

    public DeviceAdapter(Context context, List<DeviceInfo> dataList) {
        super(context, dataList);
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public CheckBox checkBox;
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_bldevice_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name comes from the device object held in DeviceInfo and the icon from its pic
        // resource id.
        holder.nameView.setText(dataList.get(position).device.getName());
        holder.icon.setImageResource(dataList.get(position).pic);

        // Every bind sets the check state both ways, so a recycled view never keeps a tick from
        // another row.
        if (selectedPosition == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    public void addDevice(DeviceInfo info) {
        dataList.add(info);
        notifyDataSetChanged();
    }

    /**
     * -1 matches no row, so nothing is checked until a position is set.
     */
    private int selectedPosition = -1;// unselected

    /**
     * Only stores the index; visible rows update on their next bind, such as after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
