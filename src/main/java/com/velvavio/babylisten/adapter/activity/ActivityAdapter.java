/*
 * Binds activity-center rows showing creation time, title, picture and description, and opens the
 * activity's link when the details text is tapped. Each text field is set to an empty string when
 * its value is null, and a missing picture falls back to a bundled drawable, so a recycled row
 * never keeps another row's values. The details listener records the title with AnalyticsTracker
 * before handing linktype and link to JPushReceiver.openLink.
 */
package com.velvavio.babylisten.adapter.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.activity.ActivityListBean;
import com.velvavio.babylisten.customview.RoundImageView;
import com.velvavio.babylisten.receiver.JPushReceiver;
import com.velvavio.babylisten.utils.AnalyticsTracker;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.List;

public class ActivityAdapter extends BaseListAdapter<ActivityListBean.ActivityBean> {

    public ActivityAdapter(Context context, List<ActivityListBean.ActivityBean> dataList) {
        super(context, dataList);
    }

    class ViewHolder {
        public TextView dateTimeView;
        public TextView titleView;
        public RoundImageView picture;
        public TextView descriptionView;
        public TextView detailsView;

        public ViewHolder(View convertView) {
            dateTimeView = (TextView) convertView.findViewById(R.id.tv_date_time);

            titleView = (TextView) convertView.findViewById(R.id.tv_title);

            picture = (RoundImageView) convertView.findViewById(R.id.iv_image);
            descriptionView=(TextView)convertView.findViewById(R.id.tv_description);
            detailsView = (TextView) convertView.findViewById(R.id.tv_view_details);
        }
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_activity_center_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below captures this row's bean; the listener is replaced on
        // every bind, so recycled rows open their current link.
        final ActivityListBean.ActivityBean bean = dataList.get(position);

        if (bean.createtime == null) {
            holder.dateTimeView.setText("");
        } else {
            holder.dateTimeView.setText(bean.createtime);
        }

        if (bean.title == null) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(bean.title);
        }

        if (bean.pic == null) {
            // Only a null pic uses the local placeholder; any non-null value, even an empty
            // string, goes to the image loader.
            holder.picture.setImageResource(R.drawable.activity_pic);
        } else {
            ImageLoader2.getInstance().loadImage(bean.pic, holder.picture);
        }

        if (bean.description == null) {
            holder.descriptionView.setText("");
        } else {
            holder.descriptionView.setText(bean.description);
        }

        holder.detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh receiver is built on each tap only to call its openLink; tracking runs
                // first, so the click is recorded before the link is opened.
                JPushReceiver receiver = new JPushReceiver();
                AnalyticsTracker.getInstance().trackActivityDetail(bean.title);
                receiver.openLink(context, bean.linktype, bean.link);
            }
        });

        return convertView;
    }
}
