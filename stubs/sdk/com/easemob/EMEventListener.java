// Stand-in for the Easemob chat SDK 2.x EMEventListener (events are delivered on the main looper).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
