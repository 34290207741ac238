// Stand-in for the WeChat open SDK API object com.tencent.mm.sdk.openapi.IWXAPI.
// Plain stand-in: there is no WeChat app on this device, so requests are not delivered and no answer arrives.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class IWXAPI {
    public boolean registerApp(String appId) {
        return appId != null;
    }

    /** No WeChat app to hand the request to: not sent. */
    public boolean sendReq(BaseReq req) {
        return false;
    }

    /** An intent never carries a WeChat answer here. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return false;
    }
}
