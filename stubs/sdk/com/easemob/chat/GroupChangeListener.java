// Stand-in for the Easemob chat SDK 2.x GroupChangeListener (the relay sends no group-change events).
package com.easemob.chat;

public interface GroupChangeListener {
}
