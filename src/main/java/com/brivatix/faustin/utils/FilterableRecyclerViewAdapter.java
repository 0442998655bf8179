package com.brivatix.faustin.utils;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base adapter over a list of items; setItems replaces the items it shows.
 */
public abstract class FilterableRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> data;

    public FilterableRecyclerViewAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the given list don't
     * reach it until the next call.
     */
    public void setItems(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
