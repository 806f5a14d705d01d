// Stand-in for the freelib MultiItem library: the item click listener of BaseItemAdapter.
package com.freelib.multiitem.listener;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;

public interface OnItemClickListener {
    void onItemClick(BaseViewHolder holder);
}
