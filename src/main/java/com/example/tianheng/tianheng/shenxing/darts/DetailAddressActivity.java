/*
 * Prefills the city label and the detail text from the extras, and on confirm checks the text and
 * branches on code. For 100 and 101 it starts a POI search with this activity as listener and
 * stays open; onSuccess later posts the event and finishes. For 102 it posts at once; any other
 * code finishes without posting.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.PoiBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.contract.PoiSearchCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.request.PoiSearchRequest;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DialogUtil;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

/**
 * 详细地址: code "100" (装货) posts 1115, "101" (卸货) posts 1116, both with the detail text,
 * latitude and longitude of the first place the POI search finds for the text in the city; "102"
 * (回单) posts 1117 with the text only.
 */
public class DetailAddressActivity extends BaseActivity<Object> implements PoiSearchCallbacks.PoiSearchListener {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_tile_next)
    TextImageView tvTileNext;
    @BindView(R.id.tv_city_detail)
    TextView tvCityDetail;
    @BindView(R.id.et_detail_address)
    EditText etDetailAddress;
    private ToastHelper toastHelper;
    private String code;

    /**
     * The extras go in one Bundle; onCreate reads them back through getExtras, which must be
     * non-null there.
     */
    public static void start(Context context, String code, String cityName, String detailAddress) {
        Intent intent = new Intent();
        intent.setClass(context, DetailAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("cityName", cityName);
        bundle.putString("detailAddress", detailAddress);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.layout_detail_address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setIconVisible(false);
        title.setText("详细地址");
        tvTileNext.setText("确定");
        tvTileNext.setVisibility(View.VISIBLE);
        toastHelper = new ToastHelper(this);
        Bundle bundle = getIntent().getExtras();
        code = bundle.getString("code");
        String cityName = bundle.getString("cityName");
        String detailAddress = bundle.getString("detailAddress");
        // A null city shows as empty text, and that label text is what the search later uses as
        // the city.
        tvCityDetail.setText(cityName == null ? "" : cityName);
        if (detailAddress != null) {
            etDetailAddress.setText(detailAddress);
            // Puts the cursor at the end of the prefilled text.
            etDetailAddress.setSelection(detailAddress.length());
        }
    }

    @OnClick({R.id.toolbar_left, R.id.tv_tile_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_tile_next:
                // Trimmed, so input made only of whitespace counts as empty.
                String detail = etDetailAddress.getText().toString().trim();
                if (detail.isEmpty()) {
                    toastHelper.show("请输入详细地址");
                    return;
                }
                if ("100".equals(code) || "101".equals(code)) {
                    // Searches for the detail text in the label's city, with the remaining
                    // arguments passed as shown; the return skips hiding the keyboard and
                    // finishing, which onSuccess does instead.
                    new PoiSearchRequest(this).searchPoi(detail, null, null, tvCityDetail.getText().toString(), true, null, null);
                    return;
                } else if ("102".equals(code)) {
                    EventBus.post(new EventMessage(1117, detail));
                }
                // Reached for 102 and for any code other than 100 and 101.
                DialogUtil.hideKeyboard(this);
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(PoiBean bean) {
        // A missing or empty result keeps the activity open with a toast, so the text can be
        // edited and tried again.
        if (bean == null || bean.getPois() == null || bean.getPois().isEmpty()) {
            toastHelper.show("未找到该地址");
            return;
        }
        PoiBean.PoisBean poi = bean.getPois().get(0);
        // The text is read again from the field at result time rather than kept from the click.
        String detail = etDetailAddress.getText().toString().trim();
        // Only codes 100 and 101 start a search, so the else branch here always means 101.
        EventBus.post(new EventMessage("100".equals(code) ? 1115 : 1116, detail, poi.getLatitude(), poi.getLongitude()));
        DialogUtil.hideKeyboard(this);
        finish();
    }
}
