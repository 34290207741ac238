/*
 * Opened by the WeChat SDK with a result. It passes the intent to the SDK, stores the response
 * statically and finishes at once.
 */
package com.dalsanex.arocklite.user.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dalsanex.arocklite.user.util.LYConst;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调界面：把结果存入 resp 后关闭，登录界面在 onResume 中读取
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Overwritten by each response and never cleared in this class, so it may still hold an
     * earlier result.
     */
    public static BaseResp resp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, LYConst.getWxAppId(), false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        resp = baseResp;
    }
}
