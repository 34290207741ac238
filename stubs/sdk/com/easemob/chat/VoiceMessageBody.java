// Stand-in for the Easemob chat SDK 2.x VoiceMessageBody (relay body {"remoteUrl","length"}, length in seconds).
package com.easemob.chat;

import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessageBody extends FileMessageBody {
    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("remoteUrl", remoteUrl).put("length", length);
    }
}
