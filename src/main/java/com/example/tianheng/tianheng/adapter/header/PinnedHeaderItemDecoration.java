/*
 * Draws the adapter's current section header over the top of a RecyclerView and slides it up as
 * the next header arrives. On each draw pass, onDrawOver finds the nearest header at or above the
 * first visible row. It creates and binds a fresh holder for that header through the adapter,
 * sizes it with layoutHeader, and paints it onto the canvas. The drawn area and the header
 * position are kept in fields and returned by getHeaderRect and getHeaderPosition, so both reflect
 * the most recent draw.
 */
package com.example.tianheng.tianheng.adapter.header;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements
		PinnedHeaderProvider {

	/**
	 * Null until a header is drawn, and set back to null when no header applies to the first row.
	 */
	private Rect headerRect = null;
	/**
	 * A value of -1 means no header was found on the last draw; it is also the value before any
	 * draw.
	 */
	private int headerPosition = -1;

	/**
	 * Left empty so rows get no extra space; the header is painted over the list rather than
	 * taking room in it.
	 */
	@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
	                                     RecyclerView.State state) {
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		// Nothing is drawn unless the adapter can report headers and at least one row is attached;
		// otherwise the stored rect and position keep their previous values.
		if (parent.getAdapter() instanceof PinnedHeaderAdapter && parent.getChildCount() > 0) {
			PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) parent.getAdapter();
			// Child 0 is the topmost attached row, so the search starts from the first visible
			// adapter position.
			int position = parent.getChildAdapterPosition(parent.getChildAt(0));
			headerPosition = findPinnedHeaderPosition(position, adapter);
			if (headerPosition != -1) {
				RecyclerView.ViewHolder holder = adapter
						.onCreateViewHolder(parent, adapter.getItemViewType(headerPosition));
				adapter.onBindViewHolder(holder, headerPosition);
				View view = holder.itemView;
				layoutHeader(view, parent);
				// push the pinned header up while the next header scrolls into its place
				int decorTop = 0;
				for (int index = 0; index < parent.getChildCount(); ++index) {
					// A row being removed reports NO_POSITION and is skipped.
					int childPosition = parent.getChildAdapterPosition(parent.getChildAt(index));
					if (childPosition != RecyclerView.NO_POSITION && adapter.isPinnedHeader(childPosition)) {
						int headerTop = parent.getChildAt(index).getTop();
						int viewHeight = view.getHeight();
						// Only a header whose top lies inside the pinned header's band moves it.
						// Example: header height 40 and next header top 25 give decorTop = 25 - 40
						// = -15, so the pinned copy is drawn 15 pixels higher.
						if (headerTop < viewHeight && headerTop > 0) {
							decorTop = headerTop - viewHeight;
						}
					}
				}
				final int count = c.save();
				final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
				if (lp == null) {
					throw new NullPointerException("PinnedHeaderItemDecoration");
				}
				c.translate(lp.leftMargin, decorTop);
				// Clipping to the measured height keeps the header from painting below its own
				// band.
				c.clipRect(0, 0, parent.getWidth(), view.getMeasuredHeight());
				view.draw(c);
				c.restoreToCount(count);
				if (null == headerRect) {
					headerRect = new Rect();
				}
				// The rect shrinks by the push offset; in the example above it spans 40 - 15 = 25
				// pixels.
				headerRect.set(0, 0, parent.getWidth(), view.getMeasuredHeight() + decorTop);
			} else {
				// No header exists at or above the first row, so getHeaderRect returns null.
				headerRect = null;
			}
		}
	}

	private int findPinnedHeaderPosition(int fromPosition,
	                                     PinnedHeaderAdapter adapter) {
		// Walks back one position at a time and returns -1 if none of 0..fromPosition is a header;
		// a start of NO_POSITION (-1) skips the loop.
		for (int position = fromPosition; position >= 0; --position) {
			if (adapter.isPinnedHeader(position)) {
				return position;
			}
		}
		return -1;
	}

	private void layoutHeader(View header, RecyclerView recyclerView) {
		// Measuring and layout happen only when the view has a pending layout request.
		if (!header.isLayoutRequested()) {
			return;
		}
		int widthSpec;
		int heightSpec;
		final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) header.getLayoutParams();
		if (lp == null) {
			throw new NullPointerException("PinnedHeaderItemDecoration");
		}
		widthSpec = View.MeasureSpec
				.makeMeasureSpec(recyclerView.getMeasuredWidth() - lp.leftMargin - lp.rightMargin,
						View.MeasureSpec.EXACTLY);
		// A fixed positive height is used exactly; MATCH_PARENT, WRAP_CONTENT or zero let the
		// header choose its own height.
		if (lp.height > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		header.measure(widthSpec, heightSpec);
		// The header is laid out at the origin; onDrawOver places it by translating the canvas
		// instead.
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override public Rect getHeaderRect() {
		return headerRect;
	}

	@Override public int getHeaderPosition() {
		return headerPosition;
	}
}
