package com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract;

import android.graphics.Bitmap;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.IdCardBean;

/**
 * Callbacks that AuthPresenter delivers. Errors arrive through onError, inherited from the
 * BaseView side of BusinessLicenseView.
 */
public class BusinessLicenseContract {
    public interface BusinessLicenseView extends BaseView<Object> {
        void onLicenseRecognized(IdCardBean idCardBean, Bitmap bitmap);

        void onAdPicUploaded(IdCardBean idCardBean, Bitmap bitmap);

        void onAuthSuccess(IdCardBean idCardBean);
    }
}
