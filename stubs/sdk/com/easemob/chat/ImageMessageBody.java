// Stand-in for the Easemob chat SDK 2.x ImageMessageBody (relay body {"remoteUrl","thumbnailUrl"}).
package com.easemob.chat;

import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageBody extends FileMessageBody {
    String thumbnailUrl;

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("remoteUrl", remoteUrl).put("thumbnailUrl", thumbnailUrl);
    }
}
