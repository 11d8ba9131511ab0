/*
 * Base list adapter that keeps one List as the row data, answers count, item and id lookups from
 * it, and leaves each row view to the subclass's createItemView, which getView simply forwards to.
 * Subclasses read dataList, context and inflater directly, and updateData edits that same list in
 * place before asking the view to redraw.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public final String logTag = getClass().getSimpleName() + "-----";
    public List<T> dataList;
    public Context context;
    public LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> dataList) {
        this.dataList = dataList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract View createItemView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not stay with an item when rows move or are
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    /**
     * The list given to the constructor is changed in place, not swapped. Without isRefresh the
     * new rows are appended, so 3 rows plus 2 gives 5. Passing the adapter's own list with
     * isRefresh true clears it before addAll, which leaves it empty.
     */
    public void updateData(List<T> dataList, boolean isRefresh) {
        if (isRefresh) {
            this.dataList.clear();
        }
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    public Context getContext(){
        return context;
    }
    public LayoutInflater getInflater(){
        return inflater;
    }
}
