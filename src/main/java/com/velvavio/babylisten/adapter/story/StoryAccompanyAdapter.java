/*
 * Shows a fixed first row (the default tell-story entry) followed by accompaniment items, so
 * getCount adds one and a row at position p shows data item p-1. Data rows show a cover, a name
 * and an upload amount, and the selected row gets a light gray background. setSelectedPosition
 * only stores the value, so the caller must refresh the list for the highlight to move.
 */
package com.velvavio.babylisten.adapter.story;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.story.StoryAccompanyBean;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.List;

/**
 * Uses the raw BaseListAdapter type, so items are cast to StoryAccompany where they are read.
 */
public class StoryAccompanyAdapter extends BaseListAdapter {

    private int selectedPosition = -1;

    public StoryAccompanyAdapter(Context context, List objects) {
        super(context, objects);
    }

    @Override
    public Object getItem(int position) {
        // Goes through getAccompany, so every position is shifted by one; position 0 is the fixed
        // row and has no data item of its own.
        return getAccompany(position);
    }

    @Override
    public int getCount() {
        // Counts the extra first row: 3 items give 4 rows.
        return super.getCount() + 1;
    }

    public StoryAccompanyBean.StoryAccompany getAccompany(int position) {
        // Position 1 maps to data index 0.
        return (StoryAccompanyBean.StoryAccompany) super.getItem(position - 1);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        StoryAccompanyViewHolder viewHolder = null;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.activity_tellstory_item, parent, false);

            viewHolder = new StoryAccompanyViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (StoryAccompanyViewHolder) rowView.getTag();
        }

        // The fixed row skips the selection check, so selecting position 0 never highlights
        // anything.
        if (position == 0) {
            viewHolder.nameText.setText(R.string.tell_story_default_name);
            // The amount is hidden here; data rows make it visible again when bound.
            viewHolder.amountText.setVisibility(View.GONE);
            viewHolder.coverImage.setImageResource(R.drawable.tellstory_icon);
            // Puts back the background the row had when it was inflated, undoing any highlight
            // left by a recycled data row.
            rowView.setBackgroundDrawable(viewHolder.defaultBackground);
        } else {
            StoryAccompanyBean.StoryAccompany copyRecord = (StoryAccompanyBean.StoryAccompany) dataList.get(position - 1);
            viewHolder.amountText.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadImage(copyRecord.coverpath, viewHolder.coverImage);
            if (!TextUtils.isEmpty(copyRecord.name)) {
                viewHolder.nameText.setText(copyRecord.name);
            } else {
                viewHolder.nameText.setText("");
            }

            // Zero or less clears the amount text.
            if (copyRecord.upload > 0) {
                // Amounts above 10000 are shown in 万 units using integer division, so 25800
                // becomes "2万". Exactly 10000 is shown in full as "10000".
                if (copyRecord.upload > 10000) {
                    int countBig = copyRecord.upload / 10000;
                    viewHolder.amountText.setText(countBig + "万");
                } else {
                    viewHolder.amountText.setText(copyRecord.upload + "");
                }
            } else {
                viewHolder.amountText.setText("");
            }

            // The selected row is highlighted; other rows get their original background back.
            if (selectedPosition == position) {
                rowView.setBackgroundColor(context.getResources()
                        .getColor(R.color.lightgray));
            } else {
                rowView.setBackgroundDrawable(viewHolder.defaultBackground);
            }
        }
        return rowView;
    }

    /**
     * Created once per inflated row and kept in its tag.
     */
    class StoryAccompanyViewHolder {
        public ImageView coverImage;
        public TextView nameText;
        public TextView amountText;
        public ImageView micIcon;
        public Drawable defaultBackground;

        public StoryAccompanyViewHolder(View view){
            // Read before anything changes the background, so it stays the row's original
            // background for later restores.
            defaultBackground = view.getBackground();
            coverImage = (ImageView) view.findViewById(R.id.iv_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            amountText = (TextView) view.findViewById(R.id.tv_amount);
            micIcon = (ImageView) view.findViewById(R.id.iv_mic);
        }
    }

    /**
     * The value is a list position that counts the fixed row, so 1 selects the first data item.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }
}
