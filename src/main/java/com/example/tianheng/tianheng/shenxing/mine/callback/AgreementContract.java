/*
 * Callback contract for a screen that is handed an AgreementBean to display through showAgreement.
 */
package com.example.tianheng.tianheng.shenxing.mine.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.AgreementBean;

public class AgreementContract {

    public interface AgreementView extends BaseView<Object> {
        void showAgreement(AgreementBean data);
    }
}
