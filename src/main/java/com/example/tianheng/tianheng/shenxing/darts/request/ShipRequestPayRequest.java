/*
 * Submits a shipment request and checks a deposit payment result, both as POSTs whose replies are
 * parsed as payBean and reported to one PayCallback. requestPay forwards its 35 arguments, in
 * order, to buildShipRequestParams and sends them to the shiprequest path, and that reply goes to
 * onPrepaySuccess. queryDepositPayResult builds its map with buildPrepayParams and posts to the
 * deposit payment result path. The class keeps only the listener, so the two calls share nothing,
 * and no value from the first reply is carried into the second call here.
 */
package com.example.tianheng.tianheng.shenxing.darts.request;

import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.darts.contract.PayCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class ShipRequestPayRequest {

    private PayCallbacks.PayCallback listener;

    public ShipRequestPayRequest(PayCallbacks.PayCallback listener) {
        this.listener = listener;
    }

    /**
     * Every argument is a String, including price, deposit, weights, volumes and coordinates; none
     * is parsed or checked here, so a value such as "12.5" reaches the map exactly as given.
     */
    public void requestPay(String useraccount, String loadingAddressProvinceID, String loadingAddressCityID,
                            String loadingAddressAreaID, String loadingDetailedAddress, String unloadingAddressProvinceID,
                            String unloadingAddressCityID, String unloadingAddressAreaID, String unloadingDetailedAddress,
                            String receiptAddressProvinceID, String receiptAddressCityID, String receiptAddressAreaID,
                            String receiptDetailedAddress, String transferType, String vehicleLengthID, String vehicleTypeID,
                            String weight, String weight1, String volume, String volume1, String goodsName, String loadingTime,
                            String loadingType, String payType, String saveAsRegular, String price, String deposit, String depositPayType,
                            String carrierType, String carrier, String oLongitude, String oLatitude, String tlongitude,
                            String tlatitude, String goodType) {

        // The arguments must line up position for position with buildShipRequestParams, because a
        // shift by one still compiles and attaches each value to the wrong key.
        Map<String, String> params = RequestParams.getInstance().buildShipRequestParams(useraccount, loadingAddressProvinceID, loadingAddressCityID,
                loadingAddressAreaID, loadingDetailedAddress, unloadingAddressProvinceID,
                unloadingAddressCityID, unloadingAddressAreaID, unloadingDetailedAddress,
                receiptAddressProvinceID, receiptAddressCityID, receiptAddressAreaID,
                receiptDetailedAddress, transferType, vehicleLengthID, vehicleTypeID,
                weight, weight1, volume, volume1, goodsName, loadingTime,
                loadingType, payType, saveAsRegular, price, deposit, depositPayType,
                carrierType, carrier, oLongitude, oLatitude, tlongitude,
                tlatitude, goodType);

        HttpManager.post(api.IP_ADDRESS + "/consignor/shiprequest", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result" + result);
                // If fromJson throws, the exception leaves onSuccess before onPrepaySuccess, so
                // that callback is skipped for this reply.
                payBean bean = JsonUtil.fromJson(result, payBean.class);
                listener.onPrepaySuccess(bean);
            }
        });
    }

    /**
     * Reports through onPayResult instead of onPrepaySuccess, so the listener can tell this reply from
     * the shiprequest reply. Network failures from both calls share onError.
     */
    public void queryDepositPayResult(String userAccount, String orderPayId, String prepayId, String userType) {
        // The map holds userAccount, orderPayId, prepayId and userType under keys identical to the
        // parameter names.
        Map<String, String> params = RequestParams.getInstance().buildPrepayParams(userAccount, orderPayId, prepayId, userType);
        HttpManager.post(api.IP_ADDRESS + "/consignor/query/depositWeixinPaymentResult", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result" + result);
                payBean bean = JsonUtil.fromJson(result, payBean.class);
                listener.onPayResult(bean);
            }
        });
    }
}
