/*
 * Collects the fields of a freight order on one form and hands them to OnLinePayActivity when the
 * user taps release. onCreate binds the views, then loadIntentData fills the form either from a
 * ReleaseBean passed in with type "OftenState" or, when location mode is on, fills only the
 * loading address from the stored current location. Sub-screens and dialogs then update shared
 * fields: address IDs, coordinates, vehicle lists, weight and volume ranges, loading type and the
 * dispatch target. eventHandle receives results by numeric code and updates labels and fields.
 * submitOrder checks the visible labels in a fixed order and forwards the backing fields.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.AreaBean;
import com.example.tianheng.tianheng.model.DateBean;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.AssetUtil;
import com.example.tianheng.tianheng.util.DateUtil;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.DialogUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.TimePickerDialog;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 发镖
 */
public class ReleaseDartsActivity extends BaseActivity {

    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.rel_way_dart)
    RelativeLayout relWayDart;
    @BindView(R.id.tv_up_city)
    TextView tvUpCity;
    @BindView(R.id.lin_up_detail_address)
    LinearLayout linUpDetailAddress;
    @BindView(R.id.tv_up_detail_address)
    TextView tvUpDetailAddress;
    @BindView(R.id.tv_way_dart)
    TextView tvWayDart;
    @BindView(R.id.tv_down_city)
    TextView tvDownCity;
    @BindView(R.id.lin_down_detail_address)
    LinearLayout linDownDetailAddress;
    @BindView(R.id.tv_down_detail_address)
    TextView tvDownDetailAddress;
    @BindView(R.id.tv_Receipt_city)
    TextView tvReceiptCity;
    @BindView(R.id.rel_Receipt_detail_address)
    LinearLayout relReceiptDetailAddress;
    @BindView(R.id.tv_Receipt_detail_address)
    TextView tvReceiptDetailAddress;
    @BindView(R.id.tv_car_model)
    TextView tvCarModel;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_volume_up)
    TextView tvVolumeUp;
    @BindView(R.id.et_goods_name)
    EditText etGoodsName;
    @BindView(R.id.rel_up_time)
    RelativeLayout relUpTime;
    @BindView(R.id.tv_up_time)
    TextView tvUpTime;
    @BindView(R.id.tv_way_pay)
    TextView tvWayPay;
    @BindView(R.id.et_price_order)
    EditText etPriceOrder;
    @BindView(R.id.rel_release_order)
    RelativeLayout relReleaseOrder;
    @BindView(R.id.rel_up_city)
    RelativeLayout relUpCity;
    @BindView(R.id.rel_down_city)
    RelativeLayout relDownCity;
    @BindView(R.id.rel_Receipt_city)
    RelativeLayout relReceiptCity;
    @BindView(R.id.rel_car_model)
    RelativeLayout relCarModel;
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.rel_Appoint_order)
    RelativeLayout relAppointOrder;
    @BindView(R.id.tv_Appoint_order)
    TextView tvAppointOrder;
    @BindView(R.id.rel_circle)
    RelativeLayout relCircle;
    @BindView(R.id.image_circle)
    ImageView imageCircle;
    @BindView(R.id.lin_weight)
    LinearLayout linWeight;
    @BindView(R.id.lin_volume)
    LinearLayout linVolume;
    @BindView(R.id.lin_goods_name)
    LinearLayout linGoodsName;
    @BindView(R.id.lin_way_pay)
    LinearLayout linWayPay;
    @BindView(R.id.lin_price_order)
    LinearLayout linPriceOrder;
    private ToastHelper toastHelper;
    /**
     * Rebuilt by showTimePicker on every tap of the loading-time row, so it must be called before
     * this field is used.
     */
    private TimePickerDialog timePicker;

    /**
     * 派单类型
     */
    private String carrierType = "";
    /**
     * 装货地址
     */
    private String loadingCityName;
    /**
     * The three loading IDs are set by the restored order, by loadAreaIds in location mode, or by
     * event 1119; each stays null until one of these runs.
     */
    private String loadingProvinceId;   // 装货地址 - 省份ID
    private String loadingCityId;       // 装货地址 - 城市ID
    private String loadingDistrictId;   // 装货地址 - 县区ID
    /**
     * 卸车地址
     */
    private String unloadingCityName;
    /**
     * Set only by the restored order or by event 1120.
     */
    private String unloadingProvinceId; // 卸货地址 - 省份ID
    private String unloadingCityId;     // 卸货地址 - 城市ID
    private String unloadingDistrictId; // 卸货地址 - 县区ID
    /**
     * 回单地址
     */
    private String receiptCityName;
    /**
     * Set only by the restored order or by event 1121; the receipt address is never required by
     * submitOrder.
     */
    private String receiptProvinceId;   // 回单地址 - 省份ID
    private String receiptCityId;       // 回单地址 - 城市ID
    private String receiptDistrictId;   // 回单地址 - 县区ID
    /**
     * 车辆信息
     */
    private int transferType = 0;       // 运输方式
    /**
     * Holds the comma-joined length names from the car-model picker, such as "9.6,13", or "不限车长",
     * and is sent as-is in submitOrder.
     */
    private String vehicleLengthId;     // 车辆长度
    private String vehicleTypeId;       // 车型
    /**
     * Stored as the string form of the numeric code so it can be passed straight to submitOrder;
     * an empty string means no choice yet.
     */
    private String loadingType = "";    // 装卸方式(0一装一卸 1一装二卸 2一装多卸 3二装一卸 4二装二卸 5多装多卸)

    /**
     * The four range bounds are kept as strings and default to "0"; when only one bound is entered
     * in a dialog, both min and max get that value.
     */
    private String weightMin = "0";     // 重量1
    private String weightMax = "0";     // 重量2
    private String volumeMin = "0";     // 体积1
    private String volumeMax = "0";     // 体积2

    /**
     * Comma-separated IDs of the chosen dispatch targets: carcode values from event 1125, or
     * vehicle IDs from event 1127; event 1135 clears it.
     */
    private String carIds = "";         // 车辆Id集合
    private String userPhone;           // 用户手机号
    /**
     * "0" or "1" after event 1125, "2" after event 1127, empty otherwise; onViewClicked uses it to
     * choose which data reopens the dispatch screen.
     */
    private String appointType = "";    // 派单方式

    /**
     * 地址经纬度
     */
    private double originLongitude;     // 起始地址 - 经度
    /**
     * Origin coordinates come only from the loading detail address (event 1115) and target
     * coordinates only from the unloading one (event 1116), or from the restored order; they stay
     * 0.0 otherwise.
     */
    private double originLatitude;      // 起始地址 - 纬度
    private double targetLongitude;     // 目的地址 - 经度
    private double targetLatitude;      // 目的地址 - 纬度

    /**
     * Kept from event 1125 so the dispatch screen can be reopened with the earlier selection.
     */
    private List<DateBean> appointBeans;
    /**
     * These three lists go to CarModelActivity as the current selection and are replaced by the
     * lists that event 1118 carries.
     */
    private List<DateBean> transferTypes = new ArrayList<>();   // 运输方式
    private List<DateBean> carLengths = new ArrayList<>();      // 车辆长度
    private List<DateBean> carTypes = new ArrayList<>();        // 车辆类型
    /**
     * Only the fleets marked selected in event 1127 are kept here, so the driver picker can show
     * them again.
     */
    private List<FleetBean.DataBean> selectedFleets = new ArrayList<>();

    /**
     * Flat lookup tables that loadAreaIds fills from area.json; they are not cleared between
     * calls, so a second call would append duplicates.
     */
    private List<DateBean> provinces = new ArrayList<>();
    private List<DateBean> cities = new ArrayList<>();
    private List<DateBean> districts = new ArrayList<>();

    /**
     * Allowed key sets for the price field: decimalDigits permits one "." and integerDigits is
     * switched in once a "." is present, so a second dot can't be typed.
     */
    private String integerDigits = "0123456789";
    private String decimalDigits = ".0123456789";

    @Override
    public boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_release_darts);
    }

    /**
     * Binding must happen in initViews before loadIntentData, because the loader writes straight
     * into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadIntentData();
    }

    private void initViews(){
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        toastHelper = new ToastHelper(this);
        title.setIconVisible(false);
        title.setText("发镖");
        // The stored phone is read once here and only used as the first argument of
        // OnLinePayActivity.start.
        userPhone = PrefsUtil.getString(this, "phone");
        // Only the price field gets the decimal rules; weight and volume are entered through
        // dialogs instead.
        watchDecimalInput(etPriceOrder);
    }

    /**
     * 加载从Intent传递而来的数据
     */
    private void loadIntentData(){
        // Location mode and the stored province, city and district names are read first, but they
        // are used only when the intent type is not "OftenState".
        boolean location = PrefsUtil.getBoolean(this, "islocation", false);
        String province = PrefsUtil.getString(this, "province");
        String city = PrefsUtil.getString(this, "city");
        String district = PrefsUtil.getString(this, "district");
        // The restore branch copies every part of a saved order into fields and labels, so the
        // user can release it again after small edits.
        if(getIntent().getStringExtra("type").equals("OftenState")){
            ReleaseBean.DataBean dataBean = (ReleaseBean.DataBean) getIntent().getSerializableExtra("ReleaseBean");
            // 装货地址
            loadingProvinceId = dataBean.getLoadingAddressProvinceID();
            loadingCityId     = dataBean.getLoadingAddressCityID();
            loadingDistrictId = dataBean.getLoadingAddressAreaID();
            // Each part gets its own suffix only when present, so a missing part becomes "" rather
            // than the text "null".
            String loadingProvince = dataBean.getLoadingAddressProvince() == null ? "" : (dataBean.getLoadingAddressProvince() + "省");
            String loadingCity = dataBean.getLoadingAddressCity() == null ? "" : (dataBean.getLoadingAddressCity() + "市");
            String loadingDistrict = dataBean.getLoadingAddressDistrict() == null ? "" : (dataBean.getLoadingAddressDistrict() + "区");
            // For these four names, province and city would repeat, so the label shows only city
            // plus district; for example "浙江省杭州市西湖区" keeps all three parts.
            if (loadingProvince.equals("北京省") || loadingProvince.equals("天津省") || loadingProvince.equals("上海省") || loadingProvince.equals("重庆省")) {
                tvUpCity.setText(loadingCity + loadingDistrict);
            } else {
                tvUpCity.setText(loadingProvince + loadingCity + loadingDistrict);
            }
            // Unlike event 1119, this stores the city name with the "市" suffix attached; it is
            // later passed to DetailAddressActivity.
            loadingCityName = loadingCity;
            String loadingDetail = dataBean.getLoadingAddressDetail() == null ? "" : dataBean.getLoadingAddressDetail();
            tvUpDetailAddress.setText(loadingDetail);

            // 卸车地址
            String unloadingProvince = dataBean.getUnloadingAddressProvince() == null ? "" : (dataBean.getUnloadingAddressProvince() + "省");
            String unloadingCity = dataBean.getUnloadingAddressCity() == null ? "" : (dataBean.getUnloadingAddressCity() + "市");
            String unloadingDistrict = dataBean.getUnloadingAddressDistrict() == null ? "" : (dataBean.getUnloadingAddressDistrict() + "区");
            if (unloadingProvince.equals("北京省") || unloadingProvince.equals("天津省") || unloadingProvince.equals("上海省") || unloadingProvince.equals("重庆省")) {
                tvDownCity.setText(unloadingCity + unloadingDistrict);
            } else {
                tvDownCity.setText(unloadingProvince + unloadingCity + unloadingDistrict);
            }
            unloadingCityName = unloadingCity;
            unloadingProvinceId = dataBean.getUnloadingAddressProvinceID();
            unloadingCityId = dataBean.getUnloadingAddressCityID();
            unloadingDistrictId = dataBean.getUnloadingAddressAreaID();

            String unloadingDetail = dataBean.getUnloadingAddressDetail() == null ? "" : dataBean.getUnloadingAddressDetail();
            tvDownDetailAddress.setText(unloadingDetail);

            // 回单地址
            receiptProvinceId = dataBean.getReceiptAddressProvinceID();
            // The receipt IDs come from the ReceiptAddress getters but the names come from the
            // ReturnAddress getters; both feed the same receipt row.
            receiptCityId     = dataBean.getReceiptAddressCityID();
            receiptDistrictId = dataBean.getReceiptAddressAreaID();
            String receiptProvince = dataBean.getReturnAddressProvince() == null ? "" : (dataBean.getReturnAddressProvince() + "省");
            String receiptCity = dataBean.getReturnAddressCity() == null ? "" : (dataBean.getReturnAddressCity() + "市");
            String receiptDistrict = dataBean.getReturnAddressDistrict() == null ? "" : (dataBean.getReturnAddressDistrict() + "区");
            if (receiptProvince.equals("北京省") || receiptProvince.equals("天津省") || receiptProvince.equals("上海省") || receiptProvince.equals("重庆省")) {
                tvReceiptCity.setText(receiptCity + receiptDistrict);
            } else {
                tvReceiptCity.setText(receiptProvince + receiptCity + receiptDistrict);
            }
            receiptCityName = receiptCity;
            String receiptDetail = dataBean.getReturnAddressDetail() == null ? "" : dataBean.getReturnAddressDetail();
            tvReceiptDetailAddress.setText(receiptDetail);

            // 车辆信息
            transferType = dataBean.getTransferType();
            // These two strings are comma-joined lists and are split below to rebuild the
            // selections that CarModelActivity expects.
            vehicleLengthId = dataBean.getVehicleLengthId();
            vehicleTypeId = dataBean.getVehicleTypeId();

            // Only one transport mode is restored: code 1 shows "零担" and any other code shows
            // "整车".
            transferTypes.clear();
            String transfer = transferType == 1 ? "零担" : "整车";
            transferTypes.add(new DateBean(transfer, true));
            // For example "9.6,13" becomes "9.6,13m", so the label reads like "整车/9.6,13m/厢式";
            // "不限车长" is kept without the unit.
            String carLength = "不限车长".equals(vehicleLengthId) ? "不限车长" : (vehicleLengthId + "m");
            String carModelLength = vehicleLengthId == null ? "" : ("/" + carLength);
            String carModelType = vehicleTypeId == null ? "" : ("/" + vehicleTypeId);
            tvCarModel.setText(transfer + carModelLength + carModelType);

            // Undoes the label formatting: the "m" and the leading "/" are removed, then the
            // strings are split on commas, so "9.6,13m" gives two length entries "9.6" and "13",
            // each marked selected.
            String replaceCarLength = carLength.replace("m", "");
            String replaceCarType = carModelType.replace("/", "");
            String[] lengths = replaceCarLength.split(",");
            String[] types = replaceCarType.split(",");
            for (int i = 0; i < lengths.length; i++) {
                carLengths.add(new DateBean(lengths[i], true));
            }
            for (int j = 0; j < types.length; j++) {
                carTypes.add(new DateBean(types[j], true));
            }

            // String.valueOf(double) always produces a decimal form, so a stored 2 is kept as
            // "2.0" in weightMin.
            double weight = dataBean.getWeight();
            double weight1 = dataBean.getWeight1();
            weightMin = String.valueOf(weight);
            weightMax = String.valueOf(weight1);
            // The label picks the nonzero bound: 2 and 5 show "2.0-5.0", 0 and 3.5 show "3.5", and
            // equal values show one number; two unequal values that are both at most zero match no
            // branch and leave the label unchanged.
            if (weight == weight1){
                tvWeight.setText(weight + "");
            }else if (weight <= 0 && weight1 > 0){
                tvWeight.setText(weight1 + "");
            }else if (weight > 0 && weight1 <= 0){
                tvWeight.setText(weight + "");
            }else if (weight > 0 && weight1 > 0){
                tvWeight.setText(weight + "-" + weight1);
            }
            // Same display rules as weight, applied to the volume range.
            double volume = dataBean.getVolume();
            double volume1 = dataBean.getVolume1();
            volumeMin = String.valueOf(volume);
            volumeMax = String.valueOf(volume1);
            if (volume == volume1){
                tvVolumeUp.setText(volume + "");
            }else if (volume <= 0 && volume1 > 0){
                tvVolumeUp.setText(volume1 + "");
            }else if (volume > 0 && volume1 <= 0){
                tvVolumeUp.setText(volume + "");
            }else if (volume > 0 && volume1 > 0){
                tvVolumeUp.setText(volume + "-" + volume1);
            }

            String goodsName = dataBean.getGoodsName() == null ? "" : dataBean.getGoodsName();
            etGoodsName.setText(goodsName);

            // The numeric code is kept as a string for submitOrder, and the switch maps codes 0 to
            // 5 to their display names; any other code leaves the label empty.
            loadingType = dataBean.getLoadingType() + "";
            String typeName = "";
            switch (dataBean.getLoadingType()) {
                case 0:
                    typeName = "一装一卸";
                    break;
                case 1:
                    typeName = "一装二卸";
                    break;
                case 2:
                    typeName = "一装多卸";
                    break;
                case 3:
                    typeName = "二装一卸";
                    break;
                case 4:
                    typeName = "二装二卸";
                    break;
                case 5:
                    typeName = "多装多卸";
                    break;
            }
            tvWayDart.setText(typeName);
            // Filling the price field runs the decimal watcher, which may trim the text to two
            // decimals.
            String price = dataBean.getPrice() +"";
            etPriceOrder.setText(price);

            // Restoring carrierType and fleet IDs means submitOrder's dispatch check passes
            // without reopening the dispatch screen.
            carrierType = dataBean.getCarrierType() +"";
            carIds = dataBean.getFleetId() == null ? "" : dataBean.getFleetId();

            originLongitude = dataBean.getOLongtitude();  // 起始地址 - 经度
            originLatitude  = dataBean.getOLatitude();    // 起始地址 - 纬度
            targetLongitude = dataBean.gettLongtitude(); // 目的地址 - 经度
            targetLatitude  = dataBean.gettLatitude();   // 目的地址 - 纬度
        }else if (location){ // 定位模式下，装货地址设置为当前地址
            // Each stored name loses its last character before lookup, since area.json names have
            // no suffix; for example "浙江省" becomes "浙江". An empty province falls back to "北京".
            province = province == null ? "" : province;
            tvUpCity.setText(province + city + district);
            loadingCityName = city;
            String provinceName = province.equals("") ? "北京" : province.substring(0, province.length() - 1);
            // City and district are trimmed the same way; this requires both stored strings to be
            // non-empty.
            String cityName = city.substring(0, city.length() - 1);
            String districtName = district.substring(0, district.length() - 1);
            // Only loading IDs are filled in location mode; unloading and receipt stay unset until
            // the user picks them.
            loadAreaIds(provinceName, cityName, districtName);
        }
    }

    /**
     * 通过省、市、区名字查询ID
     * @param provinceName
     * @param cityName
     * @param districtName
     */
    private void loadAreaIds(String provinceName, String cityName, String districtName){
        // Turns the bundled area.json map into IDs for the given names: the tree is flattened into
        // three lists, then each list is searched by exact name.
        String json = AssetUtil.readAsset("area.json", this);
        // The JSON is a map of provinces whose getChilds holds cities, whose children are
        // districts; each level becomes a DateBean with the name in carname and the ID in carcode.
        Map<String, AreaBean> areas = JsonUtil.fromJson(json,new TypeToken<Map<String, AreaBean>>() {}.getType());
        Set<Map.Entry<String, AreaBean>> entries = areas.entrySet();
        // Entries are appended in map iteration order, so list order follows the parsed map.
        for (Map.Entry<String, AreaBean> provinceEntry : entries) {
            AreaBean areaBean = provinceEntry.getValue();
            String id = areaBean.getId();
            String addrName = areaBean.getAddrName();
            DateBean dateBean = new DateBean();
            dateBean.setCarname(addrName);
            dateBean.setCarcode(id);
            provinces.add(dateBean);
            Map<String, AreaBean> cityList = areaBean.getChilds();
            for (Map.Entry<String, AreaBean> cityEntry : cityList.entrySet()) {
                AreaBean city = cityEntry.getValue();
                String cityAddrName = city.getAddrName();
                String cityAddrId = city.getId();
                Map<String, AreaBean> districtList = city.getChilds();
                DateBean dateBeanCity = new DateBean();
                dateBeanCity.setCarname(cityAddrName);
                dateBeanCity.setCarcode(cityAddrId);
                cities.add(dateBeanCity);
                for (Map.Entry<String, AreaBean> districtEntry : districtList.entrySet()) {
                    AreaBean district = districtEntry.getValue();
                    String districtAddrName = district.getAddrName();
                    String districtAddrId = district.getId();
                    DateBean dateBeanDistrict = new DateBean();
                    dateBeanDistrict.setCarname(districtAddrName);;
                    dateBeanDistrict.setCarcode(districtAddrId);;
                    districts.add(dateBeanDistrict);
                }
            }
        }
        // Each lookup takes the first exact match and stops. Cities and districts from all
        // provinces share one list, so a name that occurs under two parents gets the ID of
        // whichever comes first.
        for (int i = 0; i < provinces.size(); i++) {
            DateBean provinceBean = provinces.get(i);
            if (provinceBean.getCarname().equals(provinceName)) {
                loadingProvinceId = provinceBean.getCarcode();
                break;
            }
        }
        for (int i = 0; i < cities.size(); i++) {
            DateBean dateBean = cities.get(i);
            if (dateBean.getCarname().equals(cityName)) {
                loadingCityId = dateBean.getCarcode();
                break;
            }
        }
        for (int i = 0; i <districts.size(); i++) {
            DateBean dateBean = districts.get(i);
            if (dateBean.getCarname().equals(districtName)) {
                loadingDistrictId = dateBean.getCarcode();
                break;
            }
        }
        // Any name with no match leaves its ID as it was, which is null in location mode.
        LogUtil.debug("mlog省id:" + loadingProvinceId + "  市id:" + loadingCityId + "  区id:" + loadingDistrictId);
    }

    /**
     * 监听EditText小数点
     */
    private void watchDecimalInput(EditText editText){
        // All cleanup runs in onTextChanged, and setText there calls the watcher again, so each
        // fix is checked again on the corrected text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 是否包含小数点
                int count = countOccurrences(charSequence.toString().trim(), ".");
                // Swapping the key listener after each change lets the first "." in but blocks a
                // second one.
                if (count > 0) {
                    // 已含小数点，设置键盘输入样式，防止输入其他非法字符
                    editText.setKeyListener(DigitsKeyListener.getInstance(integerDigits));
                } else {
                    editText.setKeyListener(DigitsKeyListener.getInstance(decimalDigits));
                }

                // 保留小数点后两位
                if (charSequence.toString().trim().contains(".")
                        && charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                    // Cuts to two decimals: "12.345" has "." at index 2 and 6 - 1 - 2 = 3 digits
                    // after it, so it becomes the first 5 chars, "12.34", with the cursor at the
                    // end. The reassigned text feeds the later checks.
                    charSequence = charSequence.toString().subSequence(0,
                            charSequence.toString().indexOf(".") + 3);
                    editText.setText(charSequence);
                    editText.setSelection(charSequence.length());
                }
                // 如果首个输入的字符是"." ，默认前面添加"0"
                if (charSequence.toString().trim().startsWith(".")) {
                    // A leading "." becomes "0." with the cursor placed after the dot.
                    charSequence = 0 + "" + charSequence;
                    editText.setText(charSequence);
                    editText.setSelection(2);
                }
                // 以"0"开头且后面不是小数点时，只保留"0"
                if (charSequence.toString().trim().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    // A leading zero may only be followed by "."; "05" is cut to "0" with the
                    // cursor at position 1, while "0.5" is kept.
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        editText.setText(charSequence.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Parsing is wrapped because non-numeric text would throw; an exception here is
                // only printed.
                try {
                    if (!StringUtil.isEmpty(editable.toString())
                            && Double.valueOf(editable.toString()) > 1000000){
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts non-overlapping matches: each search starts just past the previous match, so "1.2.3"
     * with "." gives 2. The watcher calls it only with ".".
     */
    public int countOccurrences(String str, String substr) {
        int count = 0;
        int startIndex = 0;
        int substrLength = substr.length();
        // The loop ends when no match is left or the start index passes the end of the string.
        while (startIndex < str.length()) {
            int index = str.indexOf(substr, startIndex);
            if (index == -1) {
                break;
            }
            count++;
            startIndex = index + substrLength;
        }
        return count;
    }

    @Override
    public void eventHandle(EventMessage eventMessage) {
        super.eventHandle(eventMessage);
        // Each code carries its payload in first, second and third slots, which are cast to the
        // types that code expects; a payload of another type would throw ClassCastException.
        int code = eventMessage.getCode();
        // Code 1115 carries the loading detail text, then latitude, then longitude, and sets the
        // origin coordinates that submitOrder sends.
        if (code == 1115){ // 填写完装货详细地址，回显
            String detailAddress = (String) eventMessage.getFirst();
            originLatitude  = (double) eventMessage.getSecond();
            originLongitude = (double) eventMessage.getThird();
            tvUpDetailAddress.setText(detailAddress);
        }else if (code == 1116){
            String detailAddress = (String) eventMessage.getFirst();
            targetLatitude = (double) eventMessage.getSecond();
            targetLongitude = (double) eventMessage.getThird();
            tvDownDetailAddress.setText(detailAddress);
        }else if (code == 1117){
            String detailAddress = (String) eventMessage.getFirst();
            tvReceiptDetailAddress.setText(detailAddress);
        }else if (code == 1118){
            // 运输方式/车辆长度/车辆类型 的选择
            DialogUtil.hideKeyboard(this);
            // The old lists are emptied, then the fields are pointed at the lists from the event,
            // so the car-model screen will later open with the new selection.
            transferTypes.clear();
            carLengths.clear();
            carTypes.clear();
            transferTypes = (List<DateBean>) eventMessage.getFirst();
            carLengths = (List<DateBean>) eventMessage.getSecond();
            carTypes = (List<DateBean>) eventMessage.getThird();
            // The joined names become the label and the vehicle ID fields, so vehicleLengthId and
            // vehicleTypeId hold names such as "9.6,13" rather than single IDs.
            String transfer = joinTransferTypes();
            String carLength = vehicleLengthId = joinCarLengths();
            String carType = vehicleTypeId = joinCarTypes();
            // Only an exact single "整车" gives transferType 2; any other text, including a joined
            // "整车,零担", gives 1.
            transferType = transfer.equals("整车") ? 2 : 1;
            // The "m" unit is added unless the length is "不限车长"; for example "整车/13m/厢式".
            if (carLength.equals("不限车长")) {
                tvCarModel.setText(transfer + "/" + carLength + "/" + carType);
            }else{
                tvCarModel.setText(transfer + "/" +carLength + "m" + "/" + carType);
            }
        }else if (code == 1119){    // 选择完装货地址，回显
            // Each of the three lists holds the name at index 0 and the ID at index 1, so each
            // needs at least two elements.
            List<?> provinceBeans = (List<?>) eventMessage.getFirst();
            List<?> cityBeans = (List<?>) eventMessage.getSecond();
            List<?> districtBeans = (List<?>) eventMessage.getThird();
            String provinceName = provinceBeans.get(0).toString(); // 省份名称
            loadingProvinceId = provinceBeans.get(1).toString();   // 装货地址 - 省份ID
            loadingCityName = cityBeans.get(0).toString();         // 城市名称
            loadingCityId = cityBeans.get(1).toString();           // 装货地址 - 城市ID
            String districtName = districtBeans.get(0).toString(); // 县区名称
            loadingDistrictId = districtBeans.get(1).toString();   // 装货地址 - 县区ID
            String startAddress;
            // These four names skip the city part and get "市"; others get the full form, for
            // example "浙江","杭州","西湖" becomes "浙江省杭州市西湖区".
            if (provinceName.equals("北京") || provinceName.equals("天津") || provinceName.equals("上海") || provinceName.equals("重庆")) {
                startAddress = provinceName + "市" + districtName + "区";
            } else {
                startAddress = provinceName + "省" + loadingCityName + "市" + districtName + "区";
            }
            tvUpCity.setText(startAddress);
        } else if (code == 1120){ // 选择完卸货地址，回显
            // Same layout and label rules as 1119, but the values go to the unloading fields.
            List<?> provinceBeans = (List<?>) eventMessage.getFirst();
            List<?> cityBeans = (List<?>) eventMessage.getSecond();
            List<?> districtBeans = (List<?>) eventMessage.getThird();
            String provinceName = provinceBeans.get(0).toString();  // 省份名称
            unloadingProvinceId = provinceBeans.get(1).toString();  // 卸货地址 - 省份ID
            unloadingCityName = cityBeans.get(0).toString();        // 城市名称
            unloadingCityId = cityBeans.get(1).toString();          // 卸货地址 - 城市ID
            String districtName = districtBeans.get(0).toString();  // 县区名称
            unloadingDistrictId = districtBeans.get(1).toString();  // 卸货地址 - 县区ID
            String targetAddress;
            if (provinceName.equals("北京") || provinceName.equals("天津") || provinceName.equals("上海") || provinceName.equals("重庆")) {
                targetAddress = provinceName + "市" + districtName + "区";
            } else {
                targetAddress = provinceName + "省" + unloadingCityName + "市" + districtName + "区";
            }
            tvDownCity.setText(targetAddress);
        }else if (code == 1121){ // 选择完回单地址，回显
            // Same layout and label rules as 1119, but the values go to the receipt fields.
            List<?> provinceBeans = (List<?>) eventMessage.getFirst();
            List<?> cityBeans = (List<?>) eventMessage.getSecond();
            List<?> districtBeans = (List<?>) eventMessage.getThird();
            String provinceName = provinceBeans.get(0).toString();   // 省份名称
            receiptProvinceId = provinceBeans.get(1).toString();     // 回单地址 - 省份ID
            receiptCityName = cityBeans.get(0).toString();           // 城市名称
            receiptCityId = cityBeans.get(1).toString();             // 回单地址 - 城市ID
            String districtName = districtBeans.get(0).toString();   // 县区名称
            receiptDistrictId = districtBeans.get(1).toString();     // 回单地址 - 县区ID
            String receiptAddress;
            if (provinceName.equals("北京") || provinceName.equals("天津") || provinceName.equals("上海") || provinceName.equals("重庆")) {
                receiptAddress = provinceName + "市" + districtName + "区";
            } else {
                receiptAddress = provinceName + "省" + receiptCityName + "市" + districtName + "区";
            }
            tvReceiptCity.setText(receiptAddress);
        } else if (code == 1123) {
            finish();
        } else if (code == 1135){
            // Choosing only a carrier type clears appointType and carIds, so reopening the
            // dispatch screen goes to the carrier-type branch.
            carrierType = String.valueOf(eventMessage.getFirst());
            appointType = "";
            carIds  = "";
            tvAppointOrder.setText("已选择");
        } else if (code == 1125){
            tvAppointOrder.setText("已选择");
            // Order-appointment result: the DateBean carcodes are joined as "a,b,c" into carIds,
            // and the appointment type doubles as carrierType.
            appointBeans = (List<DateBean>) eventMessage.getFirst();
            appointType  = (String) eventMessage.getSecond();
            carrierType = appointType;
            for (int i = 0; i < appointBeans.size(); i++) {
                if (i == 0) {
                    carIds  = appointBeans.get(i).getCarcode();
                } else {
                    carIds += "," + appointBeans.get(i).getCarcode();
                }
            }
        } else if (code == 1127){ // 指定司机选择结果
            // Both the fleet cache and carIds are cleared first, so an empty selection ends with
            // carIds "" while carrierType is still "2".
            selectedFleets.clear();
            carIds = "";

            appointType  = "2";
            carrierType  = "2";
            tvAppointOrder.setText("已选择");

            List<FleetBean.DataBean> dataBeans = (List<FleetBean.DataBean>) eventMessage.getFirst();
            for (int i = 0; i < dataBeans.size(); i++) {
                // Only entries marked selected go into carIds and selectedFleets; for example
                // selected vehicles 7 and 9 give "7,9".
                if (dataBeans.get(i).isSelect()){
                    if (StringUtil.isEmpty(carIds)){
                        carIds  = String.valueOf(dataBeans.get(i).getVehicleID());
                    }else{
                        carIds += "," + dataBeans.get(i).getVehicleID();
                    }
                    selectedFleets.add(dataBeans.get(i));
                }

            }
        }
    }

    /**
     * The three join helpers build a comma-joined list of carname values from their list, and
     * return "" for an empty list.
     */
    private String joinTransferTypes(){
        String transfer = "";
        for (int i = 0; i < transferTypes.size(); i++) {
            if (i == 0) {
                transfer = transferTypes.get(i).getCarname();
            } else {
                transfer += "," + transferTypes.get(i).getCarname();
            }
        }
        return transfer;
    }

    private String joinCarLengths(){
        String carLength = "";
        for (int i = 0; i < carLengths.size(); i++) {
            if (i == 0) {
                carLength = carLengths.get(i).getCarname();
            } else {
                carLength += "," + carLengths.get(i).getCarname();
            }
        }
        return carLength;
    }

    private String joinCarTypes(){
        String carType = "";
        for (int i = 0; i < carTypes.size(); i++) {
            if (i == 0) {
                carType = carTypes.get(i).getCarname();
            } else {
                carType += "," + carTypes.get(i).getCarname();
            }
        }
        return carType;
    }

    /**
     * One handler serves every tappable row, and the view ID picks the action.
     */
    @OnClick({R.id.rel_up_time, R.id.rel_up_city, R.id.lin_up_detail_address, R.id.rel_down_city,
            R.id.lin_down_detail_address, R.id.rel_Receipt_city, R.id.rel_Receipt_detail_address,
            R.id.rel_car_model, R.id.rel_release_order, R.id.toolbar_left, R.id.rel_way_dart,
            R.id.lin_way_pay, R.id.rel_circle, R.id.rel_Appoint_order, R.id.lin_weight,
            R.id.lin_volume, R.id.lin_goods_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rel_up_time:  // 装车时间
                // showTimePicker must run first: it creates the picker and fills the label that
                // setCurrentTime then reads.
                showTimePicker();
                timePicker.setCurrentTime(tvUpTime.getText().toString());
                timePicker.show();
                break;
            case R.id.rel_up_city:  // 装车地址
                SelectAddressActivity.start(this, "104");
                break;
            case R.id.lin_up_detail_address:  // 装车详细地址
                // A detail address needs a chosen city first, and the current detail text is
                // passed along so it can be edited.
                String upCity = tvUpCity.getText().toString();
                String upDetailAddress = tvUpDetailAddress.getText().toString();
                upDetailAddress = upDetailAddress == null ? "" : upDetailAddress;
                if (TextUtils.isEmpty(upCity)) {
                    toastHelper.show("请选择装货地,再设置详细地址!");
                    return;
                }
                // The city name passed here limits the search and comes from the restored order,
                // event 1119, or location mode.
                DetailAddressActivity.start(this, "100", loadingCityName, upDetailAddress);
                break;
            case R.id.rel_down_city:  // 卸车地址
                SelectAddressActivity.start(this, "105");
                break;
            case R.id.lin_down_detail_address: // 卸车详细地址
                String downCity = tvDownCity.getText().toString();
                String downDetailAddress = tvDownDetailAddress.getText().toString();
                downDetailAddress = downDetailAddress == null ? "" : downDetailAddress;
                if (TextUtils.isEmpty(downCity)) {
                    toastHelper.show("请选择卸货地,再设置详细地址!");
                    return;
                }
                DetailAddressActivity.start(this, "101", unloadingCityName, downDetailAddress);
                break;
            case R.id.rel_Receipt_city:  // 回单地址
                SelectAddressActivity.start(this, "106");
                break;
            case R.id.rel_Receipt_detail_address:  // 回单详细地址
                String receiptCity = tvReceiptCity.getText().toString();
                String receiptDetailAddress = tvReceiptDetailAddress.getText().toString();
                receiptDetailAddress = receiptDetailAddress == null ? "" : receiptDetailAddress;
                if (TextUtils.isEmpty(receiptCity)) {
                    toastHelper.show("请选择回单地,再设置详细地址!");
                    return;
                }
                DetailAddressActivity.start(this, "102", receiptCityName, receiptDetailAddress);
                break;
            case R.id.rel_car_model:  // 选择车辆信息
                // The current selections are passed so the car-model screen opens with them.
                CarModelActivity.start(this, transferTypes, carLengths, carTypes);
                break;
            case R.id.rel_Appoint_order:  // 选择派单方式
                // The picker reopens with what was chosen before: appointment beans for "0"/"1",
                // selected fleets for "2", otherwise the plain carrier type.
                if (appointType.equals("0") || appointType.equals("1")) {
                    AppointOrderActivity.startWithAppointData(this, appointType, appointBeans);
                }else if (appointType.equals("2")){
                    AppointOrderActivity.startWithDriverData(this, appointType, selectedFleets);
                } else {
                    AppointOrderActivity.startWithCarrierType(this, appointType, carrierType);
                }

                break;
            case R.id.rel_circle: // 切换选中状态
                // The selected state is sent to OnLinePayActivity as "true" or "false" in
                // submitOrder.
                if (imageCircle.isSelected()) {
                    imageCircle.setSelected(false);
                } else {
                    imageCircle.setSelected(true);
                }
                break;
            case R.id.lin_weight: // 设置重量
                showWeightDialog();
                break;
            case R.id.lin_volume: // 设置体积
                showVolumeDialog();
                break;
            case R.id.rel_way_dart: // 装卸方式
                showWayDartDialog();
                break;
            case R.id.lin_way_pay: // 支付方式
                showPayWayDialog();
                break;
            case R.id.rel_release_order:  // 发布
                submitOrder();
                break;
            case R.id.toolbar_left:  // 返回
                finish();
                break;
            case R.id.lin_goods_name: // 选择货物名称
                toastHelper.startActivity(SelectGoodsNameActivity.class);
                break;
        }
    }

    /**
     * Checks required fields in a fixed order and stops at the first empty one with a one-button
     * dialog; if all pass, every field goes to OnLinePayActivity.start.
     */
    private void submitOrder(){
        // 装货地址(省市县和 详细地址)
        String loadingAddress = tvUpCity.getText().toString();
        // The loading detail text is read but not required; only the region label is checked.
        String loadingAddressDetail = tvUpDetailAddress.getText().toString();
        if (StringUtil.isEmpty(loadingAddress)){
            showMessageDialog("请填写装货地址");
            return;
        }

        // 卸货地址(省市县和 详细地址)
        String unloadingAddress = tvDownCity.getText().toString();
        String unloadingAddressDetail = tvDownDetailAddress.getText().toString();
        if (StringUtil.isEmpty(unloadingAddress)){
            showMessageDialog("请填写卸货地址");
            return;
        }

        // 回单地址(省市县和 详细地址)
        String returnAddress = tvReceiptCity.getText().toString();
        // The receipt address is sent as whatever it holds, empty or not, and never blocks
        // release.
        String returnAddressDetail = tvReceiptDetailAddress.getText().toString();

        // 车辆信息(车长、类型、运输方式)
        String vehicleMessage = tvCarModel.getText().toString();
        if (StringUtil.isEmpty(vehicleMessage)){
            showMessageDialog("请选择车长车型");
            return;
        }

        // 货物的重量和体积
        String weight = tvWeight.getText().toString();
        String volume = tvVolumeUp.getText().toString();
        // Either weight or volume is enough; only both being empty stops the release.
        if (StringUtil.isEmpty(weight) && StringUtil.isEmpty(volume)){
            showMessageDialog("请填写货物重量或体积");
            return;
        }

        // 货物名称
        String goodsName = etGoodsName.getText().toString();
        if (StringUtil.isEmpty(goodsName)){
            showMessageDialog("请填写货物名称");
            return;
        }

        // 装货时间
        String time = tvUpTime.getText().toString();
        if (StringUtil.isEmpty(time)){
            showMessageDialog("请填写装货时间");
            return;
        }

        // 装卸方式
        String loadingWay = tvWayDart.getText().toString();
        if (StringUtil.isEmpty(loadingWay)){
            showMessageDialog("请选择装卸方式");
            return;
        }

        // 支付方式
        String payWay = tvWayPay.getText().toString();
        if (StringUtil.isEmpty(payWay)){
            showMessageDialog("请选择支付方式");
            return;
        }

        // 运费的价格
        String price = etPriceOrder.getText().toString();
        if (StringUtil.isEmpty(price)){
            showMessageDialog("请填写运单价格");
            return;
        }

        // 派单方式
        if (StringUtil.isEmpty(carrierType)){
            // carrierType is filled by the restored order or by events 1135, 1125 or 1127, so
            // release is blocked until one of them has run.
            showMessageDialog("请指定司机派单");
            return;
        }

        // 用车时间转成时间戳
        Long timeStamp = DateUtil.parseToMillis(time);

        // Bounds cleared by other code fall back to "0", so every bound sent is a number string.
        if (StringUtil.isEmpty(weightMin)){
            weightMin = "0";
        }
        if (StringUtil.isEmpty(weightMax)){
            weightMax = "0";
        }
        if (StringUtil.isEmpty(volumeMin)){
            volumeMin = "0";
        }
        if (StringUtil.isEmpty(volumeMax)){
            volumeMax = "0";
        }

        // The time is sent as epoch milliseconds, the pay text as typed, and the checkbox state as
        // "true" or "false"; the last argument is always "".
        OnLinePayActivity.start(this,userPhone, loadingProvinceId,loadingCityId, loadingDistrictId, loadingAddressDetail,
                unloadingProvinceId, unloadingCityId, unloadingDistrictId, unloadingAddressDetail,
                receiptProvinceId, receiptCityId, receiptDistrictId, returnAddressDetail,
                String.valueOf(transferType), vehicleLengthId, vehicleTypeId, weightMin, weightMax, volumeMin, volumeMax,
                goodsName, String.valueOf(timeStamp).trim(), loadingType, payWay,
                String.valueOf(imageCircle.isSelected()), price,  carrierType,
                carIds, originLongitude, originLatitude, targetLongitude, targetLatitude, "");
    }

    /**
     * A single-button confirm dialog that only closes itself, used for every validation message.
     */
    private void showMessageDialog(String message){
        DialogHelper.ConfirmDialog confirmDialog = new DialogHelper.ConfirmDialog(this);
        confirmDialog.setTitleText(message);
        confirmDialog.hideCancel();
        confirmDialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * The dialog opens with the current range, and confirm closes it only when at least one bound
     * is filled; with both empty, a toast is shown and it stays open.
     */
    private void showWeightDialog() {
        DialogHelper.WeightVolumeDialog weightDialog = new DialogHelper.WeightVolumeDialog(this);
        // Shows the range as stored, so a restored order shows values such as "2.0" rather than
        // "2".
        weightDialog.setRange(weightMin, weightMax);
        weightDialog.setOnDialogClickListener(new DialogHelper.WeightVolumeDialog.WeightListener() {
            @Override
            public void onConfirm(String weightLess, String weightMore) {
                if (StringUtil.isEmpty(weightLess) && StringUtil.isEmpty(weightMore)) {
                    toastHelper.show("请输入货物重量");
                } else {
                    weightDialog.dismiss();
                    // One filled bound is used for both min and max: "" and "8" give label "8" and
                    // min = max = "8", while "2" and "8" give "2-8".
                    if (StringUtil.isEmpty(weightLess) && !StringUtil.isEmpty(weightMore)) {
                        tvWeight.setText(weightMore);
                        weightMin = weightMore;
                        weightMax = weightMore;
                    } else if (!StringUtil.isEmpty(weightLess) && StringUtil.isEmpty(weightMore)) {
                        tvWeight.setText(weightLess);
                        weightMin = weightLess;
                        weightMax = weightLess;
                    } else if (!StringUtil.isEmpty(weightLess) && !StringUtil.isEmpty(weightMore)) {
                        tvWeight.setText(weightLess + "-" + weightMore);
                        weightMin = weightLess;
                        weightMax = weightMore;
                    }
                }
                // The keyboard is hidden after every confirm tap, including the rejected one.
                DialogUtil.hideKeyboard(ReleaseDartsActivity.this);
            }
        });
        weightDialog.show();
        // Asks for the keyboard after the dialog is shown, so its input field can take focus.
        delayShowKeyboard();
    }

    /**
     * Waits 300 ms on a worker thread, then shows the keyboard on the UI thread, because a view
     * call from a worker thread is not allowed.
     */
    private void delayShowKeyboard(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showKeyboard(ReleaseDartsActivity.this);
                    }
                });
            }
        }).start();
    }

    /**
     * Same flow as the weight dialog, with its title and unit changed for volume, and the result
     * written to the volume label and fields.
     */
    private void showVolumeDialog() {
        DialogHelper.WeightVolumeDialog volumeDialog = new DialogHelper.WeightVolumeDialog(this);
        volumeDialog.setWeightTitle("货物体积(可只填一项)");
        volumeDialog.setUnitText("方");
        // Shows the range as stored, so a restored order shows values such as "2.0".
        volumeDialog.setRange(volumeMin, volumeMax);
        volumeDialog.setOnDialogClickListener(new DialogHelper.WeightVolumeDialog.WeightListener() {
            @Override
            public void onConfirm(String volumeLess, String volumeMore) {
                // One filled bound is used for both min and max, as for weight.
                if (StringUtil.isEmpty(volumeLess) && StringUtil.isEmpty(volumeMore)) {
                    toastHelper.show("请输入货物体积");
                } else {
                    volumeDialog.dismiss();
                    if (StringUtil.isEmpty(volumeLess) && !StringUtil.isEmpty(volumeMore)) {
                        tvVolumeUp.setText(volumeMore);
                        volumeMin = volumeMore;
                        volumeMax = volumeMore;
                    } else if (!StringUtil.isEmpty(volumeLess) && StringUtil.isEmpty(volumeMore)) {
                        tvVolumeUp.setText(volumeLess);
                        volumeMin = volumeLess;
                        volumeMax = volumeLess;
                    } else if (!StringUtil.isEmpty(volumeLess) && !StringUtil.isEmpty(volumeMore)) {
                        tvVolumeUp.setText(volumeLess + "-" + volumeMore);
                        volumeMin = volumeLess;
                        volumeMax = volumeMore;
                    }
                }
                DialogUtil.hideKeyboard(ReleaseDartsActivity.this);
            }
        });
        volumeDialog.show();
        delayShowKeyboard();
    }

    /**
     * The dialog returns both a name and an ID; only the ID is kept for submitOrder, and the name
     * is only shown.
     */
    private void showWayDartDialog() {
        DialogHelper.PickerWayDialog wayDialog = new DialogHelper.PickerWayDialog(this);
        wayDialog.setOnDialogClickListener(new DialogHelper.PickerWayDialog.PickerListener() {
            @Override
            public void onConfirm(String name, String id) {
                if (StringUtil.isEmpty(name)){
                    toastHelper.show("请选择装卸方式");
                }else{
                    tvWayDart.setText(name);
                    // Stored as the string the dialog returns, the same form loadIntentData builds
                    // from the numeric code.
                    loadingType = id;
                    wayDialog.dismiss();
                }
            }
        });
        wayDialog.show();
    }

    /**
     * Prefilled with the current pay text, which may be a chosen or typed value; an empty confirm
     * shows a toast and keeps the dialog open.
     */
    private void showPayWayDialog() {
        DialogHelper.PayWayDialog payDialog = new DialogHelper.PayWayDialog(this);
        // Whatever text is confirmed becomes the pay method sent to submitOrder.
        payDialog.setPayText(tvWayPay.getText().toString());
        payDialog.setOnDialogClickListener(new DialogHelper.PayWayDialog.PayListener() {
            @Override
            public void onConfirm(String payWay) {
                if (StringUtil.isEmpty(payWay)) {
                    toastHelper.show("请选择或输入支付方式");
                } else {
                    tvWayPay.setText(payWay);
                    payDialog.dismiss();
                }
                DialogUtil.hideKeyboard(ReleaseDartsActivity.this);
            }
        });
        payDialog.show();
        delayShowKeyboard();
    }

    /**
     * Builds a fresh picker whose earliest time is ten minutes from now, and makes sure the label
     * holds a time before the picker reads it.
     */
    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        // With the clock at 14:55, the start becomes 15:05, formatted as "yyyy-MM-dd HH:mm" to
        // match the picker's string times.
        calendar.add(Calendar.MINUTE, 10);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = dateFormat.format(date);
        String startTime = tvUpTime.getText().toString();
        // An earlier choice is kept; only an empty label gets the default start.
        if (!StringUtil.isEmpty(startTime)) {
            tvUpTime.setText(startTime);
        } else {
            tvUpTime.setText(currentTime);
        }
        // Each selection is written straight to the label, which submitOrder later parses with
        // DateUtil.parseToMillis; the upper bound is a fixed string.
        timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String time) {
                tvUpTime.setText(time);
            }
        }, currentTime, "2030-01-01 00:00");
        // Cyclic wheels wrap around at their ends, and the dialog can't be dismissed by tapping
        // outside it or pressing back.
        timePicker.setCyclic(true);
        timePicker.setCancelable(false);
    }

}
