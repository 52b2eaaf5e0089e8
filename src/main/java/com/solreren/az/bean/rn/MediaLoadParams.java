/*
 * Serializable set of options for a media pick, with a getter and setter for each: item limit,
 * single selection, camera, mime type, GIF, clipping, circle clip, original picture and
 * compression. Defaults are maxNum 9, mimeType 1 and every flag false.
 */
package com.solreren.az.bean.rn;

import java.io.Serializable;

public class MediaLoadParams implements Serializable {

    /**
     * Copies the static default when each instance is created, so changing DEFAULT_MAX_SELECT_NUM
     * affects only objects made afterwards. The static is set at class load, before any instance
     * exists, even though it is declared below.
     */
    private int maxNum = DEFAULT_MAX_SELECT_NUM;
    private boolean showCamera;
    private boolean isSelectSingle;
    /**
     * Defaults to 1; no other values are defined in this class.
     */
    private int mimeType = 1;
    private boolean needGif;
    /**
     * Public and not final, so any code can change the starting maxNum for instances created
     * later.
     */
    public static int DEFAULT_MAX_SELECT_NUM = 9;
    private boolean clipPhoto;
    private boolean showClipCircle;
    private boolean originalPicture;
    private boolean startCompression;

    public boolean isSelectSingle() {
        return isSelectSingle;
    }

    /**
     * Independent of maxNum: selecting single does not change the stored limit.
     */
    public void setSelectSingle(boolean selectSingle) {
        isSelectSingle = selectSingle;
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * No range check, so zero or negative values are stored as given.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isNeedGif() {
        return needGif;
    }

    public void setNeedGif(boolean needGif) {
        this.needGif = needGif;
    }

    public boolean isClipPhoto() {
        return clipPhoto;
    }

    public void setClipPhoto(boolean clipPhoto) {
        this.clipPhoto = clipPhoto;
    }

    public boolean isShowClipCircle() {
        return showClipCircle;
    }

    public void setShowClipCircle(boolean showClipCircle) {
        this.showClipCircle = showClipCircle;
    }

    public boolean isOriginalPicture() {
        return originalPicture;
    }

    public void setOriginalPicture(boolean originalPicture) {
        this.originalPicture = originalPicture;
    }

    public boolean isStartCompression() {
        return startCompression;
    }

    public void setStartCompression(boolean startCompression) {
        this.startCompression = startCompression;
    }
}
