/*
 * Shows the details of one waybill. start() passes an order id as the "orderId" extra, and
 * initData asks OrderDetailPresenter to load that order. The presenter answers through
 * onOrderDetailLoaded, which keeps the first data entry in order and its driver in driverInfo,
 * fills the text fields through AddressFormatter, and sets the driver's avatar, name and masked
 * phone. onViewClicked depends on that state: until order is set only the back button works, and
 * the driver actions also need driverInfo. The two bottom rows open TransOrderDetailActivity with
 * the stored order and a tab index.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.SendMessageActivity;
import com.example.tianheng.tianheng.shenxing.home.presenter.OrderDetailPresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.OrderDetailContracts;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.AddressFormatter;
import com.example.tianheng.tianheng.util.ImageLoader;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

public class TransDetailsActivity extends BaseActivity<Object> implements OrderDetailContracts.OrderDetailView {

    /**
     * Tab positions sent as the "index" extra to TransOrderDetailActivity, which selects tab 0 or
     * tab 1 from them. They must match the order in which that screen adds its fragments:
     * execution order first, then tracking.
     */
    private final int sequenceTabIndex = 0;
    private final int trackingTabIndex = 1;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.headImage)
    SimpleDraweeView headImage;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.orderNumber)
    TextView orderNumber;
    @BindView(R.id.orderTime)
    TextView orderTime;
    @BindView(R.id.fromAddress)
    TextView fromAddress;
    @BindView(R.id.toAddress)
    TextView toAddress;
    @BindView(R.id.transRel)
    RelativeLayout transRel;//运输跟踪
    @BindView(R.id.sequenceRel)
    RelativeLayout sequenceRel;//执行顺序
    @BindView(R.id.transLinear)
    LinearLayout transLinear;//底部布局，状态为5时不显示
    private OrderDetailPresenter presenter;
    private ReleaseBean.DataBean order; // 加载到的运单
    /**
     * Copied from the driver's user account in onOrderDetailLoaded. It is the number put in the
     * dial intent and, masked, the text shown in position.
     */
    private String driverPhone;
    private ToastHelper toaster;
    /**
     * Stays null until a load gets as far as reading the driver. onViewClicked checks it before
     * the profile, chat and phone actions.
     */
    private ReleaseBean.DataBean.DriverinfoBean driverInfo;
    /**
     * Set and read in onOrderDetailLoaded: the value 5 hides transLinear, and any other value shows
     * it.
     */
    private int orderStatus = 0;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_transdetails);
    }

    /**
     * The id is carried as the "orderId" extra, which initData reads back with the same key.
     */
    public static void start(Context from, String targetId) {
        Intent intent = new Intent(from, TransDetailsActivity.class);
        intent.putExtra("orderId", targetId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to run before initData, because initData writes to title and the load result
        // writes to the other bound views.
        ButterKnife.bind(this);
        initData();

    }

    /**
     * The toaster is created here so that copyToClipboard finds it later. A missing extra gives a
     * null orderId, which is passed to the presenter unchanged.
     */
    public void initData() {
        String orderId = getIntent().getStringExtra("orderId");
        title.setText("详情");
        presenter = new OrderDetailPresenter(this);
        toaster = new ToastHelper(this);
        presenter.loadOrderDetail(orderId);

    }

    @OnClick({R.id.copy, R.id.driveLinear, R.id.message, R.id.phone, R.id.toolbar_left, R.id.transRel, R.id.sequenceRel})
    public void onViewClicked(View view) {
        Intent intent;
        // Before a successful load, every click except back returns here, so no case below reads a
        // null order.
        if (order == null && view.getId() != R.id.toolbar_left) return;
        // The profile, chat and phone cases read driverInfo, so they are ignored while it is still
        // null.
        if (driverInfo == null && (view.getId() == R.id.driveLinear || view.getId() == R.id.message || view.getId() == R.id.phone)) return;
        switch (view.getId()) {
            case R.id.copy: // 点击复制按钮
                copyToClipboard(orderNumber.getText().toString(), this);
                break;
            case R.id.driveLinear: // 点击用户资料
                QueryGoodsActivity.start(this, driverInfo.getUseraccount());
                break;

            case R.id.message: //点击聊天图标
                intent = new Intent(this, SendMessageActivity.class);
                // The chat target is built as "sxbim_" + account + "_1". For the account "abc" it
                // becomes "sxbim_abc_1".
                intent.putExtra("userId", "sxbim_" + driverInfo.getUseraccount() + "_" + "1");
                startActivity(intent);
                break;
            case R.id.phone: // 点击电话图标
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + driverPhone));
                startActivity(intent);
                break;
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.transRel: // 运输跟踪
                // Both rows open the same screen with the whole order as the Serializable extra
                // "bean". Only the index differs.
                intent = new Intent(this, TransOrderDetailActivity.class);
                intent.putExtra("index", trackingTabIndex);
                intent.putExtra("bean", order);
                startActivity(intent);
                break;
            case R.id.sequenceRel: // 执行顺序
                intent = new Intent(this, TransOrderDetailActivity.class);
                intent.putExtra("index", sequenceTabIndex);
                intent.putExtra("bean", order);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The text is trimmed so surrounding whitespace is not copied. The context parameter only
     * supplies the clipboard service.
     */
    public void copyToClipboard(String num, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(num.trim());
        toaster.show("已复制运单号");
    }

    @Override
    public void onOrderDetailLoaded(ReleaseBean result) {
        // A null result or any code other than 200 leaves the screen as it is. order then stays
        // null, so clicks other than back remain ignored.
        if (result != null && 200 == result.getCode()) {
            // Only the first entry of the data list is used. A null or empty list makes order
            // null.
            order = result.getData() == null || result.getData().isEmpty() ? null : result.getData().get(0);
            // No entry or a null first entry closes the screen instead of showing blank fields.
            if(order == null){
                finish();
                return;
            }
            orderStatus = order.getStatus();
            // Visibility is set in both branches, so a reload with a different status also updates
            // the bottom layout.
            if (orderStatus == 5) {
                transLinear.setVisibility(View.GONE);
            } else {
                transLinear.setVisibility(View.VISIBLE);
            }
            // Every field is filled inside one try. An exception in any step prints the stack
            // trace and stops the fill, so the later fields keep their previous text and
            // driverInfo keeps its earlier value.
            try {
                // A null order id shows as empty text. Otherwise the id is turned into a string by
                // concatenation.
                orderNumber.setText(order.getOrderId() == null ? "" : order.getOrderId() + "");
                orderTime.setText(order.getCreateTime() == null ? "" : order.getCreateTime());
                AddressFormatter formatter = AddressFormatter.getInstance();
                String from = formatter.formatAddress(order.getLoadingAddressProvince(), order.getLoadingAddressCity(),
                        order.getLoadingAddressDistrict(), order.getLoadingAddress());
                String to = formatter.formatAddress(order.getUnloadingAddressProvince(), order.getUnloadingAddressCity(),
                        order.getUnloadingAddressDistrict(), order.getUnloadingAddress());
                fromAddress.setText(from);
                toAddress.setText(to);
                String length = formatter.formatVehicleLength(order.getVehicleLengthId());
                String vehicleType = formatter.formatVehicleType(order.getVehicleTypeId());
                // Vehicle type comes first and length second, separated by two spaces.
                tv1.setText(vehicleType + "  " + length);
                String goodsName = order.getGoodsName() == null ? "" : order.getGoodsName();
                String weight = formatter.formatWeight(order.getWeight(), order.getWeight1());
                String volume = formatter.formatVolume(order.getVolume(), order.getVolume1());
                tv2.setText(goodsName + "  " + weight + "  " + volume);
                // A null or empty loading time shows as "".
                String time = order.getLoadingTime() == null || order.getLoadingTime().equals("") ? "" : order.getLoadingTime();
                String loadingType = formatter.formatLoadingType(order.getLoadingType());
                String loadingT = formatter.formatDetail("装货", order.getLoadingAddressDetail());
                String unloadingT = formatter.formatDetail("卸货", order.getUnloadingAddressDetail());
                String returnT = formatter.formatDetail("回单", order.getReturnAddressDetail());
                // tv3 holds four lines: loading time and loading type, then the loading, unloading
                // and return details, each labelled by formatDetail.
                tv3.setText(time + "   " + loadingType + "\n" + loadingT + "\n" + unloadingT + "\n" + returnT);
                // The financial type is shown as its raw String.valueOf text, not mapped to a
                // name.
                String paymentWay = String.valueOf(order.getFinancialType());
                tv4.setText(order.getPrice() + "  " + paymentWay);
                tv5.setText(order.getDeposit() + "元");
                // 获取司机信息
                driverInfo = order.getDriverinfo();
                // If the order has no driver info, this call throws. The catch then ends the fill
                // with driverInfo null, which keeps the driver actions ignored.
                String durl = driverInfo.getImageurl();
                // A null or empty URL shows the default avatar. A non-empty one is loaded with
                // that same image as placeholder and as error fallback.
                if (!TextUtils.isEmpty(durl)) {
                    ImageLoader.load(this, StringUtil.getImageUrl(durl), headImage, R.mipmap.header_url, R.mipmap.header_url);
                } else
                    headImage.setImageResource(R.mipmap.header_url);
                name.setText(formatter.formatName(driverInfo.getDrivername(), driverInfo.getNickname()));
                driverPhone = driverInfo.getUseraccount();
                // The account is masked as its first 3 characters, then "****", then its last 4.
                // For example, "13812345678" becomes "138****5678". A null account, or one of 4
                // characters or fewer, leaves position unchanged.
                if (driverPhone != null && driverPhone.length() > 4) {
                    position.setText(driverPhone.substring(0, 3) + "****" + driverPhone.substring(driverPhone.length() - 4, driverPhone.length()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
