package com.solreren.az.bean.rn;

import java.util.List;

/**
 * An album of the phone's media: id, name, cover and the media in it.
 */
public class MediaDirInfo {

    private String id;
    private String name;
    private String coverPath;
    private List<MediaInfo> mediaInfoList;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public void setMediaInfoList(List<MediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
    }
}
