// Stand-in for the WeChat open SDK class com.tencent.mm.sdk.modelbase.BaseResp (not served by any registry).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public abstract int getType();
}
