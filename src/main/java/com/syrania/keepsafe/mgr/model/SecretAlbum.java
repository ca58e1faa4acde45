/*
 * Holds an album's key and media count and travels between components as a Parcelable. Deleting
 * all media goes through MediaManager for rows and files, then zeroes the local count, since the
 * object does not otherwise follow the table. The parcel writes the key and then the count, and
 * CREATOR reads them back in that order.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrania.keepsafe.mgr.MediaManager;

public class SecretAlbum implements Parcelable {
    public String albumKey;
    public int mediaCount;

    public SecretAlbum(String albumKey, int mediaCount) {
        this.albumKey = albumKey;
        this.mediaCount = mediaCount;
    }

    // Deletes every media of this album, rows and files.
    public void deleteAllMedia() {
        MediaManager.getInstance().deleteAlbumMedia(albumKey);
        mediaCount = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumKey);
        dest.writeInt(mediaCount);
    }

    public static final Creator<SecretAlbum> CREATOR = new Creator<SecretAlbum>() {
        @Override
        public SecretAlbum createFromParcel(Parcel in) {
            return new SecretAlbum(in.readString(), in.readInt());
        }

        @Override
        public SecretAlbum[] newArray(int size) {
            return new SecretAlbum[size];
        }
    };
}
