/*
 * Base activity for a parent login screen. It signs a user in with an account and password, or
 * through QQ or WeChat authorization, and every path ends in an LYUserHttpSendUtil call followed
 * by the LoginOrRegist callback given to setLoginOrRegist. QQ goes through the Umeng social
 * service: UMLogin authorizes, getUserInfo reads the profile, and qqAndChartLoginSuc sends it to
 * the server. WeChat sends an auth request in WXLogin, and onResume later picks up the response
 * left in WXEntryActivity.resp. A worker thread then trades the code for an access token and
 * openid and fetches the profile, and handler brings the result back to the main thread.
 * loadDialog is shown while a request runs and is closed by the success and failure branches.
 */
package com.dalsanex.arocklite.user.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalsanex.arocklite.network.LYHttpUtil;
import com.dalsanex.arocklite.user.util.LYConst;
import com.dalsanex.arocklite.user.wxapi.WXEntryActivity;
import com.dalsanex.arocklite.utils.LYAppManager;
import com.dalsanex.arocklite.utils.LYLoadingDialog;
import com.dalsanex.arocklite.utils.LYToastUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LYParentLoginActivity extends Activity {

    public static final String TAG = "ParentLoginActivity";
    public static final String DESCRIPTOR = "com.umeng.share";
    /**
     * Umeng service looked up by DESCRIPTOR and shared by QQ authorization, profile lookup and
     * authorization removal.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
    private static final int LOGIN_WHAT_INIT = 0X00001;//初始化用户信息
    /**
     * Built as the activity object is constructed, before onCreate runs; WXLogin registers the app
     * id with it before each request.
     */
    public IWXAPI WXapi = WXAPIFactory.createWXAPI(this, LYConst.getWxAppId(), true);// 创建IWXAPI对象 微信登陆使用

    /**
     * Outcome callback for every login path; success branches call it directly, so
     * setLoginOrRegist must run before any login can finish.
     */
    LYUserHttpSendUtil.LoginOrRegist loginOrRegist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LYAppManager.getAppManager().addActivity(this);
        // Every login path and onDestroy use loadDialog, so nothing here works before onCreate has
        // run.
        loadDialog = new LYLoadingDialog(this);
        loadDialog.setTitle("正在登录...");
    }

    /**
     * Registers the QQ SSO handler with the social SDK, using the app id and secret from LYConst.
     */
    public void initThirdLogin() {
        // QQ登录 分享
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
                LYConst.getQqAppId(), LYConst.getQqAppSecret());
        qqSsoHandler.addToSocialSDK();
    }

    /**
     * 删除授权
     */
    public void delLogin() {
        mController.deleteOauth(this, SHARE_MEDIA.QQ, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
                // Status 200 counts as a removed authorization; any other status shows the failure
                // toast.
                if (status == 200) {
                    Toast.makeText(LYParentLoginActivity.this, "删除成功.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LYParentLoginActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     *
     * @param share_media 授权平台
     */
    public void UMLogin(SHARE_MEDIA share_media) {
        // Starts authorization on the given platform; only onComplete with a usable uid moves on
        // to the profile lookup.
        mController.doOauthVerify(LYParentLoginActivity.this, share_media, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {// 授权开始的回调
                Toast.makeText(LYParentLoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                e.printStackTrace();
                Toast.makeText(LYParentLoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {// 授权成功的回调
                //获取相关授权信息
                Log.i(TAG, "正在初始化数据..." + value);
                loadDialog.setTitle("正在初始化数据...");
                loadDialog.show();
                // A null Bundle or an empty uid counts as a failed authorization and closes the
                // dialog. Otherwise the uid is upper-cased and becomes the account key, so
                // "ab12cd" is passed on as "AB12CD".
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    Log.e(TAG, "QQ登录　value的值" + value.toString());
                    getUserInfo(value.getString("uid").toUpperCase(), platform);//同一用户，不同应用获取到的UID不同
                } else {
                    Toast.makeText(LYParentLoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(LYParentLoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
                loadDialog.dismiss();
            }
        });
    }

    //获取授权平台的用户信息
    private void getUserInfo(final String similarCellphone, final SHARE_MEDIA platform) {
        // Reads the authorized user's profile; any status other than 200 shows a toast and closes
        // the dialog opened in UMLogin.
        mController.getPlatformInfo(LYParentLoginActivity.this, platform, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200) {
                    Log.e(TAG, "QQ登录　info的值" + info.toString());
                    // Calls toString on the map values for screen_name, gender and
                    // profile_image_url, so each key is expected to be present.
                    String userAccount = info.get("screen_name").toString();
                    String login_type = platform.toString();
                    String userSex = info.get("gender").toString();
                    String userImage = info.get("profile_image_url").toString();
                    Log.i(TAG, "QQ登录　uid => " + similarCellphone);
                    Log.i(TAG, "QQ登录　screen_name => " + userAccount);
                    Log.i(TAG, "QQ登录　gender => " + userSex);
                    Log.i(TAG, "QQ登录　profile_image_url => " + userImage);
                    Log.i(TAG, "QQ登录　loginType => " + login_type); //QQ_WEIBO ASSOCIATED TAOBAO OPENID RENREN DOUBAN WECHAT QQ
                    // Only the platform name QQ, in upper or lower case, is sent as QQ; any other
                    // platform string is sent as WECHAT.
                    if (login_type.equals("QQ") || login_type.equals("qq")) {
                        login_type = "QQ";
                    } else {
                        login_type = "WECHAT";
                    }
                    qqAndChartLoginSuc(similarCellphone, userAccount, login_type, userImage, userSex);
                } else {
                    Toast.makeText(LYParentLoginActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                    loadDialog.dismiss();
                }
            }
        });
    }


    /**
     * Final step shared by the QQ and WeChat paths. On failure, a null object shows a generic
     * toast, a non-empty String shows that text, and an empty String shows nothing; a non-null
     * failure object is cast to String.
     */
    private void qqAndChartLoginSuc(String similarCellphone, String userAccount, String loginType, String userImage, String userSex) {
        LYUserHttpSendUtil.qqAndChartLoginSuc(this, similarCellphone, userAccount, loginType, userImage, userSex, new LYUserHttpSendUtil.LoginOrRegist() {
            @Override
            public void success() {
                loadDialog.dismiss();
                loginOrRegist.success();
            }

            @Override
            public void failure(Object object) {
                loadDialog.dismiss();
                if (object == null) {
                    LYToastUtil.showShortToast(LYParentLoginActivity.this, " 初始化用户信息失败");
                } else {
                    String info = (String) object;
                    if (info.length() > 0) {
                        LYToastUtil.showShortToast(LYParentLoginActivity.this, (String) object);
                    }
                }
            }
        });
    }


    /**
     * Must be called by the owner before a login completes, since success branches call the stored
     * callback.
     */
    public void setLoginOrRegist(LYUserHttpSendUtil.LoginOrRegist loginOrRegist) {
        this.loginOrRegist = loginOrRegist;
    }

    public LYLoadingDialog loadDialog;

    /**
     * Password sign-in with the fixed login type "cellphone"; its success and failure handling
     * match qqAndChartLoginSuc.
     */
    public void doSignIn(String account, String password) {
        loadDialog.show();
        LYUserHttpSendUtil.signIn(this, account, password, "cellphone", new LYUserHttpSendUtil.LoginOrRegist() {
            @Override
            public void success() {
                loadDialog.dismiss();
                loginOrRegist.success();
            }

            @Override
            public void failure(Object object) {
                loadDialog.dismiss();
                if (object == null) {
                    LYToastUtil.showShortToast(LYParentLoginActivity.this, " 初始化用户信息失败");
                } else {
                    String info = (String) object;
                    if (info.length() > 0) {
                        LYToastUtil.showShortToast(LYParentLoginActivity.this, (String) object);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before teardown so it does not stay attached to the window of a
        // destroyed activity.
        loadDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Static, so one flag is shared by all instances of this class and outlives any one activity.
     */
    private static boolean mBackKeyPressed = false;//记录是否有首次按键

    @Override
    public void onBackPressed() {
        // The first press sets the flag, and a Timer thread clears it after 2000 ms. A second
        // press inside that window exits the app through LYAppManager and finishes this activity.
        if (!mBackKeyPressed) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            }, 2000);
        } else {
            LYAppManager.getAppManager().AppExit(this);
            finish();
        }
    }


    /***********
     * 以下 微信登录相关
     **************/

    public void WXLogin() {
        Log.i(TAG, "微信登录");
        // The registration result is only logged; the request below is sent either way.
        boolean isWxSucc = WXapi.registerApp(LYConst.getWxAppId());
        Log.i(TAG, "微信登录  注册 => " + isWxSucc);
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for profile access, which the userinfo request in
        // WXGetUserInfo depends on.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_atrip_tuyu";
        boolean isAuthed = WXapi.sendReq(req);
        Log.i(TAG, "微信登录  发送 => " + isAuthed);

    }

    /**
     * Authorization code from the last WeChat response; it is only used to build the token URL.
     */
    private String weixinCode;


    @Override
    protected void onResume() {
        // WXEntryActivity.resp is a static slot filled outside this class. Type 1 marks an
        // authorization response, and any other response is left in place.
        super.onResume();
        // 判断是通过分享还是微信 回来的WXEntryActivity（类型 1 为授权登录）
        if (WXEntryActivity.resp != null && WXEntryActivity.resp.getType() == 1) {
            // 微信登录回来代码
            weixinCode = ((SendAuth.Resp) WXEntryActivity.resp).code;
            // Clearing the slot consumes the response once, so later resumes do not repeat the
            // token exchange.
            WXEntryActivity.resp = null;
            loadDialog.setTitle("正在初始化数据...");
            loadDialog.show();

            // The URL goes into a static field for the worker thread to read. The HTTP work runs
            // off the main thread because Android rejects network calls on it.
            get_access_token = getCodeRequest(weixinCode);
            Thread thread = new Thread(downloadRun);
            thread.start();
        }
    }

    /**
     * Written by onResume and read by WXGetAccessToken on the worker thread.
     */
    private static String get_access_token = "";

    /**
     * Template whose APPID, SECRET and CODE placeholders are filled by getCodeRequest.
     */
    public static String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";

    /**
     * Swaps each placeholder for its URL-encoded value; URLEncoder turns a space into "+", so a
     * code "a b" appears as "a+b" in the query.
     */
    public static String getCodeRequest(String code) {
        String result = GetCodeRequest;
        result = result.replace("APPID", urlEnodeUTF8(LYConst.getWxAppId()));
        result = result.replace("SECRET", urlEnodeUTF8(LYConst.getWxAppSecret()));
        result = result.replace("CODE", urlEnodeUTF8(code));
        return result;
    }

    /**
     * Template whose ACCESS_TOKEN and OPENID placeholders are filled by getUserInfo(String,
     * String).
     */
    public static String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    public static String getUserInfo(String access_token, String openid) {
        String result = GetUserInfo;
        result = result.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
        result = result.replace("OPENID", urlEnodeUTF8(openid));
        return result;

    }

    /**
     * If encoding throws, the input comes back unchanged. A null input throws inside encode, is
     * caught here, and null is returned.
     */
    public static String urlEnodeUTF8(String str) {
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;

    }

    // 分线程 进行 get_access_token 获取

    public Runnable downloadRun = new Runnable() {
        // Runs the whole WeChat exchange on the thread started by onResume: token first, then
        // profile.
        @Override
        public void run() {
            WXGetAccessToken();
        }
    };

    /**
     * Posts to the token URL, joins the body line by line and parses access_token and openid. A
     * non-200 status or any caught exception sends WEIXIN_LOGIN_ERROR to handler, which closes the
     * dialog on the main thread.
     */
    private void WXGetAccessToken() {
        // 首先，获取微信 access_token  openid
        // 使用一个自定义的工具类，获取一个HttpClient对象
        HttpClient get_access_token_httpClient = LYHttpUtil.getNewHttpClient();
        LYHttpUtil.getNewHttpClient();

        String access_token = "";
        String openid = "";
        try {
            // 创建一个Post请求对象
            HttpPost postMethod = new HttpPost(get_access_token);
            // 执行Post方法
            HttpResponse response = get_access_token_httpClient.execute(postMethod);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 取出回应字符串
                InputStream is = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String str;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }

                is.close();
                String josn = sb.toString();
                JSONObject json1 = new JSONObject(josn);
                // get throws JSONException when a key is absent, for example a body without
                // access_token, so that case ends in the JSONException branch.
                access_token = (String) json1.get("access_token");
                openid = (String) json1.get("openid");
                Log.i(TAG, "微信登录  openid => " + openid);
            } else {
                Message message = new Message();
                message.what = WEIXIN_LOGIN_ERROR;
                handler.sendMessage(message);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = WEIXIN_LOGIN_ERROR;
            handler.sendMessage(message);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = WEIXIN_LOGIN_ERROR;
            handler.sendMessage(message);
        } catch (IOException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = WEIXIN_LOGIN_ERROR;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = WEIXIN_LOGIN_ERROR;
            handler.sendMessage(message);
        }

        Log.i(TAG, "微信登录  openid => " + openid);
        // openid is still empty after each failure branch, and each of those has already messaged
        // handler, so returning here stops a second request from being made.
        if (TextUtils.isEmpty(openid)) {
            return;// 获取失败已通知 handler
        }

        String get_user_info_url = getUserInfo(access_token, openid);
        WXGetUserInfo(get_user_info_url);
    }

    /**
     * Message codes that let handler tell a fetched profile from a failure.
     */
    final int WEIXIN_LOGIN_SUCCESS = 1111;

    final int WEIXIN_LOGIN_ERROR = 2222;

    /**
     * Fetches the WeChat profile with a GET on a new DefaultHttpClient. On a 200 response the raw
     * JSON travels as message.obj, and parsing is left to handler on the main thread.
     */
    private void WXGetUserInfo(String get_user_info_url) {
        HttpClient get_user_info_httpClient = new DefaultHttpClient();

        // 创建一个Get请求对象
        try {

            HttpGet getMethod = new HttpGet(get_user_info_url);
            // 执行Get方法
            HttpResponse response = get_user_info_httpClient.execute(getMethod);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 取出回应字符串
                InputStream is = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String str;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }

                is.close();
                String josn = sb.toString(); // 获取的json数据，需要解析
                Log.i(TAG, "微信登录  josn => " + josn);

                // 通过 handler 把获取到的 josn 数据传回主线程
                Message message = new Message();
                message.what = WEIXIN_LOGIN_SUCCESS;
                message.obj = josn;
                // handler was created with the activity on the main thread, so handleMessage runs
                // there even though this send comes from the worker thread.
                handler.sendMessage(message);

            } else {
                Message message = new Message();
                message.what = WEIXIN_LOGIN_ERROR;
                handler.sendMessage(message);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = WEIXIN_LOGIN_ERROR;
            handler.sendMessage(message);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = WEIXIN_LOGIN_ERROR;
            handler.sendMessage(message);
        } catch (IOException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = WEIXIN_LOGIN_ERROR;
            handler.sendMessage(message);
        }

    }

    // Handler 接收获取到的微信用户信息
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fetched profile is parsed here and sent on through qqAndChartLoginSuc, which
            // closes the dialog when the server answers.
            if (msg.what == WEIXIN_LOGIN_SUCCESS) {
                String josn = (String) msg.obj;
                try {
                    if (josn != null) {
                        JSONObject json1 = new JSONObject(josn);
                        String openid = (String) json1.get("openid");
                        // Dashes become underscores before upper-casing, so openid "ab-cd" is sent
                        // as "AB_CD".
                        openid = openid.replace('-', '_');
                        String nickname = (String) json1.get("nickname");
                        String headimgurl = (String) json1.get("headimgurl");
                        String userSex;
                        // sex 2 maps to 女, 1 to 男, and any other value to 女; getInt throws
                        // JSONException if the key is missing.
                        if (json1.getInt("sex") == 2) {
                            userSex = "女";
                        } else if (json1.getInt("sex") == 1) {
                            userSex = "男";
                        } else {
                            userSex = "女";
                        }

                        Log.i(TAG, "微信登录  openid => " + openid);
                        Log.i(TAG, "微信登录  nickname => " + nickname);
                        Log.i(TAG, "微信登录  headimgurl => " + headimgurl);
                        Log.i(TAG, "微信登录  sex => " + userSex);
                        String similarCellphone = openid.toUpperCase();
                        String userAccount = nickname;
                        String loginType = "WECHAT";//微信第三方登录实现
                        String userImage = headimgurl;
                        String userSexStr = userSex;
                        qqAndChartLoginSuc(similarCellphone, userAccount, loginType, userImage, userSexStr);
                    }

                } catch (JSONException e) {
                    // A parse failure shows the same toast as a network failure and closes the
                    // dialog.
                    e.printStackTrace();
                    LYToastUtil.showShortToast(LYParentLoginActivity.this, "微信登录失败");
                    loadDialog.dismiss();
                }
            } else if (msg.what == WEIXIN_LOGIN_ERROR) {
                LYToastUtil.showShortToast(LYParentLoginActivity.this, "微信登录失败");
                loadDialog.dismiss();
            }
        }
    };
}
