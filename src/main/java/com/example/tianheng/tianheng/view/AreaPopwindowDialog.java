/*
 * Builds a popup of two equal-width lists from a JSON map of areas. It keeps the province and city
 * beans in lists that line up with the adapters' names. Tapping a province fills the city list
 * through showCities and remembers that province. Tapping a city reports the province's name with
 * the city bean, and tapping the first row reports the whole country instead. These three choices
 * and dismissal all go to one listener, which may be unset.
 */
package com.example.tianheng.tianheng.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.tianheng.tianheng.model.AreaBean;
import com.example.tianheng.tianheng.util.AssetUtil;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks a city from assets/area.json: "全国" and the provinces on the left, the chosen province's
 * cities on the right.
 */
public class AreaPopwindowDialog extends PopupWindow {
    /**
     * Fixed first row of the province list; it has no bean, so every province row is shifted down
     * by one.
     */
    private static final String COUNTRY = "全国";

    public interface OnItemClickListener {
        void onDismiss();

        void onChooseCountry();

        void onChooseCity(String provinceName, AreaBean areaBean);
    }

    /**
     * Province beans in the map's iteration order, so provinces[i] is row i + 1 of the province
     * list.
     */
    private final List<AreaBean> provinces = new ArrayList<>();
    /**
     * City beans of the current province, kept index-aligned with the rows of cityAdapter.
     */
    private final List<AreaBean> cities = new ArrayList<>();
    private final ArrayAdapter<String> cityAdapter;
    /**
     * The province whose cities are shown; it is null until a province row is tapped.
     */
    private AreaBean province;
    private OnItemClickListener listener;

    public AreaPopwindowDialog(Activity activity) {
        super(activity);
        Map<String, AreaBean> areas = JsonUtil.fromJson(AssetUtil.readAsset("area.json", activity),
                new TypeToken<Map<String, AreaBean>>() {
                }.getType());
        List<String> provinceNames = new ArrayList<>();
        provinceNames.add(COUNTRY);
        // A null map leaves only the country row in the province list.
        if (areas != null) {
            for (AreaBean bean : areas.values()) {
                provinces.add(bean);
                provinceNames.add(bean.getAddrName());
            }
        }

        ListView provinceList = new ListView(activity);
        provinceList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, provinceNames));
        ListView cityList = new ListView(activity);
        cityAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        cityList.setAdapter(cityAdapter);
        cityList.setBackgroundColor(Color.parseColor("#F5F5F5"));

        LinearLayout root = new LinearLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        root.addView(provinceList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(cityList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the screen height in pixels; for example, a screen 1920 px tall gives a popup 960
        // px tall.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        // With focus, outside touches and a non-null background, a tap outside the popup dismisses
        // it, and that reaches the listener's onDismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (listener != null) {
                        listener.onChooseCountry();
                    }
                    return;
                }
                // Position 1 maps to provinces[0], because row 0 is the country entry.
                showCities(provinces.get(position - 1));
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // City rows exist only after showCities has run, so province is set whenever a
                    // city row can be tapped.
                    listener.onChooseCity(province.getAddrName(), cities.get(position));
                }
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void showCities(AreaBean province) {
        // Stored so that a later city tap can report this province's name.
        this.province = province;
        // Both lists are cleared together so their positions stay aligned; a province with no
        // children leaves the right list empty.
        cities.clear();
        cityAdapter.clear();
        if (province.getChilds() != null) {
            for (AreaBean city : province.getChilds().values()) {
                cities.add(city);
                cityAdapter.add(city.getAddrName());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
