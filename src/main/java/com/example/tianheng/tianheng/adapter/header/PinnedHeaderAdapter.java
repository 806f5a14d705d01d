/*
 * A RecyclerView adapter base whose subclasses report which positions are pinned section headers.
 */
package com.example.tianheng.tianheng.adapter.header;

import android.support.v7.widget.RecyclerView;

public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<VH> {
	public abstract boolean isPinnedHeader(int position);
}
