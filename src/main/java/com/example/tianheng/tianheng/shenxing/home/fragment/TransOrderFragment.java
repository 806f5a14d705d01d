/*
 * Shows the four-step progress of one transport order (装货, 在途, 卸货, 回单) and lets the user confirm
 * the receipt. onCreateView binds the views, then initData reads the order passed in the arguments
 * and asks TransOrderLoader for the order's execution nodes. The result comes back through
 * onOrderLoaded, which stores the nodes in stepList, sets currentStep to their count and renders
 * the latest step with showStep. Tapping a step row calls showStep for that step, and the return
 * button opens a dialog whose confirmReceipt result arrives in onReceiptConfirmed. stepList,
 * currentStep, status and the two picture buffers are shared by all of these methods.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.TransOrderDetsilsBean;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.TransOrderLoader;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.TransOrderPresenter;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Receives the presenter's results through the TransOrderListener callbacks onOrderLoaded,
 * onReceiptConfirmed and onError.
 */
public class TransOrderFragment extends BaseFragment<Object> implements TransOrderPresenter.TransOrderListener {


    /**
     * Circle images for the four steps; updateStepViews swaps them between the default, done and
     * selected drawables.
     */
    @BindView(R.id.stepOne)
    ImageView stepOne;
    @BindView(R.id.stepTwo)
    ImageView stepTwo;
    @BindView(R.id.stepThree)
    ImageView stepThree;
    @BindView(R.id.stepFour)
    ImageView stepFour;
    /**
     * Per-step markers, shown only when that step's node has a non-empty exceptionType.
     */
    @BindView(R.id.ex1)
    ImageView ex1;
    @BindView(R.id.ex2)
    ImageView ex2;
    @BindView(R.id.ex3)
    ImageView ex3;
    @BindView(R.id.ex4)
    ImageView ex4;
    /**
     * state and remark show the selected step's exception type and remark inside exceptionLinear.
     */
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.remark)
    TextView remark;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.picTvDescrible)
    TextView picTvDescrible;
    @BindView(R.id.exceptionLinear)
    LinearLayout exceptionLinear;
    @BindView(R.id.exceptionPicLinear)
    LinearLayout exceptionPicLinear;
    @BindView(R.id.returnPicLinear)
    LinearLayout returnPicLinear;
    @BindView(R.id.addressAndTime)
    TextView addressAndTime;
    @BindView(R.id.returnTv)
    TextView returnTv;
    /**
     * The account chosen in initData, reused by confirmReceipt so that both requests name the same
     * driver.
     */
    private String driverPhone;
    private TransOrderLoader presenter;
    Unbinder unbinder;
    private String orderId;
    /**
     * Reused buffers. showStep clears and refills them on every call before handing them to the
     * presenter.
     */
    private List<String> picUrls;
    private List<String> exceptionPics;
    /**
     * Execution nodes in step order: index 0 is step 1, up to index 3 for step 4.
     */
    private List<TransOrderDetsilsBean.DataBean> stepList;
    /**
     * Order status taken from the argument bean; the return button can appear only when it equals
     * 2.
     */
    private int status;
    /**
     * Number of nodes returned, so steps 1 to currentStep count as done; updateStepViews only
     * handles values 0 to 4.
     */
    private int currentStep=0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transorder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding comes before initData so the view fields are set by the time any presenter
        // callback touches them.
        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        presenter = new TransOrderLoader(this);
        // The caller must put a ReleaseBean.DataBean under the key "bean"; otherwise bean is null
        // and the next line throws.
        ReleaseBean.DataBean bean = (ReleaseBean.DataBean) getArguments().getSerializable("bean");
        ReleaseBean.DataBean.DriverinfoBean driverinfo = bean.getDriverinfo();
        orderId = bean.getOrderId();
        status = bean.getStatus();
        String account;
        // Takes the account from driverinfo when present, and falls back to the order's
        // driverMobile otherwise.
        if (driverinfo!=null){
            account = driverinfo.getUseraccount();
        }else {
            account = bean.getDriverMobile();
        }
        driverPhone = account;
        picUrls = new ArrayList<>();
        exceptionPics = new ArrayList<>();
        stepList = new ArrayList<>();
        hideLoading();
        // The result is delivered to onOrderLoaded, or to onError on failure.
        presenter.loadOrderExecution(account,orderId);
    }

    @Override
    public void onOrderLoaded(TransOrderDetsilsBean bean) {
        hideLoading();
        // Code 200 counts as success; any other code goes to the failure branch.
        if (bean.getCode()==200){
            stepList.clear();
            stepList.addAll(bean.getData());
            // For example, three returned nodes give currentStep 3, which marks steps 1–3 done and
            // step 4 pending.
            currentStep = stepList == null?0:stepList.size();
            // The return button shows only when getIsConfirmReceipt() is 0, all four nodes exist
            // and status is 2; in every other case it is hidden.
            if (bean.getIsConfirmReceipt()==0&&currentStep==4&&status==2){
                returnTv.setVisibility(View.VISIBLE);
            }else {
                returnTv.setVisibility(View.GONE);
            }
        }else {
            // On failure all circles go back to default. The toast falls back to "请求失败" when the
            // message is null or empty.
            currentStep=0;
            String msg = bean.getMsg() == null || "".equals(bean.getMsg()) ? "请求失败" : bean.getMsg();
            Toast.makeText(getBaseActivity(), msg, Toast.LENGTH_SHORT).show();
        }
        // Selects the latest reached step. With currentStep 0, no step case in showStep matches,
        // so no step label is set.
        showStep(currentStep);
    }

    @Override
    public void onReceiptConfirmed(TransOrderDetsilsBean bean) {
        hideLoading();
        // On success the return button is hidden and EventMessage 1123 is posted for other
        // subscribers. The toast below shows the server message in both outcomes.
        if (bean.getCode()==200){
            returnTv.setVisibility(View.GONE);
            EventBus.post(new EventMessage(1123));
        }
        Toast.makeText(getBaseActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Ends the loading indicator left up by showConfirmReturnDialog or by a load.
        hideLoading();
    }

    /**
     * Maps the four step rows to steps 1–4. Any step can be selected, even one not reached yet;
     * showStep then hides its address and time.
     */
    @OnClick({R.id.stepOneLinear, R.id.stepTwoLinear, R.id.stepThreeLinear, R.id.stepFourLinear, R.id.returnTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.stepOneLinear:
                showStep(1);
                break;
            case R.id.stepTwoLinear:
                showStep(2);
                break;
            case R.id.stepThreeLinear:
                showStep(3);
                break;
            case R.id.stepFourLinear:
                showStep(4);
                break;
            case R.id.returnTv:
                showConfirmReturnDialog();
                break;
        }
    }
    //确认回单
    private void showConfirmReturnDialog() {
        DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(getActivity());
        dialog.setTitleText("是否确认回单?");
        dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Loading stays up until onReceiptConfirmed or onError hides it.
                showLoading();
                // Uses the driverPhone and orderId saved in initData; the reply comes to
                // onReceiptConfirmed or onError.
                presenter.confirmReceipt(driverPhone,orderId);
            }
        });
        dialog.show();
    }

    /**
     * Switches on currentStep, not on step. Circles up to currentStep get the done image and the
     * rest get the default image. Then the selected step's image is replaced: blue when step <=
     * currentStep, otherwise the plain click background. For example, currentStep 2 and step 3
     * give steps 1–2 done, step 3 with bg_transorder_click and step 4 default. With currentStep 0
     * no selection is drawn. stepList must hold at least currentStep nodes, because the cases read
     * indexes up to currentStep - 1.
     */
    private void updateStepViews(int step) {
        switch (currentStep) {
            case 0:
                ex1.setVisibility(View.INVISIBLE);
                ex2.setVisibility(View.INVISIBLE);
                ex3.setVisibility(View.INVISIBLE);
                ex4.setVisibility(View.INVISIBLE);
                stepOne.setImageResource(R.mipmap.circle_stepdefault);
                stepTwo.setImageResource(R.mipmap.circle_stepdefault);
                stepThree.setImageResource(R.mipmap.circle_stepdefault);
                stepFour.setImageResource(R.mipmap.circle_stepdefault);
                break;
            case 1:
                // The marker is visible only if this node reported an exception type.
                setExceptionVisibility(ex1,stepList.get(0).getExceptionType());
                ex2.setVisibility(View.INVISIBLE);
                ex3.setVisibility(View.INVISIBLE);
                ex4.setVisibility(View.INVISIBLE);
                stepOne.setImageResource(R.mipmap.circle_stepdone);
                stepTwo.setImageResource(R.mipmap.circle_stepdefault);
                stepThree.setImageResource(R.mipmap.circle_stepdefault);
                stepFour.setImageResource(R.mipmap.circle_stepdefault);
                switch (step) {
                    case 1:
                        stepOne.setImageResource(R.drawable.bg_transorder_click_blue);
                        break;
                    case 2:
                        stepTwo.setImageResource(R.drawable.bg_transorder_click);
                        break;
                    case 3:
                        stepThree.setImageResource(R.drawable.bg_transorder_click);
                        break;
                    case 4:
                        stepFour.setImageResource(R.drawable.bg_transorder_click);
                        break;
                }
                break;
            case 2:
                setExceptionVisibility(ex1,stepList.get(0).getExceptionType());
                setExceptionVisibility(ex2,stepList.get(1).getExceptionType());
                ex3.setVisibility(View.INVISIBLE);
                ex4.setVisibility(View.INVISIBLE);
                stepOne.setImageResource(R.mipmap.circle_stepdone);
                stepTwo.setImageResource(R.mipmap.circle_stepdone);
                stepThree.setImageResource(R.mipmap.circle_stepdefault);
                stepFour.setImageResource(R.mipmap.circle_stepdefault);
                switch (step) {
                    case 1:
                        stepOne.setImageResource(R.drawable.bg_transorder_click_blue);
                        break;
                    case 2:
                        stepTwo.setImageResource(R.drawable.bg_transorder_click_blue);
                        break;
                    case 3:
                        stepThree.setImageResource(R.drawable.bg_transorder_click);
                        break;
                    case 4:
                        stepFour.setImageResource(R.drawable.bg_transorder_click);
                        break;
                }
                break;
            case 3:
                setExceptionVisibility(ex1,stepList.get(0).getExceptionType());
                setExceptionVisibility(ex2,stepList.get(1).getExceptionType());
                setExceptionVisibility(ex3,stepList.get(2).getExceptionType());
                ex4.setVisibility(View.INVISIBLE);
                stepOne.setImageResource(R.mipmap.circle_stepdone);
                stepTwo.setImageResource(R.mipmap.circle_stepdone);
                stepThree.setImageResource(R.mipmap.circle_stepdone);
                stepFour.setImageResource(R.mipmap.circle_stepdefault);
                switch (step) {
                    case 1:
                        stepOne.setImageResource(R.drawable.bg_transorder_click_blue);
                        break;
                    case 2:
                        stepTwo.setImageResource(R.drawable.bg_transorder_click_blue);
                        break;
                    case 3:
                        stepThree.setImageResource(R.drawable.bg_transorder_click_blue);
                        break;
                    case 4:
                        stepFour.setImageResource(R.drawable.bg_transorder_click);
                        break;
                }
                break;
            case 4:
                setExceptionVisibility(ex1,stepList.get(0).getExceptionType());
                setExceptionVisibility(ex2,stepList.get(1).getExceptionType());
                setExceptionVisibility(ex3,stepList.get(2).getExceptionType());
                setExceptionVisibility(ex4,stepList.get(3).getExceptionType());
                stepOne.setImageResource(R.mipmap.circle_stepdone);
                stepTwo.setImageResource(R.mipmap.circle_stepdone);
                stepThree.setImageResource(R.mipmap.circle_stepdone);
                stepFour.setImageResource(R.mipmap.circle_stepdone);
                switch (step) {
                    case 1:
                        stepOne.setImageResource(R.drawable.bg_transorder_click_blue);
                        break;
                    case 2:
                        stepTwo.setImageResource(R.drawable.bg_transorder_click_blue);
                        break;
                    case 3:
                        stepThree.setImageResource(R.drawable.bg_transorder_click_blue);
                        break;
                    case 4:
                        stepFour.setImageResource(R.drawable.bg_transorder_click_blue);
                        break;
                }
                break;
        }

    }

    //点击步骤显示
    private void showStep(int step) {
        // Circles and markers are refreshed first; the detail panel below is then filled from the
        // selected node.
        updateStepViews(step);
        String exceptionType = "";
        String exceptionMark = "";
        String address = "";
        long time = 0;
        // Cleared before refilling, because the same list objects are passed to the presenter on
        // every call.
        picUrls.clear();
        exceptionPics.clear();
        // No nodes at all, for example after a failed first load: the panel shows "未执行" with its
        // details hidden.
        if (stepList.size() == 0) {
            picTvDescrible.setText("未执行");
            line.setVisibility(View.GONE);
            exceptionLinear.setVisibility(View.GONE);
            addressAndTime.setVisibility(View.GONE);
            return;
        }
        line.setVisibility(View.VISIBLE);
        // Each case sets the step label and reads node step - 1 only if that many nodes exist.
        // Otherwise the empty strings and time 0 set above remain.
        switch (step){
            case 1:
                picTvDescrible.setText("装货");
                if (stepList.size()>0){
                    picUrls.addAll(splitPics(stepList.get(0).getPicUrl()));
                    exceptionPics.addAll(splitPics(stepList.get(0).getExceptionPic()));
                    exceptionType = stepList.get(0).getExceptionType();
                    exceptionMark = stepList.get(0).getExceptionMark();
                    // A null node address is shown as "未知位置".
                    address = stepList.get(0).getNodeAddress()==null?"未知位置":stepList.get(0).getNodeAddress();
                    time = stepList.get(0).getCreateTimeMilli();
                }
                break;
            case 2:
                picTvDescrible.setText("在途");
                if (stepList.size()>1){
                    picUrls.addAll(splitPics(stepList.get(1).getPicUrl()));
                    exceptionPics.addAll(splitPics(stepList.get(1).getExceptionPic()));
                    exceptionType = stepList.get(1).getExceptionType();
                    exceptionMark = stepList.get(1).getExceptionMark();
                    address = stepList.get(1).getNodeAddress()==null?"未知位置":stepList.get(1).getNodeAddress();
                    time = stepList.get(1).getCreateTimeMilli();
                }
                break;
            case 3:
                picTvDescrible.setText("卸货");
                if (stepList.size()>2){
                    picUrls.addAll(splitPics(stepList.get(2).getPicUrl()));
                    exceptionPics.addAll(splitPics(stepList.get(2).getExceptionPic()));
                    exceptionType = stepList.get(2).getExceptionType();
                    exceptionMark = stepList.get(2).getExceptionMark();
                    address = stepList.get(2).getNodeAddress()==null?"未知位置":stepList.get(2).getNodeAddress();
                    time = stepList.get(2).getCreateTimeMilli();
                }
                break;
            case 4:
                picTvDescrible.setText("回单");
                if (stepList.size()>3){
                    picUrls.addAll(splitPics(stepList.get(3).getPicUrl()));
                    exceptionPics.addAll(splitPics(stepList.get(3).getExceptionPic()));
                    exceptionType = stepList.get(3).getExceptionType();
                    exceptionMark = stepList.get(3).getExceptionMark();
                    address = stepList.get(3).getNodeAddress()==null?"未知位置":stepList.get(3).getNodeAddress();
                    time = stepList.get(3).getCreateTimeMilli();
                }
                break;
        }
        // Called even when picUrls is empty, such as for a step with no node yet.
        presenter.showOrderImages(getBaseActivity(),picUrls,returnPicLinear);

        // The exception section, with its pictures, appears only when the selected node has a
        // non-empty exceptionType.
        if (!TextUtils.isEmpty(exceptionType)&&exceptionType!=null){
            exceptionLinear.setVisibility(View.VISIBLE);
            state.setText(exceptionType==null?"":exceptionType);
            remark.setText(exceptionMark==null?"":exceptionMark);
            presenter.showReceiptImages(getBaseActivity(),exceptionPics,exceptionPicLinear);
        }else {
            exceptionLinear.setVisibility(View.GONE);
        }
        // Address and time are shown only for reached steps. For example, with currentStep 2,
        // selecting step 3 hides them.
        if (step<= currentStep){
            line.setVisibility(View.VISIBLE);
            addressAndTime.setVisibility(View.VISIBLE);
            // If formatting throws, the address and time row is hidden instead of showing partial
            // text.
            try {
                String timeFormat =formatTime(time,"yyyy-MM-dd HH:mm:ss");
                addressAndTime.setText("位置: "+address+"\n"+"时间: "+timeFormat);
            }catch (Exception e){
                addressAndTime.setVisibility(View.GONE);
            }

        }else {
            line.setVisibility(View.GONE);
            addressAndTime.setVisibility(View.GONE);
        }
    }

    //格式化时间
    public String formatTime(long time, String format) {
        // time is taken as milliseconds since the epoch. SimpleDateFormat uses the device's
        // default time zone and locale.
        Date date = new Date(time);
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    //是否设置可见状态
    private void setExceptionVisibility(ImageView marker, String exceptionType) {
        // Null and empty types both hide the marker; INVISIBLE keeps its space so the row layout
        // does not shift.
        if (!TextUtils.isEmpty(exceptionType)&&exceptionType!= null)
            marker.setVisibility(View.VISIBLE);
        else
            marker.setVisibility(View.INVISIBLE);
    }

    private List<String> splitPics(String imgsPath) {
        // Paths are comma-separated; "a,b" gives [a, b]. The list from Arrays.asList is
        // fixed-size, so callers copy it with addAll. A null or empty path gives no pictures.
        return TextUtils.isEmpty(imgsPath) ? new ArrayList<String>() : Arrays.asList(imgsPath.split(","));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView once the view is torn down.
        unbinder.unbind();
    }
}
