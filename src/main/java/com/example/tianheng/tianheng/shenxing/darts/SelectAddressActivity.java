/*
 * Lets the user pick a province, city and area from three linked lists built from the area.json
 * asset, with a search box that rebuilds the province column. Choosing a row in one column
 * rebuilds every column to its right from that row's child map and preselects each new column's
 * first row. The row lists and selection lists are fields shared by the builders and click
 * handlers, so each rebuild relies on its caller clearing them first. The confirm button posts the
 * three selections on the event bus with an event code chosen from the launch extra, then closes
 * the screen.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.AreaBean;
import com.example.tianheng.tianheng.model.DateBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.AssetUtil;
import com.example.tianheng.tianheng.util.EventBusUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.view.AdvertiseLinearLayoutManager;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.freelib.multiitem.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectAddressActivity extends BaseActivity {

    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_tile_next)
    TextImageView tvTileNext;
    @BindView(R.id.et_search_cityName)
    EditText etSearchCityName;
    @BindView(R.id.recl_province)
    RecyclerView reclProvince;
    @BindView(R.id.recl_city)
    RecyclerView reclCity;
    @BindView(R.id.recl_area)
    RecyclerView reclArea;
    /**
     * Backing lists for the area and city columns. buildAreaList and buildCityList append to them
     * rather than replace them, so they must be cleared before each rebuild or the old rows stay
     * in front of the new ones.
     */
    private List<DateBean> areas = new ArrayList<>();
        private List<DateBean> cities = new ArrayList<>();
    /**
     * Filled by loadProvinces and emptied by clearLists at the start of every filterProvinces
     * call.
     */
    private List<Object> provinces = new ArrayList<>();
    /**
     * Each selection list holds one pair, the name at index 0 and the code at index 1. Every
     * handler clears the list before it adds, which keeps it at exactly two entries.
     */
    private List<Object> selectedProvinces = new ArrayList<>();
    private List<Object> selectedCities = new ArrayList<>();
    private List<Object> selectedAreas = new ArrayList<>();
    /**
     * Read from the "city" extra. On confirm it decides which event code is posted.
     */
    private String addressCode;
    /**
     * selectedPosition and pendingScroll carry a scroll request across a layout pass.
     * scrollToProvince sets them when the target is below the visible rows, and the province
     * scroll listener uses them and then resets the flag.
     */
    private int selectedPosition;
    private boolean pendingScroll;
    /**
     * A new instance is created on every filterProvinces call. scrollToProvince and the scroll
     * listener read visible positions from it.
     */
    private AdvertiseLinearLayoutManager provinceLayoutManager;

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_select_address);

    }

    /**
     * Stores the code under the "city" key that onCreate reads back.
     */
    public static void start(Context context, String addressCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("city", addressCode);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        title.setIconVisible(false);
        title.setText("选择地址");
        tvTileNext.setText("确定");
        tvTileNext.setVisibility(View.VISIBLE);
        tvTileNext.setTextColor(getResources().getColor(R.color.font_color_333333_gray));
        StatusBarUtil.setStatusBar(this);
        Bundle bundle = getIntent().getExtras();
        addressCode = bundle.getString("city");
        etSearchCityName.addTextChangedListener(searchWatcher);
        // The first build uses "北京" as its key, the same default the search watcher falls back to
        // when the box is emptied. The scroll loop in filterProvinces skips that name, so the
        // default highlights its province without scrolling to it.
        filterProvinces("北京");

    }

    /**
     * Renders the city and area columns by hiding tv_province and showing tv_area. Each adapter
     * has one holder, and it highlights the row whose bound position equals selectedIndex. After
     * that index changes, the whole adapter must be notified so that both the old row and the new
     * row are restyled.
     */
    class AreaItemHolder extends BaseViewHolderManager<DateBean> {
        private Context context;
        private int selectedIndex = -1;

        public AreaItemHolder(Context context) {
            this.context = context;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_select_address;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, DateBean bean) {
            TextView tv_province = getView(holder, R.id.tv_province);
            TextView tv_area = getView(holder, R.id.tv_area);
            tv_province.setVisibility(View.GONE);
            tv_area.setVisibility(View.VISIBLE);

            tv_area.setText(bean.getCarname());
            int adapterPosition = holder.getItemPosition();
            // The starting value of -1 matches no position, so no row is highlighted until an
            // index is set.
            if (selectedIndex == adapterPosition) {
                tv_area.setSelected(true);
            } else {
                tv_area.setSelected(false);
            }
        }

        /**
         * Returns the stored index; no caller in this class uses the result.
         */
        public int setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this.selectedIndex;
        }
    }

    /**
     * Builds a new adapter on each call, preselects row 0 and records that row in selectedAreas
     * without clearing the list. The caller therefore has to empty selectedAreas first, as the
     * province and city handlers and clearLists do.
     */
    private void showAreas(Map<String, AreaBean> areas) {
        final List<DateBean> areaList = buildAreaList(areas);
        final BaseItemAdapter baseItemAdapter = new BaseItemAdapter();
        final AreaItemHolder areaItemHolder = new AreaItemHolder(this);
        areaItemHolder.setSelectedIndex(0);
        baseItemAdapter.notifyDataSetChanged();
        // Needs at least one area. Recording this row lets confirm send an area even if the user
        // never taps this column.
        final DateBean t = areaList.get(0);
        String carname = t.getCarname();
        String carcode = t.getCarcode();
        selectedAreas.add(carname);
        selectedAreas.add(carcode);
        baseItemAdapter.register(DateBean.class, areaItemHolder);
        reclArea.setLayoutManager(new LinearLayoutManager(this));
        baseItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                selectedAreas.clear();
                int adapterPosition = holder.getItemPosition();
                areaItemHolder.setSelectedIndex(adapterPosition);
                baseItemAdapter.notifyDataSetChanged();
                // The tapped position indexes areaList directly because that list is the adapter's
                // data.
                DateBean t = areaList.get(adapterPosition);
                String carname = t.getCarname();
                String carcode = t.getCarcode();
                selectedAreas.add(carname);
                selectedAreas.add(carcode);
            }
        });
        baseItemAdapter.setDataItems(areaList);
        reclArea.setAdapter(baseItemAdapter);
    }

    /**
     * Sets the text of tv_province only and leaves each view's visibility as the layout defines
     * it.
     */
    class ProvinceItemHolder extends BaseViewHolderManager<DateBean> {
        private Context context;
        private int selectedIndex = -1;

        public ProvinceItemHolder(Context context) {
            this.context = context;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_select_address;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, DateBean bean) {
            TextView tv_province = getView(holder, R.id.tv_province);
            //选择的省
            tv_province.setText(bean.getCarname());
            int adapterPosition = holder.getItemPosition();
            if (selectedIndex == adapterPosition) {
                tv_province.setSelected(true);
            } else {
                tv_province.setSelected(false);
            }
        }

        public int setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this.selectedIndex;
        }
    }

    /**
     * Follows the same pattern as showAreas and then cascades into showAreas with the first city's
     * children, so choosing a province fills both columns at once.
     */
    private void showCities(Map<String, AreaBean> cities) {
        final List<DateBean> cityList = buildCityList(cities);
        final BaseItemAdapter cityAdapter = new BaseItemAdapter();
        final AreaItemHolder cityItemHolder = new AreaItemHolder(this);
        cityItemHolder.setSelectedIndex(0);
        cityAdapter.notifyDataSetChanged();
        final DateBean t = cityList.get(0);
        String carname = t.getCarname();
        String carcode = t.getCarcode();
        selectedCities.add(carname);
        selectedCities.add(carcode);
        // This runs before reclCity gets its adapter, so reclArea already has an adapter whenever
        // reclCity has one. The null check in clearLists, which tests reclCity only, depends on
        // that order.
        showAreas(t.getChilds());
        cityAdapter.register(DateBean.class, cityItemHolder);
        reclCity.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                // Clearing is required because buildAreaList appends to this shared list. Without
                // it, the previous city's areas would stay above the new ones.
                areas.clear();
                selectedCities.clear();
                selectedAreas.clear();
                int adapterPosition = holder.getItemPosition();
                cityItemHolder.setSelectedIndex(adapterPosition);
                cityAdapter.notifyDataSetChanged();
                DateBean t = cityList.get(adapterPosition);
                String carname = t.getCarname();
                String carcode = t.getCarcode();
                selectedCities.add(carname);
                selectedCities.add(carcode);
                showAreas(t.getChilds());
            }
        });
        cityAdapter.setDataItems(cityList);
        reclCity.setAdapter(cityAdapter);
    }

    /**
     * Tries to bring the given province row to the top of its column, choosing between an
     * immediate move and a move deferred until the next onScrolled.
     */
    private void scrollToProvince(int position) {
        selectedPosition = position;
        int first = provinceLayoutManager.findFirstVisibleItemPosition();
        int last = provinceLayoutManager.findLastVisibleItemPosition();
        System.out.println(first + "  " + last);
        // When the target is at or above the first visible row, scrollToPosition alone moves it
        // into view.
        if (position <= first) {
            reclProvince.scrollToPosition(position);
        } else if (position <= last) {
            // The child index counts from the first visible row. For example, with first = 3, last
            // = 8 and position = 5, the code takes child 2, and scrolling by that child's top
            // moves it to the top edge.
            int movePosition = position - first;
            View child = reclProvince.getChildAt(movePosition);
            int top = child.getTop();
            reclProvince.scrollBy(0, top);
        } else {
            // When the target is below the visible rows, scrollToPosition only brings it into
            // view, not necessarily to the top. pendingScroll asks the scroll listener to finish
            // the move after that layout.
            reclProvince.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * Rebuilds all three columns from the asset. The first province whose name contains the key is
     * highlighted, and its cities and areas are shown. The list scrolls only to a province whose
     * name equals the key exactly.
     */
    private void filterProvinces(String key) {
        // This must run first, because loadProvinces and the builders append to the shared lists.
        clearLists();

        // loadProvinces returns the provinces field, which is typed List<Object> but holds only
        // DateBeans, so the raw cast is needed.
        final List<DateBean> list = (ArrayList) loadProvinces();
        final BaseItemAdapter provinceAdapter = new BaseItemAdapter();
        final ProvinceItemHolder provinceItemHolder = new ProvinceItemHolder(this);
        for (int i = 0; i < list.size(); i++) {
            String carname = list.get(i).getCarname();
            // The isEmpty check limits the selection to the first match. If rows 2 and 5 both
            // contain the key, row 2 is highlighted and row 5 is not, because after row 2 the list
            // already holds a pair. When nothing matches, no province is selected and the city and
            // area columns stay empty.
            if (carname.contains(key) && selectedProvinces.isEmpty()) {
                provinceItemHolder.setSelectedIndex(i);
                provinceAdapter.notifyDataSetChanged();
                DateBean t = list.get(i);
                String name = t.getCarname();
                String carcode = t.getCarcode();
                selectedProvinces.add(name);
                selectedProvinces.add(carcode);
                showCities(t.getChilds());
            }
        }
        provinceAdapter.register(DateBean.class, provinceItemHolder);
        provinceLayoutManager = new AdvertiseLinearLayoutManager(this);
        reclProvince.setLayoutManager(provinceLayoutManager);
        // Scrolls only to names equal to the key. A partial match is highlighted but not scrolled
        // to, and the default name is skipped.
        for (int j = 0; j < list.size(); j++) {
            String carname = list.get(j).getCarname();
            if (carname.equals("北京")) {
                continue;
            }
            if (carname.equals(key)) {
                scrollToProvince(j);
            }
        }

        provinceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                // The province rows are kept. Only the columns to the right and all three
                // selections are reset before rebuilding from the tapped province.
                cities.clear();
                areas.clear();
                selectedProvinces.clear();
                selectedCities.clear();
                selectedAreas.clear();
                int adapterPosition = holder.getItemPosition();
                provinceItemHolder.setSelectedIndex(adapterPosition);
                provinceAdapter.notifyDataSetChanged();
                DateBean t = list.get(adapterPosition);
                String carname = t.getCarname();
                String carcode = t.getCarcode();
                selectedProvinces.add(carname);
                selectedProvinces.add(carcode);
                showCities(t.getChilds());
            }
        });
        provinceAdapter.setDataItems(list);
        reclProvince.setAdapter(provinceAdapter);
        // A listener is added on every rebuild. Its only job is to complete a deferred scroll
        // once, after which it clears pendingScroll.
        reclProvince.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pendingScroll) {

                    pendingScroll = false;
                    // n is the target's index among the laid-out children. The bounds check skips
                    // the adjustment when the target row is not among them.
                    int n = selectedPosition - provinceLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < reclProvince.getChildCount()) {
                        View view = reclProvince.getChildAt(n);

                        int i = view.getTop();
                        reclProvince.scrollBy(0, i);
                    }
                }

            }
        });
    }

    /**
     * Turns each map value into a DateBean holding its name, id and child map. It appends to the
     * areas field and returns that same list, so the result and the field are one object. Row
     * order follows the map's iteration order, and the map key is not used.
     */
    private List<DateBean> buildAreaList(Map<String, AreaBean> area) {
        Set<Map.Entry<String, AreaBean>> entries = area.entrySet();
        for (Map.Entry<String, AreaBean> entry : entries) {
            String key = entry.getKey();
            AreaBean value = entry.getValue();
            String addrName = value.getAddrName();
            String id = value.getId();
            Map<String, AreaBean> child = value.getChilds();

            DateBean bean = new DateBean();
            bean.setCarname(addrName);
            bean.setCarcode(id);
            bean.setChilds(child);
            areas.add(bean);
        }
        return areas;
    }

    /**
     * Same conversion as buildAreaList, appended to and returning the cities field.
     */
    private List<DateBean> buildCityList(Map<String, AreaBean> cityData) {
        Set<Map.Entry<String, AreaBean>> entries = cityData.entrySet();
        for (Map.Entry<String, AreaBean> entry : entries) {
            String key = entry.getKey();
            AreaBean value = entry.getValue();
            String addrName = value.getAddrName();
            String id = value.getId();
            Map<String, AreaBean> childs = value.getChilds();

            DateBean bean = new DateBean();
            bean.setCarname(addrName);
            bean.setCarcode(id);
            bean.setChilds(childs);
            cities.add(bean);
        }
        return cities;
    }

    /**
     * Reads and parses the whole asset on every call, which means on every search edit, and
     * appends each top-level entry to provinces. The list must already be empty, which clearLists
     * ensures.
     */
    private List<Object> loadProvinces() {
        String jsonArea = AssetUtil.readAsset("area.json", this);
        {
            Map<String, AreaBean> map = JsonUtil.fromJson(jsonArea, new TypeToken<Map<String, AreaBean>>() {
            }.getType());
            Set<Map.Entry<String, AreaBean>> entries = map.entrySet();
            for (Map.Entry<String, AreaBean> entry : entries) {
                String key = entry.getKey();
                AreaBean value = entry.getValue();
                String addrName = value.getAddrName();
                String id = value.getId();
                Map<String, AreaBean> child = value.getChilds();

                DateBean bean = new DateBean();
                bean.setCarname(addrName);
                bean.setCarcode(id);
                bean.setChilds(child);
                provinces.add(bean);

            }
        }
        return provinces;
    }

    /**
     * Any edit rebuilds all three columns. Text that StringUtil treats as empty falls back to the
     * default key.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString();
            if (!StringUtil.isEmpty(key)) {
                //位置滚动
                filterProvinces(key);
            } else {
                //重新加载数据
                filterProvinces("北京");
            }
        }
    };

    /**
     * Back closes the screen without posting. Confirm maps code 104 to event 1119, 105 to 1120 and
     * 106 to 1121 and posts the three selection lists. Any other code posts nothing, but the
     * screen still closes.
     */
    @OnClick({R.id.toolbar_left, R.id.tv_tile_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_tile_next:
                if (addressCode.equals("104")) {
                    EventBusUtil.post(new EventMessage(1119, selectedProvinces, selectedCities, selectedAreas));
                } else if (addressCode.equals("105")) {
                    EventBusUtil.post(new EventMessage(1120, selectedProvinces, selectedCities, selectedAreas));
                } else if (addressCode.equals("106")) {
                    EventBusUtil.post(new EventMessage(1121, selectedProvinces, selectedCities, selectedAreas));
                }
                finish();
                break;
        }
    }

    /**
     * Resets every row list and selection list so that a rebuild starts from nothing.
     */
    private void clearLists() {
        provinces.clear();
        cities.clear();
        areas.clear();
        selectedProvinces.clear();
        selectedCities.clear();
        selectedAreas.clear();
        // The city and area adapters show these same lists, so their rows go too.
        if (reclCity.getAdapter() != null) {
            reclCity.getAdapter().notifyDataSetChanged();
            reclArea.getAdapter().notifyDataSetChanged();
        }
    }
}
