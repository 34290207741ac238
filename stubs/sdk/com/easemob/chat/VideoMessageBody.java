// Stand-in for the Easemob chat SDK 2.x VideoMessageBody (relay body {"remoteUrl","thumbnailUrl","length","fileLength"}).
package com.easemob.chat;

import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMessageBody extends FileMessageBody {
    String localThumb;
    String thumbnailUrl;
    private final int length;
    private final long fileLength;

    public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
        super(videoFile);
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("remoteUrl", remoteUrl).put("thumbnailUrl", thumbnailUrl)
                .put("length", length).put("fileLength", fileLength);
    }
}
