/*
 * Holds one media item's id, file path, MIME type and size. Only path can be read back; the other
 * fields have setters only.
 */
package com.solreren.az.bean.rn;

public class MediaInfo {

    private int mediaId;
    private String path;
    private String mimeType;
    private long size;

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
