/*
 * Builds the form fields for the app's HTTP calls. Each public method allocates a new HashMap,
 * puts fixed key names with its arguments or fixed literals as values, and returns it, so a caller
 * can change one map without touching another. Callers reach the methods through the lazily
 * created object from getInstance. That object holds no fields besides the static instance, so the
 * order of calls never matters. Numeric arguments are turned into decimal text before they are
 * stored. A null String argument is stored as a null value, since HashMap accepts nulls, unless
 * the method appends "" to it.
 */
package com.example.tianheng.tianheng.shenxing.home.params;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Set on the first getInstance call and then reused. The class keeps no other state, so
     * sharing the object carries no data between calls.
     */
    private static RequestParams instance;

    /**
     * Creates the object only while the field is still null, and returns that stored object on
     * each later call.
     */
    public static RequestParams getInstance(){
        if (instance == null) {
            instance = new RequestParams();
        }
        return instance;
    }
    public Map<String,String> orderDetailParams(String orderDetailId){
        Map<String,String> params = new HashMap<>();
        params.put("orderDetailId",orderDetailId);
        return params;
    }
    /**
     * optType+"" turns the int into its decimal text, so 3 is stored as "3".
     */
    public Map<String,String> optTypeParams(int optType){
        Map<String,String> params = new HashMap<>();
        params.put("optType",optType+"");
        return params;
    }
    /**
     * pageNum goes through String.valueOf, which gives the same text as appending "", so 2 becomes
     * "2". messageType is stored exactly as given.
     */
    public Map<String,String> messageListParams(String messageType,int pageNum){
        Map<String,String> params = new HashMap<>();
        params.put("messageType",messageType);
        params.put("pageNum",String.valueOf(pageNum));
        return params;
    }
    public Map<String,String> messageIdParams(String messageId){
        Map<String,String> params = new HashMap<>();
        params.put("messageId",messageId);
        return params;
    }
    /**
     * Takes no argument, so every returned map holds just the one fixed clientType entry.
     */
    public Map<String,String> clientTypeParams(){
        Map<String,String> params = new HashMap<>();
        params.put("clientType","1");
        return params;
    }
    public Map<String,String> userLoginParams(String userAccount,String userType){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("userType",userType);
        return params;
    }
    /**
     * Builds the same two entries, with the same keys, as userLoginParams above.
     */
    public Map<String,String> userAccountTypeParams(String userAccount,String userType){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("userType",userType);
        return params;
    }
    /**
     * idcardUserTypeParams further down builds an identical map from the same two arguments.
     */
    public Map<String,String> idcardTypeParams(String idcardseqno,String userType){
        Map<String,String> params = new HashMap<>();
        params.put("idcardseqno",idcardseqno);
        params.put("userType",userType);
        return params;
    }
    /**
     * Same single-entry map as gisInfoParams at the end of the class.
     */
    public Map<String,String> userAccountParams(String userAccount){

        Map<String, String> parameters = new HashMap<>();
        parameters.put("userAccount", userAccount);
        return parameters;
    }

    public Map<String,String> addFleetParams(String userAccount,String fleetName,String fleetType){
        Map<String,String> parameters = new HashMap<>();
        parameters.put("userAccount",userAccount);
        parameters.put("fleetName",fleetName);
        parameters.put("fleetType",fleetType);
        return parameters;
    }

    public Map<String,String> accountTypeQueryParams(String userAccount,String type){
        Map<String,String> parameters = new HashMap<>();
        parameters.put("userAccount",userAccount);
        parameters.put("type",type);
        return parameters;
    }
    /**
     * userId comes first in the signature but is inserted last. HashMap keeps no order, so only
     * the key/value pairs matter.
     */
    public Map<String,String> updateFleetParams(String userId,String id,String fleetName,String fleetType){
        Map<String,String> params = new HashMap<>();
        params.put("id",id);
        params.put("fleetName",fleetName);
        params.put("fleetType",fleetType);
        params.put("userId",userId);
        return params;
    }
    public Map<String,String> deleteFleetParams(String userId,String id){
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("id",id);
        return params;
    }
    /**
     * Same as fleetPageParams plus a searchCondition entry. A null search condition is stored as a
     * null value, not dropped.
     */
    public Map<String,String> fleetMemberListParams(String userAccount,String fleetId,String page,String searchCondition){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("fleetId",fleetId);
        params.put("page",page);
        params.put("searchCondition",searchCondition);
        return params;
    }
    public Map<String,String> fleetPageParams(String userAccount,String fleetId,String page){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("fleetId",fleetId);
        params.put("page",page);
        return params;
    }

    public Map<String,String> searchMemberParams(String userAccount,String searchName,String page){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("searchName",searchName);
        params.put("page",page);
        return params;
    }

    public Map<String,String> searchFleetMemberParams(String userAccount,String searchName,String page,String fleetId){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("searchName",searchName);
        params.put("page",page);
        params.put("fleetId",fleetId);
        return params;
    }

    /**
     * The vehicle id goes under "VehicleID" with a capital V and D. Map keys are case-sensitive,
     * so anything reading it back must use that exact spelling.
     */
    public Map<String,String> vehicleFleetParams(String userAccount,String fleetId,String vehicleId){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("fleetId",fleetId);
        params.put("VehicleID",vehicleId);
        return params;
    }

    public Map<String,String> orderQueryParams(String userAccount,String orderId){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("orderId",orderId);
        return params;
    }
    /**
     * Builds the same two entries as orderQueryParams. orderUserParams further down adds a fixed
     * userType to the same pair.
     */
    public Map<String,String> orderStatusParams(String userAccount,String orderId){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("orderId",orderId);
        return params;
    }

    public Map<String,String> loadingCityParams(String userAccount,String loadingAddressCityID){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("loadingAddressCityID",loadingAddressCityID);
        return params;
    }

    /**
     * Each place and vehicle argument is stored under a key ending in ID; for example, loadingCity
     * goes under loadingAddressCityID. page is an int turned into text, so 1 becomes "1".
     */
    public Map<String,String> searchCargoParams(String userAccount,String searchType,int page,String loadingProvince,
            String loadingCity,
            String loadingArea,
            String unloadingProvince,
            String unloadingCity,
            String unloadingArea,String vehicleLength,String vehicleType){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("searchType",searchType);
        params.put("page",page+"");

        params.put("loadingAddressProvinceID",loadingProvince);
        params.put("loadingAddressCityID",loadingCity);
        params.put("loadingAddressAreaID",loadingArea);
        params.put("unloadingAddressProvinceID",unloadingProvince);
        params.put("unloadingAddressCityID",unloadingCity);
        params.put("unloadingAddressAreaID",unloadingArea);
        params.put("vehicleLengthID",vehicleLength);
        params.put("vehicleTypeID",vehicleType);
        return params;
    }
    /**
     * All eight values are stored exactly as given. EvaluateRequest passes the three ratings
     * already converted from float to text.
     */
    public Map<String,String> evaluateParams(String userAccount,String orderId,String id,String evaluate,
            String goodsInfo,String attitude,
            String standard,String remark){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("orderId",orderId);
        params.put("id",id);
        params.put("evaluate",evaluate);
        params.put("goodsInfo",goodsInfo);
        params.put("attitude",attitude);
        params.put("standard",standard);
        params.put("remark",remark);
        return params;
    }
    /**
     * userType is not a parameter here. It is fixed to "2" inside the map, as in nicknameParams,
     * avatarParams, changePasswordParams and several others below. A caller can only change it by
     * putting a new value into the returned map.
     */
    public Map<String,String> publishTopicParams(String userId,String title,String content,String attachPic){
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("title",title);
        params.put("content",content);
        params.put("attachPic",attachPic);
        params.put("userType","2");
        return params;
    }

    public Map<String,String> appTypeParams(){
        Map<String,String> params = new HashMap<>();
        params.put("appType","2");
        return params;
    }
    /**
     * Returns the same single fixed entry as appTypeParams.
     */
    public Map<String,String> appTypeDefaultParams(){
        Map<String,String> params = new HashMap<>();
        params.put("appType","2");
        return params;
    }

    public Map<String,String> idcardUserTypeParams(String idcardseqno,String userType){
        Map<String,String> params = new HashMap<>();
        params.put("idcardseqno",idcardseqno);
        params.put("userType",userType);
        return params;
    }
    public Map<String,String> ruleIdParams(String ruleId){
        Map<String,String> params = new HashMap<>();
        params.put("ruleId",ruleId);
        return params;
    }
    /**
     * Unlike messageListParams, pageNum arrives here as a String and is stored unchanged.
     */
    public Map<String,String> ruleTypeParams(String pageNum,String ruleType){
        Map<String,String> params = new HashMap<>();
        params.put("pageNum",pageNum);
        params.put("ruleType",ruleType);
        return params;
    }


    /**
     * Both entries are fixed literals, so every call returns an equal map.
     */
    public Map<String,String> platformParams(){
        Map<String,String> params = new HashMap<>();
        params.put("platformType","Android");
        params.put("appType","2");
        return params;
    }

    public Map<String,String> nicknameParams(String userAccount,String nickName){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("nickName",nickName);
        params.put("userType","2");
        return params;
    }

    public Map<String,String> avatarParams(String userAccount,String imageUrl){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("imageUrl",imageUrl);
        params.put("userType","2");
        return params;
    }

    public Map<String,String> changePasswordParams(String userAccount,String previousPassword,String newPassword){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("previousPassword",previousPassword);
        params.put("newPassword",newPassword);
        params.put("userType","2");
        return params;
    }
    public Map<String,String> identifyingCodeParams(String userAccount,String identifyingCode){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("identifyingCode",identifyingCode);
        params.put("userType","2");
        return params;
    }

    /**
     * The same fields as identifyingCodeParams plus newMobile, along with the fixed userType.
     */
    public Map<String,String> changeMobileParams(String userAccount,String newMobile,String identifyingCode){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("identifyingCode",identifyingCode);
        params.put("newMobile",newMobile);
        params.put("userType","2");
        return params;
    }

    /**
     * The long goes through String.valueOf, so 1024L becomes "1024". It is stored under the
     * all-lowercase key idcardseqno, while page goes through +"".
     */
    public Map<String,String> evaluateStatusParams(long idcardSeqNo,String evaluateStatus,int page){
        Map<String,String> params = new HashMap<>();
        params.put("idcardseqno",String.valueOf(idcardSeqNo));
        params.put("evaluateStatus",evaluateStatus);
        params.put("page",page+"");
        params.put("userType","2");
        return params;
    }
    /**
     * vehicleId is already a String, so +"" only turns a null into "null". The map differs from
     * vehicleFleetParams by carrying idcardseqno instead of userAccount.
     */
    public Map<String,String> fleetVehicleParams(String idcardseqno,String fleetId,String vehicleId){
        Map<String,String> params = new HashMap<>();
        params.put("idcardseqno",idcardseqno);
        params.put("fleetId",fleetId);
        params.put("VehicleID",vehicleId+"");
        return params;
    }
    public Map<String,String> idcardParams(String idcardseqno){
        Map<String,String> params = new HashMap<>();
        params.put("idcardseqno",idcardseqno);
        params.put("userType","2");
        return params;
    }
    /**
     * Returns a new empty, mutable map for calls that send no fields. Callers may add entries to
     * it.
     */
    public Map<String,String> emptyParams(){

        return new HashMap<>();
    }
    /**
     * num is taken as a String and stored as given, with no numeric conversion, beside the fixed
     * userType.
     */
    public Map<String,String> penaltyParams(String idcardseqno,String type,String num,String remark){
        Map<String,String> params = new HashMap<>();
        params.put("idcardseqno",idcardseqno);
        params.put("type",type);
        params.put("num",num);
        params.put("remark",remark);
        params.put("userType","2");
        return params;
    }

    /**
     * The fixed grant_type value authorization_code is the OAuth 2.0 exchange of an authorization
     * code for an access token. code is the value the caller obtained after the user authorised.
     */
    public Map<String,String> wechatTokenParams(String code,String secret){
        Map<String,String> params = new HashMap<>();
        params.put("appid","YOUR_WECHAT_APP_ID");
        params.put("secret",secret);
        params.put("code",code);
        params.put("grant_type","authorization_code");
        return params;
    }
    /**
     * These keys are snake_case, unlike the camelCase accessToken and openId keys that loginParams
     * uses for similar values.
     */
    public Map<String,String> wechatUserInfoParams(String accessToken,String openId){
        Map<String,String> params = new HashMap<>();
        params.put("access_token",accessToken);
        params.put("openid",openId);
        return params;
    }

    /**
     * No fixed entries: all eight values, userType included, come from the caller as given.
     */
    public Map<String,String> loginParams(String userType,String loginType,String accessToken,String openId,
            String nickName,String headImage,
            String sex,String deviceId){
        Map<String,String> params = new HashMap<>();
        params.put("userType",userType);
        params.put("loginType",loginType);
        params.put("accessToken",accessToken);
        params.put("openId",openId);
        params.put("nickName",nickName);
        params.put("headImage",headImage);
        params.put("sex",sex);
        params.put("deviceId",deviceId);
        return params;
    }
    public Map<String,String> statusParams(String status){
        Map<String,String> params = new HashMap<>();
        params.put("status",status);
        return params;
    }
    /**
     * Both ints are turned into decimal text, so pageNum 1 and timeStatus 0 become "1" and "0".
     * optType is already text and goes in unchanged.
     */
    public Map<String,String> timeStatusListParams(int pageNum,int timeStatus,String optType){
        Map<String,String> params = new HashMap<>();
        params.put("pageNum",pageNum+"");
        params.put("timeStaus",timeStatus+"");
        params.put("optType",optType);
        return params;
    }
    /**
     * The int id becomes its decimal text, so 7 is stored as "7".
     */
    public Map<String,String> idParams(int id){
        Map<String,String> params = new HashMap<>();
        params.put("id",id+"");
        return params;
    }

    public Map<String,String> tradeIdParams(String tradeId){
        Map<String,String> params = new HashMap<>();
        params.put("tradeId",tradeId);
        return params;
    }
    /**
     * money is already a String, so appending "" only changes a null into "null".
     */
    public Map<String,String> moneyResourceParams(String money,String resource){
        Map<String,String> params = new HashMap<>();
        params.put("money",money+"");
        params.put("resource",resource+"");
        return params;
    }
    /**
     * money+"" uses Java's double-to-text form, so 100 becomes "100.0" and 12.5 becomes "12.5".
     * resource+"" turns a null into "null", and bankId becomes plain decimal text.
     */
    public Map<String,String> moneyBankParams(double money,String resource,int bankId){
        Map<String,String> params = new HashMap<>();
        params.put("money",money+"");
        params.put("resource",resource+"");
        params.put("bankId",bankId+"");
        return params;
    }
    public Map<String,String> pwdParams(String pwd){
        Map<String,String> params = new HashMap<>();
        params.put("pwd",pwd);
        return params;
    }
    public Map<String,String> changePwdParams(String pwd,String oldPwd){
        Map<String,String> params = new HashMap<>();
        params.put("pwd",pwd);
        params.put("oldPwd",oldPwd);
        return params;
    }

    /**
     * Keys here are all lowercase (useraccount, identifyingcode) and there is no userType.
     * identifyingCodeParams uses camelCase keys and adds userType.
     */
    public Map<String,String> verifyCodeParams(String useraccount,String identifyingcode){
        Map<String,String> params = new HashMap<>();
        params.put("useraccount",useraccount);
        params.put("identifyingcode",identifyingcode);
        return params;
    }
    public Map<String,String> orderUserParams(String userAccount,String orderId){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("orderId",orderId);
        params.put("userType","2");
        return params;
    }
    /**
     * Builds the same two entries as idcardParams and idcardQueryParams.
     */
    public Map<String,String> idcardOnlyParams(String idcardseqno){
        Map<String,String> params = new HashMap<>();
        params.put("idcardseqno", idcardseqno);
        params.put("userType", "2");
        return params;
    }
    public Map<String,String> idcardQueryParams(String idcardseqno){
        Map<String,String> params = new HashMap<>();
        params.put("idcardseqno", idcardseqno);
        params.put("userType", "2");
        return params;
    }

    /**
     * typeId+"" turns the int into text, so 4 becomes "4".
     */
    public Map<String,String> typeIdParams(int typeId){
        Map<String,String> params = new HashMap<>();
        params.put("typeId",typeId+"");
        return params;
    }

    /**
     * Same single userAccount entry as userAccountParams.
     */
    public Map<String,String> gisInfoParams(String userAccount){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        return params;
    }
}
