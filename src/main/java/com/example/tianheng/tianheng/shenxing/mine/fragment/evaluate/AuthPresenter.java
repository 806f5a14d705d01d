/*
 * Sends the business-license authentication requests and turns each server reply into a callback
 * on the one view passed to the constructor. Two methods upload a picture file as a multipart
 * request: one goes to the license OCR endpoint and one to the shared AD_PIC upload endpoint. The
 * third posts the form of identity, bank and company fields. Each success reply is parsed as
 * IdCardBean and handed over, together with the original Bitmap where one was given. Each
 * IOException goes to onError, and since nothing detaches the view, it is called whenever a reply
 * arrives.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate;

import android.graphics.Bitmap;

import com.example.tianheng.tianheng.model.IdCardBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.login.LoginParams;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.BusinessLicenseContract;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Presenter for the business-license step. Every request reports back to the single BusinessLicenseView given
 * here, through either a success callback or onError.
 */
public class AuthPresenter {
    /**
     * Kept for the presenter's whole life. Each callback below reads it when its reply arrives,
     * not when its request was made.
     */
    private BusinessLicenseContract.BusinessLicenseView view;

    public AuthPresenter(BusinessLicenseContract.BusinessLicenseView view) {
        this.view = view;
    }

    /**
     * Uploads the photo under form part "file" and reports through onLicenseRecognized. The bitmap
     * is not sent; it stays in the closure so the view gets back the image that matches this
     * reply.
     */
    public void recognizeBusinessLicense(File file, final Bitmap bitmap) {
        // The upload is named after the current time in milliseconds, e.g. 1234 ms gives
        // "1234.jpg", so two uploads in the same millisecond get the same name.
        String filename = System.currentTimeMillis() + ".jpg";
        HttpManager.upload(api.IP_ADDRESS + "/userAuthentication/ocrBusinessLicense", "file", file, filename, new HttpManager.Callback() {

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result " + result);
                // If fromJson throws, the exception leaves onSuccess, and the view gets neither
                // onLicenseRecognized nor onError for this reply.
                IdCardBean idCardBean = JsonUtil.fromJson(result, IdCardBean.class);
                view.onLicenseRecognized(idCardBean, bitmap);
            }


            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e " + e);
                view.onError(e);
            }
        });
    }

    public void uploadAdPic(File file, final Bitmap bitmap) {
        String filename = System.currentTimeMillis() + ".jpg";
        // Same kind of upload as recognizeBusinessLicense, but it goes to AD_PIC under part
        // "files" and is reported through onAdPicUploaded.
        HttpManager.upload(api.IP_ADDRESS + api.function.AD_PIC, "files", file, filename, new HttpManager.Callback() {

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result " + result);
                IdCardBean idCardBean = JsonUtil.fromJson(result, IdCardBean.class);
                view.onAdPicUploaded(idCardBean, bitmap);
            }


            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e " + e);
                view.onError(e);
            }
        });
    }

    /**
     * The eighteen strings go unchanged and in the same order to authenticationParams, which
     * builds the form map. Swapping two arguments compiles, since they are all Strings, but it
     * sends the values under the wrong fields.
     */
    public void submitAuthentication(String userAccount, String idCardFrontUrl, String idCardBackUrl, String consignorName,
                                     String idNumber, String sex, String nation, String birthday, String address,
                                     String openingBank, String openingDeposit, String faceUrl, String businessLicenseUrl, String roadPermitUrl, String companyName,
                                     String companyAddress, String detailedAddress, String companyTel) {
        Map<String, String> params = LoginParams.getInstance().authenticationParams(userAccount, idCardFrontUrl, idCardBackUrl, consignorName,
                idNumber, sex, nation, birthday, address, openingBank, openingDeposit,
                faceUrl, businessLicenseUrl, roadPermitUrl, companyName, companyAddress, detailedAddress, companyTel);
        postAuthentication(params);
    }

    private void postAuthentication(Map<String, String> params) {
        // Form-posts the map. The reply is parsed as IdCardBean, and onAuthSuccess fires whenever
        // parsing succeeds; no field of the reply is checked here.
        HttpManager.post(api.IP_ADDRESS + "/user/consignor/authentication", params, new HttpManager.Callback() {
            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.print("result " + result);
                IdCardBean idCardBean = JsonUtil.fromJson(result, IdCardBean.class);
                view.onAuthSuccess(idCardBean);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.print("IOException e" + e);
                view.onError(e);
            }
        });
    }
}
