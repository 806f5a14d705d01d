/*
 * A contract for whatever draws the pinned header: it reports the header's bounds and the adapter
 * position the header shows.
 */
package com.example.tianheng.tianheng.adapter.header;

import android.graphics.Rect;

/**
 * Where the pinned header is drawn and which adapter position it shows.
 */
public interface PinnedHeaderProvider {
	Rect getHeaderRect();

	int getHeaderPosition();
}
