/*
 * Goods category screen. onCreate binds the views, sets the title, creates the toast helper and
 * the presenter, attaches RecycleAdapter to the vertical list and then calls presenter.execute().
 * Each row shows blank text, and tapping a row moves the ViewPager to the page with the same index
 * as the row.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.CommonRecyclerAdapter;
import com.example.tianheng.tianheng.model.GisBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.request.EmptyParamsRequest;
import com.example.tianheng.tianheng.shenxing.darts.contract.DartsContract;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

public class SelectGoodsNameActivity extends BaseActivity<Object> implements DartsContract.Callback{

  @BindView(R.id.toolbar_left) ImageView toolbarLeft;
  @BindView(R.id.title) TextImageView title;
  @BindView(R.id.recl_goods_type) RecyclerView reclGoodsType;
  @BindView(R.id.viewpager) ViewPager viewpager;
  private ToastHelper toast;
  private EmptyParamsRequest presenter;
  private RecycleAdapter adapter;

  @Override protected void initLayout() {
    StatusBarUtil.setStatusBar(this);
    setContentView(R.layout.layout_select_goods_name);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding has to come first, because initTitle and initRecycler use the bound views.
    ButterKnife.bind(this);
    initTitle();
    initRecycler();
  }

  private void initTitle() {
    title.setText("货物分类");
    toast = new ToastHelper(this);
    // The presenter is created here, before initRecycler calls execute on it.
    presenter = new EmptyParamsRequest(this);
  }

  private void initRecycler() {
    adapter = new RecycleAdapter(this);
    reclGoodsType.setLayoutManager(new LinearLayoutManager(this));
    reclGoodsType.setAdapter(adapter);

    // The request is made only after the adapter is attached to the list.
    presenter.execute();

  }

  @OnClick(R.id.toolbar_left) public void onViewClicked() {
    finish();
  }

  public class RecycleAdapter extends CommonRecyclerAdapter<GisBean.DataBean.HisBean> {

    public RecycleAdapter(Context context) {
      super(context);
    }

    @Override public RecyclerView.ViewHolder commonCreateViewHolder(ViewGroup parent, int viewType) {
      // Rows use the item_select_address layout, and the text goes into its tv_province view.
      View view = mInflater.inflate(R.layout.item_select_address, parent, false);
      return new GoodsViewHolder(view);
    }

    @Override public void commonBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
      // Only GoodsViewHolder rows are filled in; any other holder type is left as it is.
      if (baseHolder instanceof GoodsViewHolder) {
        GoodsViewHolder holder = (GoodsViewHolder) baseHolder;
        holder.provinceText.setText("");
      }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder {

      private TextView provinceText;

      public GoodsViewHolder(View itemView) {
        super(itemView);
        provinceText = (TextView) itemView.findViewById(R.id.tv_province);
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // Row i selects page i, using the holder's current layout position at the time of the
            // tap.
            viewpager.setCurrentItem(getLayoutPosition());
          }
        });
      }
    }
  }
}
