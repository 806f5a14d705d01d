/*
 * Drives the order details screen. loadOrderExecution fetches an in-transit order and
 * confirmReceipt posts the receipt confirmation; both parse the reply as TransOrderDetsilsBean and
 * pass it on through onOrderLoaded or onReceiptConfirmed. The two image methods make no request.
 * Instead they fill a caller-owned LinearLayout with up to four thumbnails, and tapping one opens
 * an album at its position. Apart from the listener, the class keeps no state.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.TransOrderDetsilsBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.TransOrderPresenter.TransOrderListener;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rajesh.zlbum.ui.AlbumActivity;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransOrderLoader {


    private TransOrderListener listener;

    public TransOrderLoader(TransOrderListener listener) {
        this.listener = listener;
    }

    /**
     * 在途订单详情
     */
    public void loadOrderExecution(String accountCode, String orderId) {


        Map<String, String> params = RequestParams.getInstance().orderQueryParams(accountCode, orderId);

        HttpManager.post(api.IP_ADDRESS + "/driver/queryorderexecution", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result" + result);
                TransOrderDetsilsBean bean = JsonUtil.fromJson(result, TransOrderDetsilsBean.class);
                listener.onOrderLoaded(bean);
            }
        });


    }


    /**
     * 确认收货
     */
    public void confirmReceipt(String accountCode, String orderId) {

        // Uses a different parameter helper than the detail query, yet the reply is parsed into
        // the same bean type.
        Map<String, String> params = RequestParams.getInstance().orderStatusParams(accountCode,orderId);

        HttpManager.post(api.IP_ADDRESS + "/consignor/confirmreceipt", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onFailure(e);

            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result" + result);
                TransOrderDetsilsBean bean = JsonUtil.fromJson(result, TransOrderDetsilsBean.class);
                listener.onReceiptConfirmed(bean);
            }
        });
    }


    /**
     * 显示订单图片
     * @param picUrls 订单图片
     * @param llAddorder 订单图片父控件
     */
    public void showOrderImages(Context context, List<String> picUrls, LinearLayout llAddorder) {

        // Both public image methods delegate unchanged to renderImages and differ only in which
        // container they are meant for.
        renderImages(context, picUrls, llAddorder);

    }

    /**
     * 显示回单图片
     * @param picReceipts 回单图片
     * @param llReceipt 回单图片父控件
     */
    public void showReceiptImages(Context context, List<String> picReceipts, LinearLayout llReceipt) {

        renderImages(context, picReceipts, llReceipt);
    }


    /**
     * 显示图片，点击打开相册
     */
    private void renderImages(final Context context, List<String> picUrls, LinearLayout containerView) {

        // Clearing comes before the empty check, so a later call with null or an empty list
        // removes the images of an earlier call instead of leaving them.
        containerView.removeAllViews();

        if(picUrls == null || picUrls.size() == 0){
            return;
        }

        // Every click listener created below shares this list. Taps come only after the loop has
        // finished, so each tap sends the full set of shown URLs, not just those added before its
        // own.
        final ArrayList<String> imageUrls = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < picUrls.size(); i++) {

            // Stops at index 4, so at most four views are added. With six paths, only items 0 to 3
            // are shown and the album gets only those four URLs. A return works here because
            // nothing follows the loop.
            if(i == 4){
                return; //只显示4张照片
            }

            // Inflated with no parent, so layout attributes on the item's root are dropped and
            // addView applies the container's default layout params.
            View itemView = inflater.inflate(R.layout.item_addimage, null);
            SimpleDraweeView ivOrder = itemView.findViewById(R.id.iv);

            // The album receives this converted URL, the same one shown, not the raw path from the
            // list.
            String url = StringUtil.getImageUrl(picUrls.get(i));

            ivOrder.setImageURI(url);
            imageUrls.add(url);


            final int finalI = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, AlbumActivity.class);
                    intent.putExtra("extra_image", imageUrls);
                    intent.putExtra("extra_index", finalI);
                    context.startActivity(intent);
                }
            });
            containerView.addView(itemView);
        }
    }
}
