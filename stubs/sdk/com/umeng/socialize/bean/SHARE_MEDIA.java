// Stand-in for the Umeng social SDK platform enum com.umeng.socialize.bean.SHARE_MEDIA (QQ sign-in).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ
}
