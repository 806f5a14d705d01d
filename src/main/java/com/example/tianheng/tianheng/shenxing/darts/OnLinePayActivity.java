/*
 * Collects a shipment's pickup, unload and receipt addresses, vehicle, cargo and route data from
 * the launching intent, lets the user choose a deposit amount, and asks ShipRequestPayRequest for
 * a prepay order when WeChat is the selected method. The presenter answers through the two
 * PayCallback methods, which store the reply in payBean and message payHandler. A successful
 * prepay is turned into a PayReq for the WeChat SDK. An EventMessage with code 1122 starts a
 * result query, and a code 200 result posts code 1123 and closes the screen. The custom amount
 * field is filtered as the user types and folds back into a label after three idle seconds or the
 * IME done action.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.request.ShipRequestPayRequest;
import com.example.tianheng.tianheng.shenxing.darts.contract.PayCallbacks;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DialogUtil;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.LogUtil;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Implements PayCallback so the presenter built in onCreate can report back here; both callbacks
 * go through payHandler instead of touching views directly.
 */
public class OnLinePayActivity extends BaseActivity<Object> implements PayCallbacks.PayCallback {

    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_money_one)
    TextView tvMoneyOne;
    @BindView(R.id.tv_money_two)
    TextView tvMoneyTwo;
    @BindView(R.id.tv_money_three)
    TextView tvMoneyThree;
    /**
     * The custom amount input, shown inside linMoneyFour only while a custom value is being typed;
     * its listeners are attached by setupMoneyInput.
     */
    @BindView(R.id.tv_money_four)
    EditText tvMoneyFour;
    @BindView(R.id.rel_weChat_pay)
    RelativeLayout relWeChatPay;
    @BindView(R.id.rel_alipay_pay)
    RelativeLayout relAlipayPay;
    @BindView(R.id.tv_price_pay)
    TextView tvPricePay;
    @BindView(R.id.rel_soon_pay)
    RelativeLayout relSoonPay;
    @BindView(R.id.confirm_weChat)
    ImageView confirmWeChat;
    @BindView(R.id.confirm_alipay)
    ImageView confirmAlipay;
    @BindView(R.id.tv_money_unit)
    TextView tvMoneyUnit;
    @BindView(R.id.tv_money_custom)
    TextView tvMoneyCustom;
    @BindView(R.id.lin_money_four)
    LinearLayout linMoneyFour;

    /**
     * Sent to the server as text inside requestPay; only value 1 actually issues a request.
     */
    private int payType = 1; //1为微信支付,2为支付宝支付
    private String mobile;
    private ToastHelper toastHelper;
    private String provinceId;
    private String cityId;
    private String districId;
    private String upDetailAddress;
    private String downProvinceId;//卸货点:省
    private String downCityId;//卸货点:市
    private String downDistricId;//卸货点:区
    private String downDetailAddress;
    private String receiptProvinceId;//收货点:省
    private String receiptCityId;//收货点:市
    private String receiptDistricId;//收货点:区
    private String receiptDetailAddress;
    private String carTypeCode;
    private String carLength;
    private String carModel;
    private String startWeights;
    private String endWeights;
    private String startVolumes;//传值为体积
    private String endVolumes;//传值为体积
    private String goodsName;
    private String loadingTime;
    private String wayCode;
    private String wayPay;
    private String isChecked;
    private String priceOrder;
    /**
     * Chosen amount as text: null until a preset is tapped or the custom field is touched or
     * edited, and "0" whenever the custom field is empty. The pay button checks it before any
     * request.
     */
    private String money;
    private String position;
    private ShipRequestPayRequest payPresenter;
    private String carrierType;
    private String fleetId;
    private String oLongitude;
    private String oLatitude;
    private String tLatitude;
    private String tLongitude;
    private String goodType;


    /**
     * Packs every argument into a Bundle under string keys that loadExtras reads back, so a key
     * changed on one side must change on the other. Some keys differ from the parameter names:
     * loadingTime goes under "second", fleetId under "FleetId" and the receipt ids under
     * "recepipt..." keys. The four doubles become text, for example 116.4 becomes "116.4".
     */
    public static void start(Context context, String mobile, String provinceId, String pl_cityId, String pl_districtId, String up_detail_address,
                             String downProvinceId, String downCityId, String downDistrictId, String downDetailAddress,//target:卸货点
                             String recepiptProvinceId, String recepiptCityId, String recepiptDistrictId, String receiptDetailAddress,
                             String carType, String carLength, String carModel, String startWeights, String endWeights,
                             String startVolumes, String endVolumes, String goodsName, String loadingTime, String wayCode, String wayPay,
                             String ischecked, String priceOrder, String carrierType, String fleetId, double oLogitude, double oLatitude, double tLogitude,
                             double tLatitude, String goodType) {
        Intent intent = new Intent();
        intent.setClass(context, OnLinePayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("provinceId", provinceId);
        bundle.putString("cityId", pl_cityId);
        bundle.putString("districId", pl_districtId);
        bundle.putString("up_detail_address", up_detail_address);

        bundle.putString("downProvinceId", downProvinceId);
        bundle.putString("downCityId", downCityId);
        bundle.putString("downDistricId", downDistrictId);
        bundle.putString("down_detail_address", downDetailAddress);

        bundle.putString("recepiptProvinceId", recepiptProvinceId);
        bundle.putString("recepiptCityId", recepiptCityId);
        bundle.putString("recepiptDistricId", recepiptDistrictId);
        bundle.putString("receipt_detail_address", receiptDetailAddress);

        bundle.putString("carTypeCode", carType);
        bundle.putString("carLength", carLength);
        bundle.putString("carModel", carModel);
        bundle.putString("startWeights", startWeights);
        bundle.putString("endWeights", endWeights);
        bundle.putString("startVolumes", startVolumes);
        bundle.putString("endVolumes", endVolumes);
        bundle.putString("goodsName", goodsName);
        bundle.putString("second", loadingTime);
        bundle.putString("wayCode", wayCode);
        bundle.putString("wayPay", wayPay);
        bundle.putString("ischecked", ischecked);

        bundle.putString("carrierType", carrierType);
        bundle.putString("priceOrder", priceOrder);

        bundle.putString("FleetId", fleetId);

        bundle.putString("oLongitude", String.valueOf(oLogitude));
        bundle.putString("oLatitude", String.valueOf(oLatitude));
        bundle.putString("tLatitude", String.valueOf(tLatitude));
        bundle.putString("tLongitude", String.valueOf(tLogitude));
        bundle.putString("goodType", goodType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_online_pay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        title.setText("支付");
        toastHelper = new ToastHelper(this);
        // loadExtras, called below, replaces this with the intent's "mobile" extra, so the
        // preference value does not survive onCreate.
        mobile = PrefsUtil.getString(this, "phone");
        // The presenter receives this activity as its PayCallback, so its replies arrive in
        // onPrepaySuccess and onPayResult.
        payPresenter = new ShipRequestPayRequest(this);

        // The WeChat API must exist and be registered before payHandler can send a PayReq.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Also attaches the custom input listeners, so it has to run after ButterKnife.bind has
        // filled tvMoneyFour and the other views.
        loadExtras();
    }

    /**
     * Created with the no-argument Handler constructor during field setup, so it binds to the
     * looper of the thread building the activity and its view work runs there even if a callback
     * arrives on another thread. what 0 is the prepay reply and what 1 the result query; both read
     * the shared payBean field set just before sending.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //预支付结果:调起微信支付
                    if (payBean != null) {
                        // Code 200 means the prepay order was created; any other code only shows
                        // the server message.
                        if (payBean.getCode() == 200) {
                            payBean.DataBean data = payBean.getData();
                            String appId = data.getAppId();
                            String partnerId = data.getPartnerId();
                            // prepayId and orderPayId are kept in fields because the result query
                            // in eventHandle sends both back to the server.
                            prepayId = data.getPrepayId();
                            String nonceStr = data.getNonceStr();
                            String timeStamp = data.getTimestamp();
                            String sign = data.getSign();
                            orderPayId = data.getOrderPayId();

                            PayReq payReq = new PayReq();
                            payReq.appId = appId;
                            payReq.partnerId = partnerId;//商户号
                            payReq.prepayId = prepayId;//预支付交易会话ID
                            payReq.packageValue = "Sign=WXPay";//固定值"Sign=WXPay";
                            payReq.nonceStr = nonceStr;//随机字符串
                            payReq.timeStamp = timeStamp;//时间戳
                            payReq.sign = sign;//签名
                            // sendReq does not return the payment outcome; the result query runs
                            // only when eventHandle later receives code 1122.
                            wxApi.sendReq(payReq);
                        } else {
                            toastHelper.show(payBean.getMsg());
                        }
                    }
                    break;
                case 1: //支付结果查询
                    if (payBean != null) {
                        int code = payBean.getCode();
                        String resultMsg = payBean.getMsg();
                        // On success, code 1123 is posted to the event bus before the activity
                        // finishes, so listeners learn of the payment even though this screen
                        // closes.
                        if (code == 200) {
                            EventBus.post(new EventMessage(1123));
                            finish();
                        } else {
                            toastHelper.show(resultMsg);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Most recent payload from either callback; each callback overwrites it, and the handler reads
     * whatever is stored when it runs.
     */
    private payBean payBean;
    private IWXAPI wxApi;
    private String prepayId;
    private String orderPayId;

    @Override
    public void onPrepaySuccess(payBean bean) {
        // Ends the loading state that the pay button started with showLoading.
        hideLoading();
        payBean = bean;
        Message message = new Message();
        message.what = 0;
        payHandler.sendMessage(message);
    }

    @Override
    public void onPayResult(payBean bean) {
        payBean = bean;
        Message message = new Message();
        message.what = 1;
        payHandler.sendMessage(message);
    }

    /**
     * Copies every extra written by start back into fields, then wires the custom amount field. It
     * runs again at the start of every click in onViewClicked, so fields are reset from the intent
     * before each action, undoing for example the "" that the pay branch puts into null receipt
     * ids.
     */
    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        mobile = bundle.getString("mobile");
        provinceId = bundle.getString("provinceId");
        cityId = bundle.getString("cityId");
        districId = bundle.getString("districId");
        upDetailAddress = bundle.getString("up_detail_address");

        downProvinceId = bundle.getString("downProvinceId");
        downCityId = bundle.getString("downCityId");
        downDistricId = bundle.getString("downDistricId");
        downDetailAddress = bundle.getString("down_detail_address");

        receiptProvinceId = bundle.getString("recepiptProvinceId");
        receiptCityId = bundle.getString("recepiptCityId");
        receiptDistricId = bundle.getString("recepiptDistricId");
        receiptDetailAddress = bundle.getString("receipt_detail_address");

        carTypeCode = bundle.getString("carTypeCode");
        carLength = bundle.getString("carLength");
        carModel = bundle.getString("carModel");
        startWeights = bundle.getString("startWeights");
        endWeights = bundle.getString("endWeights");
        startVolumes = bundle.getString("startVolumes");
        endVolumes = bundle.getString("endVolumes");
        goodsName = bundle.getString("goodsName");
        // Loading time travels under the key "second", matching start.
        loadingTime = bundle.getString("second");
        wayCode = bundle.getString("wayCode");
        wayPay = bundle.getString("wayPay");
        isChecked = bundle.getString("ischecked");
        priceOrder = bundle.getString("priceOrder");
        position = bundle.getString("position");
        carrierType = bundle.getString("carrierType");

        fleetId = bundle.getString("FleetId");
        oLongitude = bundle.getString("oLongitude");
        oLatitude = bundle.getString("oLatitude");
        tLatitude = bundle.getString("tLatitude");
        tLongitude = bundle.getString("tLongitude");

        goodType = bundle.getString("goodType");

        setupMoneyInput(tvMoneyFour);
    }


    /**
     * Only code 1122 is acted on here: the presenter queries the result with the stored mobile,
     * orderPayId and prepayId plus the fixed "2", and the answer comes back through onPayResult.
     * Every other code is left to the base class.
     */
    @Override
    public void eventHandle(EventMessage message) {
        super.eventHandle(message);
        switch (message.getCode()) {
            case 1122:
                payPresenter.queryDepositPayResult(mobile, orderPayId, prepayId, "2");
                break;
        }
    }

    @OnClick({R.id.rel_weChat_pay, R.id.rel_alipay_pay, R.id.rel_soon_pay, R.id.toolbar_left,
            R.id.tv_money_one, R.id.tv_money_two, R.id.tv_money_three, R.id.tv_money_custom})
    public void onViewClicked(View view) {
        loadExtras();
        switch (view.getId()) {
            case R.id.rel_weChat_pay:
                payType = 1;
                confirmAlipay.setVisibility(View.GONE);
                confirmWeChat.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_alipay_pay:
                payType = 2;
                confirmAlipay.setVisibility(View.VISIBLE);
                confirmWeChat.setVisibility(View.GONE);
                break;
            case R.id.rel_soon_pay:
                // Checks run in order: a null or empty amount is refused first, then
                // Double.valueOf rejects values at or below zero, such as the "0" left by an
                // emptied custom field or "0.00".
                if (StringUtil.isEmpty(money)) {
                    toastHelper.show("请选择支付金额");
                } else if (Double.valueOf(money) <= 0) {
                    toastHelper.show("价格需大于0,否则无法支付!");
                } else {
                    // Only WeChat (payType 1) sends a request; payType 2 just shows a toast below.
                    if (payType == 1) {
                        showLoading();
                        // Null receipt ids are replaced with "" before sending; the other fields
                        // are passed as read, possibly null.
                        receiptProvinceId = receiptProvinceId == null ? "" : receiptProvinceId;
                        receiptCityId = receiptCityId == null ? "" : receiptCityId;
                        receiptDistricId = receiptDistricId == null ? "" : receiptDistricId;

                        // String.valueOf on a null String gives the text "null", so a missing
                        // carTypeCode, loadingTime or isChecked is sent as "null" rather than as
                        // null.
                        payPresenter.requestPay(mobile, provinceId, cityId, districId,
                                upDetailAddress, downProvinceId, downCityId, downDistricId, downDetailAddress,
                                receiptProvinceId, receiptCityId, receiptDistricId, receiptDetailAddress, String.valueOf(carTypeCode),
                                carLength, carModel,
                                startWeights, endWeights, startVolumes, endVolumes,
                                goodsName, String.valueOf(loadingTime).trim(), wayCode, wayPay, String.valueOf(isChecked),
                                priceOrder,
                                money,
                                String.valueOf(payType),
                                carrierType,
                                fleetId, oLongitude, oLatitude, tLongitude, tLatitude, goodType);
                    }
                    if (payType == 2) {
                        toastHelper.show("开发中,敬请期待!");
                    }
                }
                break;
            case R.id.toolbar_left:
                finish();
                break;
            // Each preset sets money, marks only its own view as selected, shows the amount on the
            // pay button (100 gives "立即支付 ￥100") and may hide the keyboard through
            // adjustSoftInput.
            case R.id.tv_money_one:
                money = "100";
                tvMoneyOne.setSelected(true);
                tvMoneyTwo.setSelected(false);
                tvMoneyThree.setSelected(false);
                tvMoneyCustom.setSelected(false);
                tvPricePay.setText("立即支付 ￥" + money);
                adjustSoftInput();
                break;
            case R.id.tv_money_two:
                money = "200";
                tvMoneyOne.setSelected(false);
                tvMoneyTwo.setSelected(true);
                tvMoneyThree.setSelected(false);
                tvMoneyCustom.setSelected(false);
                tvPricePay.setText("立即支付 ￥" + money);
                adjustSoftInput();
                break;
            case R.id.tv_money_three:
                money = "500";
                tvMoneyOne.setSelected(false);
                tvMoneyTwo.setSelected(false);
                tvMoneyThree.setSelected(true);
                tvMoneyCustom.setSelected(false);
                tvPricePay.setText("立即支付 ￥" + money);
                adjustSoftInput();
                break;

            // Clearing the field fires the TextWatcher, whose afterTextChanged sets money to "0"
            // and resets the pay label, so no earlier amount stays selected while the input is
            // shown.
            case R.id.tv_money_custom:
                tvMoneyOne.setSelected(false);
                tvMoneyTwo.setSelected(false);
                tvMoneyThree.setSelected(false);
                tvMoneyFour.getText().clear();
                tvMoneyCustom.setVisibility(View.GONE);
                linMoneyFour.setVisibility(View.VISIBLE);
                DialogUtil.showKeyboard(this);
                break;
        }
    }

    /**
     * softInputMode holds both state and adjust bits, so the keyboard is hidden only when the
     * whole value equals SOFT_INPUT_STATE_UNSPECIFIED, not whenever the state part alone is
     * unspecified.
     */
    public void adjustSoftInput() {
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            DialogUtil.hideKeyboard(this);
        }
    }


    /**
     * Allowed key sets: integerDigits once the text has a dot, decimalDigits otherwise, which is
     * how a second dot is kept out.
     */
    private String integerDigits = "0123456789";
    private String decimalDigits = ".0123456789";
    /**
     * Message code sent by inputDoneRunnable and checked by inputHandler.
     */
    private final int inputDoneWhat = 10001;

    public void setupMoneyInput(final EditText editText) {
        // On ACTION_DOWN the presets are deselected and money is taken from the current text, or
        // "0" when empty; returning false lets the EditText still take focus and place the cursor.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tvMoneyOne.setSelected(false);
                    tvMoneyTwo.setSelected(false);
                    tvMoneyThree.setSelected(false);
                    tvMoneyFour.setSelected(false);
                    String s = editText.getText().toString();
                    if (s.length() > 0) {
                        money = s;
                        tvMoneyUnit.setVisibility(View.VISIBLE);
                        tvPricePay.setText("立即支付 ￥" + money);
                    } else {
                        money = "0";
                        tvMoneyUnit.setVisibility(View.GONE);
                        tvPricePay.setText("立即支付");
                    }
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change cancels the pending runnable and posts it again, so the
                // three-second timer counts from the last keystroke; an empty change leaves any
                // pending runnable in place.
                if (!TextUtils.isEmpty(s.toString())) {
                    inputHandler.removeCallbacks(inputDoneRunnable);
                    inputHandler.postDelayed(inputDoneRunnable, 3000);
                }
                //已有小数点时不再允许输入小数点
                int occurrences = countOccurrences(s.toString().trim(), ".");
                if (occurrences > 0) {
                    editText.setKeyListener(DigitsKeyListener.getInstance(integerDigits));
                } else {
                    editText.setKeyListener(DigitsKeyListener.getInstance(decimalDigits));
                }

                // Cuts the text to two decimals: "12.345" has the dot at index 2 and 6 - 1 - 2 = 3
                // digits after it, so it becomes subSequence(0, 5), "12.34". setText fires this
                // watcher again with the shortened text.
                if (s.toString().trim().contains(".")) { //小数点后的位数
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A leading dot gets a zero in front: ".5" becomes "0.5" with the cursor after the
                // dot, at index 2.
                if (s.toString().trim().startsWith(".")) {   //点占位一
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" passes. The trimmed length is over 1, so substring(1, 2) is in range;
                // return skips the rest because setText has already rerun the watcher.
                if (s.toString().trim().startsWith("0") && s.toString().trim().length() > 1&&!s.toString().substring(1,2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1); //光标位置为1
                    return;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (temp.length() > 0) {
                    money = temp;
                    tvMoneyUnit.setVisibility(View.VISIBLE);
                    tvPricePay.setText("立即支付 ￥" + money);
                } else {
                    money = "0";
                    tvMoneyUnit.setVisibility(View.GONE);
                    tvPricePay.setText("立即支付");
                }
            }
        });

        // IME done folds the input back into the custom label, as the timer does (for example
        // "12.5元"). Every action returns true, so the IME's default handling is consumed for all
        // actions, not only done.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DialogUtil.hideKeyboard(OnLinePayActivity.this);
                    linMoneyFour.setVisibility(View.GONE);
                    tvMoneyCustom.setVisibility(View.VISIBLE);
                    tvMoneyCustom.setText(money + "元");
                    tvMoneyCustom.setSelected(true);
                    return true;
                }

                return true;
            }
        });
    }

    /**
     * Counts non-overlapping matches by jumping past each one: "1.2.3" with "." finds indexes 1
     * and 3 and returns 2. Here it is only called with ".".
     */
    public int countOccurrences(String haystack, String needle) {
        int count = 0;
        int index;
        for (int i = 0; i < haystack.length(); i = index + needle.length()) {
            index = haystack.indexOf(needle, i);
            if (index == -1) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Runs the idle-input step on the main thread: hides the input row, shows the custom label
     * with money plus "元" and marks it selected, as the IME done action does.
     */
    private Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (inputDoneWhat == msg.what) {
                LogUtil.d("handleMessage() returned:输入完成 ");
                linMoneyFour.setVisibility(View.GONE);
                tvMoneyCustom.setVisibility(View.VISIBLE);
                tvMoneyCustom.setText(money + "元");
                tvMoneyCustom.setSelected(true);
            }
        }
    };

    //输入停止3秒后视为输入完成
    private Runnable inputDoneRunnable = new Runnable() {
        @Override
        public void run() {
            // Goes through inputHandler instead of touching views directly, so the view change is
            // queued on the handler's looper.
            inputHandler.sendEmptyMessage(inputDoneWhat);
        }
    };
}
