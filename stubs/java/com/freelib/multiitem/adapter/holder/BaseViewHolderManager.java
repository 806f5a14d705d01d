// Stand-in for the freelib MultiItem library: the item binder under its plain names (the obfuscated a_2 with onBindViewHolder/getItemLayoutId/getView).
package com.freelib.multiitem.adapter.holder;

import android.view.View;

public abstract class BaseViewHolderManager<T> extends a_2<T> {
    public abstract void onBindViewHolder(BaseViewHolder holder, T data);

    protected abstract int getItemLayoutId();

    public <V extends View> V getView(BaseViewHolder holder, int id) {
        return a(holder, id);
    }

    @Override
    public void a(BaseViewHolder holder, T data) {
        onBindViewHolder(holder, data);
    }

    @Override
    protected int a() {
        return getItemLayoutId();
    }
}
