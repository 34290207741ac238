// Stand-in for the Easemob chat SDK 2.x MessageBody: base of the message bodies; read from / written to the relay's `body` JSON.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBody {
    abstract JSONObject toJson() throws JSONException;

    static String str(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    static MessageBody fromJson(EMMessage.Type type, JSONObject o) {
        switch (type) {
            case TXT:
                return new TextMessageBody(o.optString("text"));
            case IMAGE:
                ImageMessageBody image = new ImageMessageBody(null);
                image.remoteUrl = str(o, "remoteUrl");
                image.thumbnailUrl = str(o, "thumbnailUrl");
                return image;
            case VOICE:
                VoiceMessageBody voice = new VoiceMessageBody(null, o.optInt("length"));
                voice.remoteUrl = str(o, "remoteUrl");
                return voice;
            case VIDEO:
                VideoMessageBody video = new VideoMessageBody(null, null, o.optInt("length"), o.optLong("fileLength"));
                video.remoteUrl = str(o, "remoteUrl");
                video.thumbnailUrl = str(o, "thumbnailUrl");
                return video;
            // Location, file and command bodies become text holding the raw JSON here; the SDK has
            // its own body classes for those.
            default:
                return new TextMessageBody(o.toString());
        }
    }
}
