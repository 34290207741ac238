package com.torbelio.dream.chat.widget.chatrow;

import com.easemob.chat.EMMessage;

/**
 * Provider for implement custom chat row
 */
public interface EaseCustomChatRowProvider {
    
    /**
     * to get customized view type,can contain multiple types
     * @param message
     * @return
     */
    int getCustomChatRowType(EMMessage message);
    
    /**
     * get type count
     * @return
     */
    int getCustomChatRowTypeCount();
}
