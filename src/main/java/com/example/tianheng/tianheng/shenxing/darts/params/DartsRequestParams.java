/*
 * Holds a lazily created single instance whose methods pass their arguments unchanged to the
 * matching RequestParams builders and return the map those builders produce.
 */
package com.example.tianheng.tianheng.shenxing.darts.params;

import java.util.Map;

/**
 * Builders for the order-list calls made from the home area. The keys are those of the
 * RequestParams builders for the same endpoints.
 */
public class DartsRequestParams {

    private static DartsRequestParams instance;

    /**
     * Created on the first call and reused afterwards; every caller shares this one object, which
     * holds no state of its own.
     */
    public static DartsRequestParams getInstance() {
        if (instance == null) {
            instance = new DartsRequestParams();
        }
        return instance;
    }

    public Map<String, String> listAllOrderParams(String useraccount, String state, String page) {
        return RequestParams.getInstance().buildOrderStateParams(useraccount, state, page);
    }

    public Map<String, String> cancelOrderParams(String userAccount, String orderID, String reason) {
        return RequestParams.getInstance().buildCancelOrderParams(userAccount, orderID, reason);
    }
}
