/*
 * Turns caller-supplied values into the String-to-String maps that the request classes hand to
 * HttpManager, one builder per endpoint. getInstance supplies a single shared object. It holds no
 * field but that reference, so each builder works only on its arguments and returns a new HashMap
 * the caller owns. Each key is a literal and each value is stored unchanged, with no trimming,
 * validation or defaults. Because HashMap accepts null values, a null argument becomes a key
 * mapped to null rather than a missing key.
 */
package com.example.tianheng.tianheng.shenxing.darts.params;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Set by getInstance; the object keeps no other state, so sharing it carries no data from one
     * request to the next.
     */
    private static RequestParams instance;

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static RequestParams getInstance() {
        if (instance == null) {
            instance = new RequestParams();
        }
        return instance;
    }

    /**
     * Builds a 35-entry map, one key per parameter, each key spelled exactly as its parameter
     * name. All 35 parameters are Strings passed by position, so swapping two arguments still
     * compiles and sends each value under the other's key.
     */
    public Map<String, String> buildShipRequestParams(String useraccount, String loadingAddressProvinceID,
                                                      String loadingAddressCityID, String loadingAddressAreaID, String loadingDetailedAddress,
                                                      String unloadingAddressProvinceID, String unloadingAddressCityID, String unloadingAddressAreaID,
                                                      String unloadingDetailedAddress, String receiptAddressProvinceID, String receiptAddressCityID,
                                                      String receiptAddressAreaID, String receiptDetailedAddress, String transferType, String vehicleLengthID,
                                                      String vehicleTypeID, String weight, String weight1, String volume, String volume1,
                                                      String goodsName, String loadingTime, String loadingType, String payType, String saveAsRegular,
                                                      String price, String deposit, String depositPayType, String carrierType, String carrier,
                                                      String oLongitude, String oLatitude, String tlongitude, String tlatitude, String goodType) {

        Map<String, String> params = new HashMap<>();

        // This builder and buildOrderStateParams use the key useraccount in lower case, while the
        // other builders use userAccount; map keys are case sensitive, so these are two different
        // keys.
        params.put("useraccount", useraccount);
        params.put("loadingAddressProvinceID", loadingAddressProvinceID);
        params.put("loadingAddressCityID", loadingAddressCityID);
        params.put("loadingAddressAreaID", loadingAddressAreaID);
        params.put("loadingDetailedAddress", loadingDetailedAddress);
        params.put("unloadingAddressProvinceID", unloadingAddressProvinceID);
        params.put("unloadingAddressCityID", unloadingAddressCityID);
        params.put("unloadingAddressAreaID", unloadingAddressAreaID);
        params.put("unloadingDetailedAddress", unloadingDetailedAddress);
        params.put("receiptAddressProvinceID", receiptAddressProvinceID);
        params.put("receiptAddressCityID", receiptAddressCityID);
        params.put("receiptAddressAreaID", receiptAddressAreaID);
        params.put("receiptDetailedAddress", receiptDetailedAddress);
        params.put("transferType", transferType);
        params.put("vehicleLengthID", vehicleLengthID);
        params.put("vehicleTypeID", vehicleTypeID);
        params.put("weight", weight);
        params.put("weight1", weight1);
        params.put("volume", volume);
        params.put("volume1", volume1);
        params.put("goodsName", goodsName);
        params.put("loadingTime", loadingTime);
        params.put("loadingType", loadingType);
        params.put("payType", payType);

        params.put("saveAsRegular", saveAsRegular);
        params.put("price", price);
        params.put("deposit", deposit);
        params.put("depositPayType", depositPayType);
        params.put("carrierType", carrierType);
        params.put("carrier", carrier);
        // The origin pair is capitalised oLongitude/oLatitude and the destination pair
        // tlongitude/tlatitude; the coordinates are stored as text with no numeric check.
        params.put("oLongitude", oLongitude);
        params.put("oLatitude", oLatitude);
        params.put("tlongitude", tlongitude);
        params.put("tlatitude", tlatitude);
        params.put("goodType", goodType);

        return params;
    }

    /**
     * ShipRequestPayRequest.queryDepositPayResult is the caller shown; keys match the parameter
     * names.
     */
    public Map<String, String> buildPrepayParams(String userAccount, String orderPayId, String prepayId, String userType) {
        Map<String, String> params = new HashMap<>();

        params.put("userAccount", userAccount);
        params.put("orderPayId", orderPayId);
        params.put("prepayId", prepayId);
        params.put("userType", userType);
        return params;
    }

    /**
     * page stays a String, so a value such as "2" is stored as given and nothing checks that it is
     * numeric.
     */
    public Map<String, String> buildOrderStateParams(String useraccount, String state, String page) {

        Map<String, String> params = new HashMap<>();

        params.put("useraccount", useraccount);
        params.put("state", state);
        params.put("page", page);
        return params;
    }

    public Map<String, String> buildPageParams(String userAccount, String page) {
        Map<String, String> params = new HashMap<>();

        params.put("userAccount", userAccount);
        params.put("page", page);
        return params;
    }

    public Map<String, String> buildIdCardParams(String idcardseqno, String orderId) {
        Map<String, String> params = new HashMap<>();

        params.put("idcardseqno", idcardseqno);
        params.put("orderId", orderId);
        return params;
    }

    /**
     * Same shape as buildPageParams, except the page value goes under pageNum instead of page.
     */
    public Map<String, String> buildPageNumParams(String userAccount, String pageNum) {
        Map<String, String> params = new HashMap<>();

        params.put("userAccount", userAccount);
        params.put("pageNum", pageNum);
        return params;
    }

    /**
     * Returns a new mutable map rather than a shared constant, so a caller may add entries without
     * affecting any other call.
     */
    public Map<String, String> buildEmptyParams() {
        Map<String, String> params = new HashMap<>();
        return params;

    }

    public Map<String, String> buildCancelOrderParams(String userAccount, String orderID, String reason) {
        Map<String, String> params = new HashMap<>();

        params.put("userAccount", userAccount);
        params.put("orderID", orderID);
        params.put("reason", reason);
        return params;
    }

    /**
     * Used by FleetListRequest.loadFleetList; queryType passes through untouched.
     */
    public Map<String, String> buildQueryParams(String userAccount, String queryType) {
        Map<String, String> params = new HashMap<>();

        params.put("userAccount", userAccount);
        params.put("queryType", queryType);
        return params;
    }

    /**
     * citylimit arrives already as text: PoiSearchRequest passes String.valueOf of a boolean, so
     * it is "true" or "false". The key argument is stored under the entry named key like any other
     * value.
     */
    public Map<String, String> buildPoiSearchParams(String keywords, String type, String location,
                                                    String city, String citylimit, String datatype, String key) {
        Map<String, String> params = new HashMap<>();
        params.put("keywords", keywords);
        params.put("type", type);
        params.put("location", location);
        params.put("city", city);
        params.put("citylimit", citylimit);
        params.put("datatype", datatype);
        params.put("key", key);
        return params;
    }

    /**
     * Both assign-order request classes call this with the same three arguments.
     */
    public Map<String, String> buildAssignOrderParams(String userAccount, String orderId, int pageNum) {
        Map<String, String> params = new HashMap<>();
        params.put("userAccount", userAccount);
        params.put("orderId", orderId);
        // pageNum + "" gives the decimal text, so 3 becomes "3", 0 becomes "0" and -1 becomes
        // "-1"; no range is enforced.
        params.put("pageNum", pageNum + "");
        return params;
    }
}
