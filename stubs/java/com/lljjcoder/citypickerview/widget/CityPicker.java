// Stand-in for the city picker library (com.lljjcoder CityPicker, its Builder and OnCityItemClickListener): a dialog with province, city and district lists read from assets/area.json; "确定" hands back
// province, city, district and the district's area code.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityPicker {
    private final Builder options;
    private final List<Area> provinces;
    private final Dialog dialog;
    private final ListView provinceList;
    private final ListView cityList;
    private final ListView districtList;
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;
    private OnCityItemClickListener listener;

    private CityPicker(Builder options) {
        this.options = options;
        Context context = options.context;
        provinces = readAreas(context);
        provinceIndex = indexOf(provinces, options.province);
        cityIndex = indexOf(cities(), options.city);
        districtIndex = indexOf(districts(), options.district);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor(options.titleBackgroundColor));
        TextView cancel = titleButton(context, "取消", options.cancelTextColor);
        TextView title = new TextView(context);
        title.setText(options.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView confirm = titleButton(context, "确定", options.confirmTextColor);
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout lists = new LinearLayout(context);
        provinceList = wheel(context, lists);
        cityList = wheel(context, lists);
        districtList = wheel(context, lists);
        if (options.onlyShowProvinceAndCity) {
            districtList.setVisibility(View.GONE);
        }
        int row = dp(context, options.textSize + 2 * options.itemPadding);
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, row * options.visibleItemsCount));

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceIndex = position;
                cityIndex = 0;
                districtIndex = 0;
                fill();
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityIndex = position;
                districtIndex = 0;
                fill();
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                districtIndex = position;
                fill();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(selected());
                }
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        fill();
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    private String[] selected() {
        Area province = at(provinces, provinceIndex);
        Area city = at(cities(), cityIndex);
        Area district = options.onlyShowProvinceAndCity ? null : at(districts(), districtIndex);
        Area last = district != null ? district : city != null ? city : province;
        return new String[]{name(province), name(city), name(district), last == null ? "" : last.id};
    }

    private void fill() {
        show(provinceList, provinces, provinceIndex);
        show(cityList, cities(), cityIndex);
        show(districtList, districts(), districtIndex);
    }

    private void show(ListView list, List<Area> areas, final int selected) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.name);
        }
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), 0, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                text.setText(getItem(position));
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSize);
                text.setTextColor(options.textColor);
                int padding = dp(getContext(), options.itemPadding);
                text.setPadding(0, padding, 0, padding);
                text.setBackgroundColor(position == selected ? Color.rgb(0xee, 0xee, 0xee) : Color.TRANSPARENT);
                return text;
            }
        });
        list.setSelection(Math.max(0, selected - options.visibleItemsCount / 2));
    }

    private List<Area> cities() {
        Area province = at(provinces, provinceIndex);
        return province == null ? new ArrayList<Area>() : province.children;
    }

    private List<Area> districts() {
        Area city = at(cities(), cityIndex);
        return city == null ? new ArrayList<Area>() : city.children;
    }

    private static Area at(List<Area> areas, int index) {
        return index >= 0 && index < areas.size() ? areas.get(index) : null;
    }

    private static String name(Area area) {
        return area == null ? "" : area.name;
    }

    /** The area named by the given default ("江苏省" finds "江苏"), or the first. */
    private static int indexOf(List<Area> areas, String name) {
        for (int i = 0; name != null && i < areas.size(); i++) {
            if (name.startsWith(areas.get(i).name)) {
                return i;
            }
        }
        return 0;
    }

    private static ListView wheel(Context context, LinearLayout parent) {
        ListView list = new ListView(context);
        list.setDivider(null);
        list.setVerticalScrollBarEnabled(false);
        parent.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    private static TextView titleButton(Context context, String text, String color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.parseColor(color));
        int padding = dp(context, 12);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private static List<Area> readAreas(Context context) {
        try (InputStream in = context.getAssets().open("area.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return children(new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            return new ArrayList<>();
        }
    }

    private static List<Area> children(JSONObject object) throws JSONException {
        List<Area> areas = new ArrayList<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            JSONObject item = object.getJSONObject(keys.next());
            JSONObject childs = item.optJSONObject("childs");
            areas.add(new Area(item.optString("id"), item.optString("addrName"),
                    childs == null ? new ArrayList<Area>() : children(childs)));
        }
        return areas;
    }

    private static class Area {
        final String id;
        final String name;
        final List<Area> children;

        Area(String id, String name, List<Area> children) {
            this.id = id;
            this.name = name;
            this.children = children;
        }
    }

    /** The picker's builder. */
    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private String title = "选择地区";
        private String titleBackgroundColor = "#E9E9E9";
        private String confirmTextColor = "#0000FF";
        private String cancelTextColor = "#000000";
        private String province;
        private String city;
        private String district;
        private int textColor = Color.BLACK;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        /** In sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /** The lists here do not wrap around. */
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        /** The lists here do not wrap around. */
        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        /** The lists here do not wrap around. */
        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        /** In dp. */
        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean onlyProvinceAndCity) {
            this.onlyShowProvinceAndCity = onlyProvinceAndCity;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    /** The picker's listener: province, city, district, area code. */
    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }
}
