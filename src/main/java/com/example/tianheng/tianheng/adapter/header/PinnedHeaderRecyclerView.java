/*
 * A plain RecyclerView subclass that adds only the two standard constructors and a listener type
 * for clicks on the pinned header.
 */
package com.example.tianheng.tianheng.adapter.header;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView for lists drawn with PinnedHeaderItemDecoration.
 */
public class PinnedHeaderRecyclerView extends RecyclerView {

	/**
	 * Receives the adapter position of the header that was clicked.
	 */
	public interface OnHeaderClickListener {
		void onHeaderClicked(int position);
	}

	public PinnedHeaderRecyclerView(Context context) {
		super(context);
	}

	public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
