// Stand-in for the Easemob chat SDK 2.x TextMessageBody (relay body {"text":...}).
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("text", message);
    }

    /** The form Session.msgToSession reads back: {@code "txt":"<text>"}. */
    @Override
    public String toString() {
        return "\"txt\":" + JSONObject.quote(message);
    }
}
