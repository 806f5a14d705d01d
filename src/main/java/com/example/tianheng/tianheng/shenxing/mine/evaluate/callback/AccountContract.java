/*
 * Four separate replies of a mobile number change. The previous-number check, the new-number check
 * and the SMS code arrive as RegisterBean, and the binding arrives as LoginBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.RegisterBean;

public class AccountContract {

    public interface AccountView extends BaseView<Object> {
        void onPreviousMobileResult(RegisterBean bean);

        void onNewMobileResult(RegisterBean bean);

        void onSmsCodeResult(RegisterBean bean);

        void onBoundResult(LoginBean bean);
    }
}
