/*
 * Shows three four-column grids of fixed option names, each backed by an OptionAdapter seeded with
 * the lists passed to start. Confirm needs at least one tick in every grid, then posts event 1118
 * with the three lists and finishes; back finishes without posting. Each adapter keeps its ticks
 * as a list of names, and getSelected turns them into new DateBeans in grid order.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.DateBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 车长车型: picks transfer types, lengths and vehicle types, several of each, and posts event 1118
 * with the three chosen lists. The lists it is started with are shown as already chosen.
 */
public class CarModelActivity extends BaseActivity<Object> {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_tile_next)
    TextImageView tvTileNext;
    @BindView(R.id.recl_transfer_type)
    RecyclerView reclTransferType;
    @BindView(R.id.recl_car_length)
    RecyclerView reclCarLength;
    @BindView(R.id.recl_car_type)
    RecyclerView reclCarType;
    private ToastHelper toastHelper;
    private OptionAdapter transferAdapter;
    private OptionAdapter lengthAdapter;
    private OptionAdapter typeAdapter;

    /**
     * The lists travel as Serializable extras, so the cast throws for a list type that is not
     * Serializable; a null list is allowed and leaves that grid with nothing ticked.
     */
    public static void start(Context context, List<DateBean> transferTypes, List<DateBean> carLengths, List<DateBean> carTypes) {
        Intent intent = new Intent();
        intent.setClass(context, CarModelActivity.class);
        intent.putExtra("transferTypes", (Serializable) transferTypes);
        intent.putExtra("carLengths", (Serializable) carLengths);
        intent.putExtra("carTypes", (Serializable) carTypes);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.layout_car_model);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setIconVisible(false);
        title.setText("车长车型");
        tvTileNext.setText("确定");
        tvTileNext.setVisibility(View.VISIBLE);
        toastHelper = new ToastHelper(this);
        Intent intent = getIntent();
        // Only the length grid has an exclusive option; the other two pass null, so no name equals
        // it and their ticks never clear each other.
        transferAdapter = new OptionAdapter(Arrays.asList("整车", "零担"), null,
                (List<DateBean>) intent.getSerializableExtra("transferTypes"));
        lengthAdapter = new OptionAdapter(Arrays.asList("不限车长", "1.8", "2.7", "3.8", "4.2", "5", "6.2", "6.8",
                "7.7", "8.2", "8.7", "9.6", "11.7", "12.5", "13", "15", "16", "17.5"), "不限车长",
                (List<DateBean>) intent.getSerializableExtra("carLengths"));
        typeAdapter = new OptionAdapter(Arrays.asList("平板", "高栏", "厢式", "集装箱", "自卸", "冷藏", "保温",
                "高低板", "面包车", "棉被车", "爬梯车", "飞翼车"), null,
                (List<DateBean>) intent.getSerializableExtra("carTypes"));
        setupList(reclTransferType, transferAdapter);
        setupList(reclCarLength, lengthAdapter);
        setupList(reclCarType, typeAdapter);
    }

    private void setupList(RecyclerView recyclerView, OptionAdapter adapter) {
        // Four columns, with nested scrolling off so the grids move with the surrounding page
        // instead of scrolling on their own.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.toolbar_left, R.id.tv_tile_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_tile_next:
                List<DateBean> transferTypes = transferAdapter.getSelected();
                List<DateBean> carLengths = lengthAdapter.getSelected();
                List<DateBean> carTypes = typeAdapter.getSelected();
                // Checks stop at the first empty grid, so each tap shows at most one toast; e.g.
                // with no length and no type ticked, only the length toast appears.
                if (transferTypes.isEmpty()) {
                    toastHelper.show("请选择用车类型");
                } else if (carLengths.isEmpty()) {
                    toastHelper.show("请选择车长");
                } else if (carTypes.isEmpty()) {
                    toastHelper.show("请选择车型");
                } else {
                    // The posted lists hold new DateBeans built by getSelected, not the objects
                    // passed to start.
                    EventBus.post(new EventMessage(1118, transferTypes, carLengths, carTypes));
                    finish();
                }
                break;
        }
    }

    /**
     * One grid of options, several of which can be ticked. The exclusive option (e.g. "不限车长")
     * unticks the others, and ticking another unticks it.
     */
    class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {
        private List<String> names;
        private String exclusive;
        private List<String> selected = new ArrayList<>();

        /**
         * Seeds the ticks from chosen, keeping only names present in this grid and skipping
         * repeats; e.g. chosen ["5", "5", "99"] on the length grid ticks only "5".
         */
        OptionAdapter(List<String> names, String exclusive, List<DateBean> chosen) {
            this.names = names;
            this.exclusive = exclusive;
            if (chosen != null) {
                for (DateBean bean : chosen) {
                    if (names.contains(bean.getCarname()) && !selected.contains(bean.getCarname())) {
                        selected.add(bean.getCarname());
                    }
                }
            }
        }

        /**
         * The ticked options in grid order, each as a new DateBean.
         */
        List<DateBean> getSelected() {
            // Iterates names, not selected, so the result follows grid order whatever the tap
            // order; e.g. tapping "6.8" and then "2.7" returns [2.7, 6.8].
            List<DateBean> beans = new ArrayList<>();
            for (String name : names) {
                if (selected.contains(name)) {
                    beans.add(new DateBean(name, true));
                }
            }
            return beans;
        }

        @Override
        public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_model, parent, false);
            return new OptionHolder(view);
        }

        @Override
        public void onBindViewHolder(OptionHolder holder, int position) {
            final String name = names.get(position);
            // The state is set on both the text and the row, so a selector background on either
            // one reflects the tick.
            boolean isSelected = selected.contains(name);
            holder.tvName.setText(name);
            holder.tvName.setSelected(isSelected);
            holder.itemView.setSelected(isSelected);
            // The listener captures the name rather than the position, so it acts on the option
            // this row was bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a ticked option unticks it. E.g. with "5" and "6.2" ticked, tapping
                    // "不限车长" clears both and ticks it alone; tapping "5" next removes "不限车长" and
                    // ticks "5".
                    if (selected.contains(name)) {
                        selected.remove(name);
                    } else {
                        if (name.equals(exclusive)) {
                            selected.clear();
                        } else {
                            selected.remove(exclusive);
                        }
                        selected.add(name);
                    }
                    // Redraws the whole grid because one tap can change several options.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        class OptionHolder extends RecyclerView.ViewHolder {
            TextView tvName;

            OptionHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_car_model_item);
            }
        }
    }
}
