/*
 * Adds one selected group position to a pinned-header adapter; subclasses read selectedGroup while
 * binding rows.
 */
package com.example.tianheng.tianheng.adapter;

import android.support.v7.widget.RecyclerView;

import com.example.tianheng.tianheng.adapter.header.PinnedHeaderAdapter;

/**
 * A list of contact groups whose group rows pin to the top; one group at a time is selected.
 */
public abstract class PatrolGroupAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * -1 means no group is selected.
     */
    protected int selectedGroup = -1;

    /**
     * Redraws every row, so both the old and the new selection bind again.
     */
    public void selectGroup(int position) {
        selectedGroup = position;
        notifyDataSetChanged();
    }
}
