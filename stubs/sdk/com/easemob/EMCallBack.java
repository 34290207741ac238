// Stand-in for the Easemob chat SDK 2.x EMCallBack (result of login/send; called off the main thread).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
