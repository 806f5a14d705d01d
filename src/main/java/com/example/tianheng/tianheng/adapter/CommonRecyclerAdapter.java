/*
 * Base for RecyclerView adapters whose subclasses create and bind holders through
 * commonCreateViewHolder and commonBindViewHolder; the RecyclerView callbacks forward to these
 * unchanged. The item list, the context and the row inflater are shared with subclasses. setList
 * and remove both end in a full notifyDataSetChanged, so every visible row is bound again.
 */
package com.example.tianheng.tianheng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list that the caller owns: setList keeps the caller's list, so
 * later changes to it show after the next refresh.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;

    public CommonRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the first element that equals item. Nothing is redrawn when no list is set or no
     * such element is present.
     */
    public void remove(T item) {
        if (mList != null && mList.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public abstract RecyclerView.ViewHolder commonCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void commonBindViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return commonCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        commonBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A list that was never set shows as zero rows.
        return mList == null ? 0 : mList.size();
    }
}
