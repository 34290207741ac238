// Stand-in for the Easemob chat SDK 2.x EMConnectionListener (relay session up / ended).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
