/*
 * Runs the identity-verification requests and reports each result to the single IdentityView
 * passed in. Three methods upload a picture file as multipart and return the parsed IdCardBean
 * together with the original Bitmap, so the view can match each reply to its image. The fourth
 * posts account and user-type params and returns a PersonBean. Each request has its own success
 * callback on the view, all of them share onError, and replies arrive in whatever order the server
 * answers.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate;

import android.graphics.Bitmap;

import com.example.tianheng.tianheng.model.IdCardBean;
import com.example.tianheng.tianheng.model.PersonBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.IdentityContract;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Presenter for the identity step: ID-face OCR, two picture uploads and the person-info lookup,
 * all answering to one IdentityView.
 */
public class IdentityPresenter {
    /**
     * Never replaced or cleared, so every callback, even a late one, goes to this view.
     */
    private IdentityContract.IdentityView view;

    public IdentityPresenter(IdentityContract.IdentityView view) {
        this.view = view;
    }

    public void recognizeIdentityFace(File file, final Bitmap bitmap) {
        // The filename is the current time in milliseconds plus ".jpg", e.g. 1234 ms gives
        // "1234.jpg".
        String filename = System.currentTimeMillis() + ".jpg";
        // Face OCR uses form part "file", while the two AD_PIC uploads below use "files".
        HttpManager.upload(api.IP_ADDRESS + "/userAuthentication/ocrIdentityFace", "file", file, filename, new HttpManager.Callback() {

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result " + result);
                // If fromJson throws, the exception leaves onSuccess and neither onFaceRecognized
                // nor onError is called.
                IdCardBean idCardBean = JsonUtil.fromJson(result, IdCardBean.class);
                view.onFaceRecognized(idCardBean, bitmap);
            }


            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e " + e);
                view.onError(e);
            }
        });
    }

    /**
     * Sends the same request as uploadFaceImage. Only the callback differs (onFaceUploaded), which
     * lets the view tell which picture slot the returned data belongs to.
     */
    public void uploadAdPic(File file, final Bitmap bitmap) {
        String filename = System.currentTimeMillis() + ".jpg";
        HttpManager.upload(api.IP_ADDRESS + api.function.AD_PIC, "files", file, filename, new HttpManager.Callback() {

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result " + result);
                IdCardBean idCardBean = JsonUtil.fromJson(result, IdCardBean.class);
                view.onFaceUploaded(idCardBean, bitmap);
            }


            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e " + e);
                view.onError(e);
            }
        });
    }

    /**
     * Posts to AD_PIC with part "files", like uploadAdPic, but reports through onPortraitUploaded.
     */
    public void uploadFaceImage(File file, final Bitmap bitmap) {
        String filename = System.currentTimeMillis() + ".jpg";
        HttpManager.upload(api.IP_ADDRESS + api.function.AD_PIC, "files", file, filename, new HttpManager.Callback() {

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result " + result);
                IdCardBean idCardBean = JsonUtil.fromJson(result, IdCardBean.class);
                view.onPortraitUploaded(idCardBean, bitmap);
            }


            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e " + e);
                view.onError(e);
            }
        });
    }

    /**
     * userAccount and userType are passed to userAccountTypeParams in that order.
     */
    public void loadPersonInfo(String userAccount,String userType) {
        Map<String, String> params = RequestParams.getInstance().userAccountTypeParams(userAccount, userType);
        HttpManager.post(api.IP_ADDRESS + "/consignor/getUserInfoByUserType", params, new HttpManager.Callback() {
            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result:" + result);
                // This reply is parsed as PersonBean rather than IdCardBean. A parse failure
                // throws out of onSuccess, and the view hears nothing.
                PersonBean personBean = JsonUtil.fromJson(result, PersonBean.class);
                view.onPersonInfoLoaded(personBean);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                view.onError(e);
            }
        });
    }
}
