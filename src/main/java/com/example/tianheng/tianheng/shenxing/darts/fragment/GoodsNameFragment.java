/*
 * Binds a RecyclerView and a StatefulLayout from fragment_goods_name but never fills either of
 * them, and loads no data. The only work it does is binding the views in onCreateView and
 * releasing those bindings in onDestroyView.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.view.StatefulLayout;

public class GoodsNameFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.recl_goods_name)
    RecyclerView recyclerView;
    @BindView(R.id.state_full_layout)
    StatefulLayout stateFullLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; the view fields must not be used after this.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_name;
    }
}
