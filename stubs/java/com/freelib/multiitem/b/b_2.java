// Stand-in for the freelib MultiItem library (obfuscated name of listener.OnItemClickListener): an item click listener.
package com.freelib.multiitem.b;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;

public interface b_2 {
    /** onItemClick */
    void a(BaseViewHolder holder);
}
