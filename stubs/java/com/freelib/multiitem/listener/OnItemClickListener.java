// Stand-in for the freelib MultiItem library: the item click listener under its plain name (the obfuscated b.b_2 with onItemClick).
package com.freelib.multiitem.listener;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.b.b_2;

public interface OnItemClickListener extends b_2 {
    void onItemClick(BaseViewHolder holder);

    @Override
    default void a(BaseViewHolder holder) {
        onItemClick(holder);
    }
}
