/*
 * Declares the callbacks IdentityPresenter makes: one for each kind of request, with each upload
 * result paired with the Bitmap that was sent. Errors come through onError, which IdentityView
 * inherits from BaseView.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract;

import android.graphics.Bitmap;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.IdCardBean;
import com.example.tianheng.tianheng.model.PersonBean;

public class IdentityContract {
    public interface IdentityView extends BaseView<Object> {
        void onFaceRecognized(IdCardBean idCardBean, Bitmap bitmap);

        void onFaceUploaded(IdCardBean idCardBean, Bitmap bitmap);

        void onPersonInfoLoaded(PersonBean personBean);
        void onPortraitUploaded(IdCardBean personBean, Bitmap portrait);

    }
}
