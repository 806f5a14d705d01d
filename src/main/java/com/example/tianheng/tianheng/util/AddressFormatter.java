/*
 * Stateless singleton that turns order and driver fields into display strings, returning "" rather
 * than null for missing values. Weight and volume share formatRange, which drops non-positive ends
 * and prints numbers without trailing zeros.
 */
package com.example.tianheng.tianheng.util;

import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;

/**
 * Display strings for the fields of an order or a driver.
 */
public class AddressFormatter {
    private static final String[] LOADING_TYPES = {"一装一卸", "一装二卸", "一装多卸", "二装一卸", "二装二卸", "多装多卸"};
    private static final AddressFormatter INSTANCE = new AddressFormatter();

    public static AddressFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Province, city and district run together; a municipality's province, the same as its city,
     * appears once. Without any of them the address is shown.
     */
    public String formatAddress(String province, String city, String district, String address) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(province) && !province.equals(city)) {
            sb.append(province);
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
        }
        if (!TextUtils.isEmpty(district)) {
            sb.append(district);
        }
        // The free-form address is used only when all three region parts are empty; a null address
        // then gives "".
        if (sb.length() == 0 && address != null) {
            sb.append(address);
        }
        return sb.toString();
    }

    /**
     * Comma-joined lengths such as "9.6,13" read "9.6,13m"; "不限车长" stays as it is.
     */
    public String formatVehicleLength(String lengths) {
        if (TextUtils.isEmpty(lengths)) {
            return "";
        }
        return "不限车长".equals(lengths) ? lengths : lengths + "m";
    }

    public String formatVehicleType(String types) {
        return types == null ? "" : types;
    }

    public String formatWeight(double weight, double weight1) {
        return formatRange(weight, weight1, "吨");
    }

    public String formatVolume(double volume, double volume1) {
        return formatRange(volume, volume1, "方");
    }

    public String formatLoadingType(int loadingType) {
        // Indexes outside 0 to 5 give "" rather than throwing.
        return loadingType >= 0 && loadingType < LOADING_TYPES.length ? LOADING_TYPES[loadingType] : "";
    }

    public String formatDetail(String label, String detail) {
        return label + "地址: " + (detail == null ? "" : detail);
    }

    /**
     * The name, or the nickname when the name is empty or "null".
     */
    public String formatName(String name, String nickname) {
        // The literal text "null" counts as empty, so a name stored as "null" falls back to the
        // nickname.
        if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
            return name;
        }
        return nickname == null ? "" : nickname;
    }

    public void loadImage(SimpleDraweeView view, String url) {
        // An empty or "null" url leaves the view's current image unchanged.
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            view.setImageURI(StringUtil.getImageUrl(url));
        }
    }

    private static String formatRange(double from, double to, String unit) {
        // For example, (2, 5, "吨") gives "2-5吨", (0, 3) or (3, 3) gives "3吨", and (0, 0) gives "".
        // A single positive end is shown alone through Math.max.
        if (from <= 0 && to <= 0) {
            return "";
        }
        if (from <= 0 || to <= 0 || from == to) {
            return plain(Math.max(from, to)) + unit;
        }
        return plain(from) + "-" + plain(to) + unit;
    }

    private static String plain(double value) {
        // stripTrailingZeros alone would turn 10.0 into 1E+1; toPlainString then gives "10", and
        // 2.50 gives "2.5".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
