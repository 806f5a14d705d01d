/*
 * Supports a list of frequently used shipments: opening one in the release editor, deleting one
 * and loading a page of them. The two network methods post a form map through HttpManager, log the
 * reply, parse it into a ReleaseBean and report to the OftenStateView given at construction. A
 * delete also returns the row position. openReleaseEditor makes no request and only starts the
 * editor screen.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment.request;

import android.content.Context;
import android.content.Intent;

import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.darts.ReleaseDartsActivity;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.callback.OftenStateContract;
import com.example.tianheng.tianheng.shenxing.darts.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class ReleaseRequest {
    /**
     * Receives the results and failures of both network methods; both reply paths call it
     * directly, so it must be non-null.
     */
    private OftenStateContract.OftenStateView callback;

    public ReleaseRequest(OftenStateContract.OftenStateView callback) {
        this.callback = callback;
    }


    /**
     * Starts ReleaseDartsActivity with type "OftenState" and the chosen item under "ReleaseBean".
     * The item travels in the Intent extras, which requires DataBean to be Serializable or
     * Parcelable.
     */
    public void openReleaseEditor(Context context, ReleaseBean.DataBean item) {
        Intent intent =new Intent(context, ReleaseDartsActivity.class);
        intent.putExtra("type","OftenState");
        intent.putExtra("ReleaseBean",item);
        context.startActivity(intent);
    }

    /**
     * position is not sent to the server. It is returned through onReleaseResult(bean, position)
     * so the caller can remove that row.
     */
    public void deleteOftenGoods(String idcardseqno, String orderId, final int position) {
        Map<String, String> map = RequestParams.getInstance().buildIdCardParams(idcardseqno, orderId);
        HttpManager.post(api.IP_ADDRESS + "/order/deleteOftenGoods", map, new HttpManager.Callback() {

            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(String json) throws Exception {
                LogUtil.d("result:" + json);
                ReleaseBean dartsRelease = JsonUtil.fromJson(json, ReleaseBean.class);
                // The result code is not checked here, so the view must check it before it drops
                // the row.
                callback.onReleaseResult(dartsRelease, position);
            }
        });
    }

    public void requestOftenList(String phone, int pageNum) {
        // pageNum is converted to a string before it goes into the map; for example, 3 becomes
        // "3".
        Map<String, String> map = RequestParams.getInstance().buildPageParams(phone, String.valueOf(pageNum));
        HttpManager.post(api.IP_ADDRESS + "/consignor/generallySendAddress", map, new HttpManager.Callback() {

            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(String json) throws Exception {
                LogUtil.d("result:" + json);
                ReleaseBean dartsRelease = JsonUtil.fromJson(json, ReleaseBean.class);
                // The one-argument overload tells the view this is a page load, not a delete.
                callback.onReleaseResult(dartsRelease);
            }
        });
    }
}
