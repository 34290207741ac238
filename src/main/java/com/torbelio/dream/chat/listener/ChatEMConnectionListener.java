/*
 * Turns chat SDK disconnect reports into calls on a ReStartCallBack. onDisconnected does not call
 * back directly; it posts a message to a Handler, so close runs on the Handler's thread with the
 * same error code the SDK gave. Only the codes -1023 and -1014 reach the callback; any other code
 * is only logged.
 */
package com.torbelio.dream.chat.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.easemob.EMConnectionListener;
import com.easemob.util.NetUtils;

public class ChatEMConnectionListener implements EMConnectionListener {

    private ReStartCallBack callBack; // 服务处理连接回调
    private Context context; // 上下文

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
     * listener; that thread must have one, and close runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The callback is read when the message is handled, not when it is posted, so
                    // one set just after a disconnect still gets the code; with none set the code
                    // is only logged.
                    if (callBack != null) {
                        callBack.close(-1023);
                    }
                    Log.i("ConnectionListener", "onDisconnected == 1");
                    break;
                case 2:
                    if (callBack != null) {
                        callBack.close(-1014);
                    }
                    Log.i("ConnectionListener", "onDisconnected == 2");
                    break;
            }
        }
    };

    public ChatEMConnectionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConnected() {
        // 连接成功
        Log.i("ConnectionListener", "onConnected == ");
    }

    @Override
    public void onDisconnected(int error) {
        Log.i("ConnectionListener", "onDisconnected == " + error);
        if (error == -1023) {
            // 显示帐号已经被移除
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
            Log.i("ConnectionListener", "onDisconnected == 1");
        } else if (error == -1014) {
            // 显示帐号在其他设备登陆
            Log.i("ConnectionListener", "onDisconnected == 2");
            Message msg = Message.obtain();
            msg.what = 2;
            handler.sendMessage(msg);
        } else {
            Log.i("ConnectionListener", "onDisconnected == 3");
            if (NetUtils.hasNetwork(context)) {
                //连接不到聊天服务器
            }
        }
    }

    public interface ReStartCallBack {
        void close(int code);
    }

    public void setCallBack(ReStartCallBack callBack) {
        this.callBack = callBack;
    }

    public ReStartCallBack getCallBack() {
        return callBack;
    }

}
