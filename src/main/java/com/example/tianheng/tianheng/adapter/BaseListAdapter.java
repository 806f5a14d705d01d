/*
 * Supplies a ListView with rows from a list held by reference, and hands every row to the subclass
 * through createItemView. setData swaps the list and asks the ListView to query the adapter again.
 */
package com.example.tianheng.tianheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter; subclasses build each row in createItemView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    protected List<T> dataList;

    public BaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself, not a copy, and notifies so the ListView calls getCount and
     * getView again. Passing null makes the list read as empty.
     */
    public void setData(List<T> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public abstract View createItemView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows, so the adapter can be attached before
        // setData.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id names a slot, not a particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }
}
