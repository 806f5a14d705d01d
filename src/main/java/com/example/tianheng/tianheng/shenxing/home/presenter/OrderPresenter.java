/*
 * Drives the consignor's order list: it pages through orders by status, cancels an order after the
 * user picks a reason, and confirms receipt. It also opens the dialer, chat or detail screen for
 * an order. Network methods post to consignor endpoints, parse the reply with JsonUtil and report
 * through the OrderView given at construction, with IOExceptions logged and sent to view.onError.
 * Cancelling runs in a fixed order: showCancelDialog collects a reason, then calls cancelOrder,
 * which reads the stored phone number, posts the request, and either reports success or shows the
 * server's message.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.model.CancleOrderBean;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.TransOrderDetsilsBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.shenxing.darts.SendMessageActivity;
import com.example.tianheng.tianheng.shenxing.darts.params.DartsRequestParams;
import com.example.tianheng.tianheng.shenxing.home.TransOrderDetailActivity;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.OrderContracts;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;
import com.example.tianheng.tianheng.util.PrefsUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class OrderPresenter {

    private OrderContracts.OrderView view;

    public OrderPresenter(OrderContracts.OrderView view) {
        this.view = view;
    }

    public void loadAllOrders(int currentPage, int orderStatus, String userAccount) {
        // Page and status are turned into strings, so page 2 with status 1 is sent as "2" and "1".
        // The builder takes them in a different order from this method's arguments.
        Map params = DartsRequestParams.getInstance().listAllOrderParams(userAccount, String.valueOf(orderStatus), String.valueOf(currentPage));
        
        HttpManager.post(api.IP_ADDRESS + "/consignor/listallorder", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result:" + result);
                ReleaseBean releaseBean = JsonUtil.fromJson(result, ReleaseBean.class);
                // The whole page is parsed into one ReleaseBean and handed over as is; no pages
                // are merged here.
                view.onOrdersLoaded(releaseBean);
            }
        });
    }

    public void dialPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public void openChat(Context context, String distinctId) {
        Intent intent = new Intent(context, SendMessageActivity.class);
        // Uses the same chat id format as DriverPresenter.openChat: prefix, distinctId and 1
        // joined by underscores.
        intent.putExtra("userId", "sxbim" + "_" + distinctId + "_" + 1);
        context.startActivity(intent);
    }

    // 弹出对话框提示输入取消原因
    public void showCancelDialog(final Context context, final TextView tvOrderStatus, final int position , final String orderId) {
        final DialogHelper.CancelReasonDialog cancelReasonDialog = new DialogHelper.CancelReasonDialog(context);
        cancelReasonDialog.setOnDialogClickListener(new DialogHelper.CancelReasonDialog.ReasonListener() {
            @Override
            public void onReasonSelected(String reason) {
                // The dialog closes only after cancelOrder has been called. orderId and position
                // are the ones captured when the dialog was opened for that row.
                cancelOrder(context, tvOrderStatus, position, orderId, reason);
                cancelReasonDialog.dismiss();
            }
        });
        cancelReasonDialog.show();
    }

    public void cancelOrder(final  Context context, final TextView tvOrderStatus, final int position, final String orderId, String reason) {
        // The canceller's phone number is read from PrefsUtil under the key "phone" rather than
        // passed in.
        String myTel = PrefsUtil.getString(context,"phone");
        Map params = DartsRequestParams.getInstance().cancelOrderParams(myTel,orderId,reason);

        HttpManager.post(api.IP_ADDRESS + "/consignor/cancelorder", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result:" + result);
                CancleOrderBean cancleOrderBean = JsonUtil.fromJson(result, CancleOrderBean.class);

                // Success means the code field equals the string "200". In that case a toast is
                // shown and onCancelSuccess receives the row position.
                if (cancleOrderBean.getCode().equals("200")){
                    Toast.makeText(context, "取消运单成功", Toast.LENGTH_SHORT).show();

                    view.onCancelSuccess(position);
                }else{
                    // On any other code the status label passed in is hidden and the server's msg
                    // text is shown as a toast.
                    tvOrderStatus.setVisibility(View.GONE);
                    Toast.makeText(context, cancleOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void openOrderDetail(Context context, ReleaseBean.DataBean dataBean) {
        Intent intent = new Intent(context, TransOrderDetailActivity.class);
        // index 0 and the whole row bean are passed as extras for TransOrderDetailActivity.
        intent.putExtra("index", 0);
        intent.putExtra("bean", dataBean);
        context.startActivity(intent);
    }

    public void confirmReceipt(final String userAccount, final String orderId) {
        // Posts the account and order id. The reply is parsed into TransOrderDetsilsBean and
        // passed to onReceiptConfirmed without a code check.
        Map params = RequestParams.getInstance().orderStatusParams( userAccount, orderId);

        HttpManager.post(api.IP_ADDRESS + "/consignor/confirmreceipt", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result"+result);

                TransOrderDetsilsBean transOrderDetsilsBean = JsonUtil.fromJson(result, TransOrderDetsilsBean.class);

                view.onReceiptConfirmed(transOrderDetsilsBean);
            }
        });
    }
}
