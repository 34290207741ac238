// Stand-in for the Umeng social SDK service com.umeng.socialize.controller.UMSocialService (QQ sign-in).
// Plain stand-in: no QQ client here, so it authorises this app on this device itself. The uid is derived from the
// device id and the package name; the only profile it knows is a name made from that uid (no gender, no picture).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
    private final SocializeEntity entity = new SocializeEntity();

    /** Nothing is kept between sign-ins, so there is nothing left to revoke: done. */
    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        listener.onComplete(200, entity);
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        Bundle value = new Bundle();
        value.putString("uid", uid(context));
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("screen_name", platform + "_" + uid(context).substring(0, 8));
        info.put("gender", "");
        info.put("profile_image_url", "");
        listener.onComplete(200, info);
    }

    private static String uid(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((device + "/" + context.getPackageName()).getBytes()).toString().replace("-", "");
    }
}
