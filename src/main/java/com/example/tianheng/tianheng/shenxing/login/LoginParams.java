/*
 * Turns the fields of each login, password and authentication request into a String-to-String map
 * that a request layer can send as parameters. A caller gets the shared object through getInstance
 * and calls one builder per request. Every builder makes a new HashMap, so no map is shared
 * between calls and a caller may change the one it gets. Values are put as given, so a null
 * argument becomes a null value under its key rather than a missing key.
 */
package com.example.tianheng.tianheng.shenxing.login;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter maps of the login, register and authentication requests. The phone number
 * goes under "userAccount" and an SMS code under "identifyingCode", as in RequestParams.
 */
public class LoginParams {

    /**
     * Created on the first getInstance call and then kept; the builders read no fields, so every
     * caller can share this one object.
     */
    private static LoginParams instance;

    /**
     * Since LoginParams holds no state, it makes no difference to a caller which object it
     * receives.
     */
    public static LoginParams getInstance(){
        if (instance == null) {
            instance = new LoginParams();
        }
        return instance;
    }

    /**
     * Password login: the four arguments go in under keys with the same names.
     */
    public Map<String,String> loginParams(String userAccount,String password,String channelId,String userType){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("password",password);
        params.put("channelId",channelId);
        params.put("userType",userType);
        return params;
    }

    /**
     * Quick login by SMS code: there is no password key, the code goes under identifyingCode, and
     * deviceId is added.
     */
    public Map<String,String> speedLoginParams(String userAccount,String channelId,String identifyingCode,String deviceId){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("channelId",channelId);
        params.put("identifyingCode",identifyingCode);
        params.put("deviceId",deviceId);
        return params;
    }

    /**
     * type is the purpose of the code: "1" register, "2" forgotten password, "3" quick login,
     * "6" pay password.
     */
    public Map<String,String> sendSmsCodeParams(String type,String userAccount){
        Map<String,String> params = new HashMap<>();
        params.put("type",type);
        params.put("userAccount",userAccount);
        return params;
    }

    /**
     * A single-entry map naming the app type whose parameters are asked for.
     */
    public Map<String,String> appParametersParams(String appType){
        Map<String,String> params = new HashMap<>();
        params.put("appType",appType);
        return params;
    }

    /**
     * Has the same four keys as buildRegisterParams, so the map alone does not say which of the
     * two requests it is for.
     */
    public Map<String,String> resetPasswordParams(String userAccount,String identifyingCode,String password,String userType){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("identifyingCode",identifyingCode);
        params.put("password",password);
        params.put("userType",userType);
        return params;
    }

    public Map<String,String> thirdPartyBindParams(long openId,String userAccount,String identifyingCode,String password){
        Map<String,String> params = new HashMap<>();
        // openId is a long and becomes its decimal text because every map value is a String, e.g.
        // 12345 becomes "12345".
        params.put("openId",String.valueOf(openId));
        params.put("userAccount",userAccount);
        params.put("identifyingCode",identifyingCode);
        params.put("password",password);
        return params;
    }

    public Map<String,String> buildRegisterParams(String userAccount,String identifyingCode,String password,String userType){
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("identifyingCode",identifyingCode);
        params.put("password",password);
        params.put("userType",userType);
        return params;
    }

    /**
     * The caller passes the idcardseqno returned by the register request.
     */
    public Map<String,String> buildSubmitParams(String idcardseqno,String nickName){
        Map<String,String> params = new HashMap<>();
        params.put("idcardseqno",idcardseqno);
        params.put("nickName",nickName);
        // userType is always "2" here, whatever the caller does; the other builders take it as an
        // argument.
        params.put("userType","2");
        return params;
    }

    /**
     * Keys are those PersonBean reads back. openingBank and openingDeposit are sent empty by every
     * caller.
     */
    public Map<String,String> authenticationParams(String userAccount,String idcardfronturl,String idcardbackurl,String consignorname,
            String id,String sex,String nation,String birthday,String address,
            String openingBank,String openingDeposit,String faceurl,String businesslicenseurl,String roadpermiturl,
            String companyname,String comanyaadress,String detailedaddress,String companytel){
        // Each key is spelled exactly as its parameter, comanyaadress included; renaming any key
        // here changes what is sent under that field.
        Map<String,String> params = new HashMap<>();
        params.put("userAccount",userAccount);
        params.put("idcardfronturl",idcardfronturl);
        params.put("idcardbackurl",idcardbackurl);
        params.put("consignorname",consignorname);
        params.put("id",id);
        params.put("sex",sex);
        params.put("nation",nation);
        params.put("birthday",birthday);
        params.put("address",address);
        params.put("openingBank",openingBank);
        params.put("openingDeposit",openingDeposit);
        params.put("faceurl",faceurl);
        params.put("businesslicenseurl",businesslicenseurl);
        params.put("roadpermiturl",roadpermiturl);
        params.put("companyname",companyname);
        params.put("comanyaadress",comanyaadress);
        params.put("detailedaddress",detailedaddress);
        params.put("companytel",companytel);
        return params;
    }
}
