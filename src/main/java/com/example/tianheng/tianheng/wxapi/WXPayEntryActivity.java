/*
 * Passes WeChat's payment response on to the app as an event, then closes.
 */
package com.example.tianheng.tianheng.wxapi;

import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat opens this screen with the result of a payment. It posts event 1122, on which
 * OnLinePayActivity asks the server for the deposit's payment result, and closes.
 */
public class WXPayEntryActivity extends WXHandlerActivity {
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.post(new EventMessage(1122));
        }
        // Runs for every response type, not only payment results, so the screen never stays open
        // after the SDK calls back.
        finish();
    }
}
