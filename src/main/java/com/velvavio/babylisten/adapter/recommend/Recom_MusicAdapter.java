/*
 * Shows music items in a RecyclerView, each row with a cover image and a name, and reports row
 * taps to an optional listener. onBindViewHolder stores the row's position in the item view's tag,
 * and onClick reads that tag back, so the listener receives the adapter position of the tapped
 * row. addAll either replaces or extends the backing list and then redraws every row.
 */
package com.velvavio.babylisten.adapter.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.recommend.RecommendBean;
import com.velvavio.babylisten.utils.image.ImageLoader2;

import java.util.List;

public class Recom_MusicAdapter extends RecyclerView.Adapter<Recom_MusicAdapter.MusicViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Holds the caller's list object itself, so addAll changes that same list and the caller sees
     * the change.
     */
    private List<RecommendBean.Music> musics;
    private OnItemClickListener mOnItemClickListener;

    public Recom_MusicAdapter(Context context, List<RecommendBean.Music> list) {
        mContext = context;
        musics = list;
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recommend_listview_music_item, parent, false);
        // A single adapter instance is the click listener for every row, so it cannot tell rows
        // apart by listener and depends on the position stored in the tag.
        view.setOnClickListener(this);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        RecommendBean.Music entity = musics.get(position);
        if (holder != null) {
            // The tag is rewritten on every bind, so a recycled view reports the position it
            // currently shows and not the one it was first created for.
            holder.itemView.setTag(position);
            ImageLoader2.getInstance().loadImage(entity.pic, holder.cover);
            // Falls back to nameEn when name is empty; if both are empty, setText is not called
            // and the view keeps whatever text it already had.
            if (TextUtils.isEmpty(entity.name)) {
                if (!TextUtils.isEmpty(entity.nameEn)) {
                    holder.name.setText(entity.nameEn);
                }
            } else {
                holder.name.setText(entity.name);
            }
        }
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;

        public MusicViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_pic_music);
            name = (TextView) itemView.findViewById(R.id.tv_name_music);
        }
    }

    /**
     * Expects the clicked view's tag to be an Integer position; each row's tag is set when it is
     * bound.
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view,(Integer)view.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * With clean true the rows are replaced, and with false the new items are added after the
     * existing ones; either way notifyDataSetChanged redraws all rows.
     */
    public void addAll(List<RecommendBean.Music> list, boolean clean) {
        if (clean) {
            musics.clear();
        }
        musics.addAll(list);
        notifyDataSetChanged();
    }
}
