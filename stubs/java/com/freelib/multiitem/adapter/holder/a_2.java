// Stand-in for the freelib MultiItem library (obfuscated name of BaseViewHolderManager): binds one item type to its layout.
package com.freelib.multiitem.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class a_2<T> {
    /** onBindViewHolder */
    public abstract void a(BaseViewHolder holder, T data);

    /** getItemLayoutId */
    protected abstract int a();

    /** getView */
    public <V extends View> V a(BaseViewHolder holder, int id) {
        return holder.findView(id);
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(a(), parent, false));
    }
}
