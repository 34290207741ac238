// Stand-in for the WeChat open SDK API object com.tencent.mm.sdk.openapi.IWXAPI.
// Plain stand-in: no WeChat client here, so a sign-in request is answered at once by opening the app's
// ".wxapi.WXEntryActivity" with a fresh one-time code; handleIntent hands that answer to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class IWXAPI {
    private static final String EXTRA_CODE = "wx_stand_in_auth_code";
    private final Context context;
    private boolean registered;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return registered = appId != null;
    }

    public boolean sendReq(BaseReq req) {
        if (!registered || !(req instanceof SendAuth.Req)) return false;
        try {
            for (ActivityInfo a : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.endsWith(".wxapi.WXEntryActivity")) {
                    context.startActivity(new Intent().setClassName(context, a.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", "")));
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no entry screen: not sent
        }
        return false;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        String code = intent == null ? null : intent.getStringExtra(EXTRA_CODE);
        if (code == null) return false;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        handler.onResp(resp);
        return true;
    }
}
