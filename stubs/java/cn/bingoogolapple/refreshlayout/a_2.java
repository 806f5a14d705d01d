// Stand-in: the obfuscated name of BGA refresh layout's normal refresh view holder, as a subclass of the real BGANormalRefreshViewHolder.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public class a_2 extends BGANormalRefreshViewHolder {
    public a_2(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }
}
