/*
 * Callback contract that reports whether a group's data changed, along with that group.
 */
package com.torbelio.dream.chat.listener;

import com.torbelio.dream.chat.model.Group;

public interface ChangedListener {
    void isChanged(boolean isChanged, Group group);
}
