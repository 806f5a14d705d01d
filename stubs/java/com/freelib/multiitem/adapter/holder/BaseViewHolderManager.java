// Stand-in for the freelib MultiItem library: binds one item type to its layout.
package com.freelib.multiitem.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolderManager<T> {
    public abstract void onBindViewHolder(BaseViewHolder holder, T data);

    protected abstract int getItemLayoutId();

    public <V extends View> V getView(BaseViewHolder holder, int id) {
        return holder.findView(id);
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
    }
}
