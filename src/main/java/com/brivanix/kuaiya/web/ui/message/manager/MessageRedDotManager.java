package com.brivanix.kuaiya.web.ui.message.manager;

import com.brivanix.kuaiya.web.ui.message.clipboard.MessageClipboard;

/**
 * The red dot on the message entry, kept as the clipboard's unread flag.
 */
public class MessageRedDotManager {
    private static final MessageRedDotManager instance = new MessageRedDotManager();

    public static MessageRedDotManager getInstance() {
        return instance;
    }

    public void setShowRedDot(boolean show) {
        MessageClipboard.getInstance().setHasUnread(show);
    }
}
