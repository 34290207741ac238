/*
 * Sends the user-account requests (login, verification codes, registration, password reset) and an
 * app version query as asynchronous POSTs through LYHttpClientUtil, each reporting back through
 * one LYOnResponseDataListener. Every method is static and builds a RequestParams body. All but
 * getAppVersion append an operation name to Const.BASIC_URL and first register the device ID as
 * the "client" header on LYHttpUtil. Transport failures always reach listener.onFailure with the
 * status code. Successful responses reach responseData as a parsed value, or as null when the
 * "success" flag is false or parsing throws; regist and getAppVersion pass on the raw JSONObject
 * instead.
 */
package com.torbelio.dream.user.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torbelio.dream.user.model.Login;
import com.torbelio.dream.user.model.UserV0;
import com.torbelio.dream.util.Const;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.dalsanex.arocklite.network.LYHeaderSave;
import com.dalsanex.arocklite.network.LYHttpClientUtil;
import com.dalsanex.arocklite.network.LYHttpUtil;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 网络访问工具类
 */
public class UserHttpSendUtil {
    private final static String TAG = "UserHttpSendUtil";
    //登录
    public static void login(final Context context, String USER_NAME, String PASSWORD, final LYOnResponseDataListener onResponseDataListener){
        // Clearing the store before installing it drops cookies from any earlier session, so login
        // begins with an empty store; no other method here touches cookies.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        myCookieStore.clear();
        LYHttpUtil.setCookieStore(myCookieStore);

        RequestParams params=new RequestParams();
        // Credentials go as form fields with the userVO prefix, and the password is sent exactly
        // as passed in, with no encoding in this method.
        params.put("userVO.userName", USER_NAME);
        params.put("userVO.password", PASSWORD);
        String method="login";

        // For example, BASIC_URL plus "login" gives the path /user/user!login on the user host.
        String url=Const.BASIC_URL+method;

        // The device identifier is read from the telephony service; each account method repeats
        // this same lookup.
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        Log.i(TAG, "imei＝"+imei);

        // The identifier is registered on LYHttpUtil under "client" before the post is queued;
        // getAppVersion is the only method that skips this step.
        LYHttpUtil.addHeader("client", imei);

        LYHttpClientUtil.postNoHeader(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                Log.i(TAG, "返回码＝" + String.valueOf(statusCode));
                // Only the status code reaches the caller, and the headers and throwable are
                // dropped.
                onResponseDataListener.onFailure(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject Response) {
                super.onSuccess(statusCode, headers, Response);
                Log.i(TAG, "login"+"---onSuccess==" + Response.toString());
                try {
                    // getBoolean throws if "success" is missing or not a boolean, which lands in
                    // the catch and yields responseData(null).
                    boolean result = Response.getBoolean("success");
                    if(result){
                        // The uid is stored before the profile is parsed, so it stays set even if
                        // a later getString throws and the caller receives null.
                        Login.setuId(LYHeaderSave.getUid(context));
                        // The profile is expected under data.userVO, and a missing level at either
                        // step throws.
                        JSONObject data = Response.getJSONObject("data");
                        JSONObject userVO = data.getJSONObject("userVO");
                        Log.i(TAG, "login"+"---onSuccess=userVO=" + userVO.toString());
                        // Each field is copied with getString, which throws on a missing key, so
                        // one absent field turns the whole login into responseData(null).
                        UserV0 user=new UserV0();
                        user.setAddress(userVO.getString("address"));
                        user.setConditions(userVO.getString("conditions"));
                        user.setNameVerification(userVO.getString("nameVerification"));
                        user.setRealName(userVO.getString("realName"));
                        user.setStatus(userVO.getString("status"));
                        user.setUserIdFileA(userVO.getString("userIdFileA"));
                        user.setUserIdFileB(userVO.getString("userIdFileB"));
                        user.setUserIdFileC(userVO.getString("userIdFileC"));
                        user.setVerifiedAttachment(userVO.getString("verifiedAttachment"));
                        user.setVerifiedInfo(userVO.getString("verifiedInfo"));
                        user.setUserId(userVO.getString("userId"));
                        user.setSex(userVO.getString("sex"));
                        user.setAge(userVO.getString("age"));
                        user.setPhoneNumber(userVO.getString("phoneNumber"));
                        user.setCountry(userVO.getString("country"));
                        user.setProvince(userVO.getString("province"));
                        user.setCity(userVO.getString("city"));
                        user.setDistrict(userVO.getString("district"));
                        user.setStreet(userVO.getString("street"));
                        user.setCompany(userVO.getString("company"));
                        user.setOccupation(userVO.getString("occupation"));
                        user.setRole(userVO.getString("role"));
                        user.setDegrees(userVO.getString("degrees"));
                        user.setSchool(userVO.getString("school"));
                        user.setNickName(userVO.getString("nickName"));
                        user.setUserPhoto(userVO.getString("userPhoto"));
                        user.setSignature(userVO.getString("signature"));
                        // The caller gets a UserV0 on success, while null covers both a false flag
                        // and a parse error, and the caller cannot tell these apart.
                        onResponseDataListener.responseData(user);
                    }else{
                        onResponseDataListener.responseData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }
            }
        });
    }

    //请求发送验证码
    public static void requestSendVCode(final Context context, String PHONE_NUM, final LYOnResponseDataListener onResponseDataListener){
        String method="sendRegisterCode";
        String url=Const.BASIC_URL+method;
        RequestParams params=new RequestParams();
        // The phone number is the only parameter sent.
        params.put("userExtendVO.phoneNumber", PHONE_NUM);

        TelephonyManager mTm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        LYHttpUtil.addHeader("client", imei);

        LYHttpClientUtil.postNoHeader(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                super.onFailure(statusCode, headers, throwable);
                Log.i(TAG, "requestSendVCode"+"---onFailure==" + statusCode);
                onResponseDataListener.onFailure(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject Response) {
                super.onSuccess(statusCode, headers, Response);
                Log.i(TAG, "requestSendVCode"+"---onSuccess==" + Response.toString());
                try {
                    // Both keys are read before the branch, so a missing "info" throws and yields
                    // null whatever the flag says.
                    boolean result = Response.getBoolean("success");
                    String info = Response.getString("info");
                    if(result){
                        // On success the caller receives the server's "info" text rather than a
                        // boolean.
                        onResponseDataListener.responseData(info);
                    }else{
                        onResponseDataListener.responseData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }
            }
        });
    }

    //注册
    public static void regist(final Context context, String PHONE_NUM,String VCODE, String PASSWORD, final LYOnResponseDataListener onResponseDataListener){
        RequestParams params=new RequestParams();
        params.put("userExtendVO.phoneNumber", PHONE_NUM);
        params.put("userVO.password", PASSWORD);
        // The code is sent here as telSecurityCode, whereas updatePassword sends it as
        // validateCode.
        params.put("telSecurityCode", VCODE);
        String method="register";
        String url=Const.BASIC_URL+method;

        TelephonyManager mTm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        LYHttpUtil.addHeader("client", imei);

        LYHttpClientUtil.postNoHeader(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                super.onFailure(statusCode, headers, throwable);
                Log.i(TAG, "regist"+"---onFailure==" + "statusCode"+statusCode);
                onResponseDataListener.onFailure(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject Response) {
                super.onSuccess(statusCode, headers, Response);
                Log.i(TAG, "regist"+"---onSuccess==" + Response.toString());
                // No success check is made here; the raw JSONObject is forwarded, so the caller
                // must read "success" and any message itself.
                onResponseDataListener.responseData(Response);
            }
        });
    }

    //忘记密码―请求发送验证码
    public static void requestSendVCodeByRetreve(final Context context, String PHONE_NUM, final LYOnResponseDataListener onResponseDataListener){
        // The operation name is appended to BASIC_URL as spelled, so any change to its spelling
        // changes the endpoint.
        String method="sendValidateCodeByRetreve";
        String url=Const.BASIC_URL+method;
        RequestParams params=new RequestParams();
        params.put("userExtendVO.phoneNumber", PHONE_NUM);

        TelephonyManager mTm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        LYHttpUtil.addHeader("client", imei);

        LYHttpClientUtil.postNoHeader(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                super.onFailure(statusCode, headers, throwable);
                // Log lines reuse the requestSendVCode label, so both code requests show under the
                // same prefix in logcat.
                Log.i(TAG, "requestSendVCode"+"---onFailure==" + statusCode);
                onResponseDataListener.onFailure(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject Response) {
                super.onSuccess(statusCode, headers, Response);
                Log.i(TAG, "requestSendVCode"+"---onSuccess==" + Response.toString());
                try {
                    boolean result = Response.getBoolean("success");
                    if(result){
                        // Unlike requestSendVCode, "info" is read only when the flag is true.
                        onResponseDataListener.responseData(Response.getString("info"));
                    }else{
                        onResponseDataListener.responseData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }
            }
        });
    }


    //忘记密码―修改密码
    public static void updatePassword(final Context context, String PHONE_NUM,String VCODE, String PASSWORD, final LYOnResponseDataListener onResponseDataListener){
        RequestParams params=new RequestParams();
        params.put("userExtendVO.phoneNumber", PHONE_NUM);
        params.put("userVO.password", PASSWORD);
        // The code goes as validateCode, sent together with the new password under
        // userVO.password.
        params.put("validateCode", VCODE);
        String method="noLoginUpdatePassword";
        String url=Const.BASIC_URL+method;

        TelephonyManager mTm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        LYHttpUtil.addHeader("client", imei);

        LYHttpClientUtil.postNoHeader(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                super.onFailure(statusCode, headers, throwable);
                // Logs under the regist label, so reset output appears beside registration output.
                Log.i(TAG, "regist"+"---onFailure==" + "statusCode"+statusCode);
                onResponseDataListener.onFailure(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject Response) {
                super.onSuccess(statusCode, headers, Response);
                Log.i(TAG, "regist"+"---onSuccess==" + Response.toString());
                try {
                    boolean result = Response.getBoolean("success");

                    if(result){
                        onResponseDataListener.responseData(Response.getString("info"));
                    }else{
                        onResponseDataListener.responseData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResponseDataListener.responseData(null);
                }
            }
        });
    }
    //获取版本
    public static void getAppVersion(final Context context, final LYOnResponseDataListener onResponseDataListener){
        // The host comes from a literal rather than Const, so changing BASIC_URL does not move
        // this endpoint.
        String method="sso.appsite.example/version/versionhistory!queryNewVersion";
        String url="http://"+method;
        RequestParams params=new RequestParams();

        params.put("projectName", "torbelio_dream");


        // This call uses post rather than postNoHeader, and this method registers no client
        // header.
        LYHttpClientUtil.post(context, url, params, new LYHttpClientUtil.OnRequestSuccess() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                super.onFailure(statusCode, headers, throwable);
                Log.i(TAG, "getAppVersion"+"---onFailure==" + statusCode);
                onResponseDataListener.onFailure(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject Response) {
                super.onSuccess(statusCode, headers, Response);
                Log.i(TAG, "getAppVersion"+"---onSuccess==" + Response.toString());
                // The raw JSONObject is forwarded unchecked, which leaves all parsing to the
                // caller.
                onResponseDataListener.responseData(Response);
            }
        });
    }
}
