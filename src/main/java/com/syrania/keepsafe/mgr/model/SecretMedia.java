/*
 * A plain record filled field by field from a media row; the getters return thumbPath and image as
 * stored.
 */
package com.syrania.keepsafe.mgr.model;

/**
 * One stored photo or video: its files, its album and, in the trash, when it was deleted.
 */
public class SecretMedia {
    public String albumKey;
    public String path;
    public String thumbPath;
    public boolean image;
    public long deleteTime;

    public String getThumbPath() {
        return thumbPath;
    }

    public boolean isImage() {
        return image;
    }
}
