package com.fenvaro.photos.gallery.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An album: a MediaStore bucket with its folder path. (The gallery area's class; only what the camera uses.) */
public class AlbumItem implements Parcelable {
    public final long bucketId;
    public final String name;
    public final String path;

    public AlbumItem(long bucketId, String name, String path) {
        this.bucketId = bucketId;
        this.name = name;
        this.path = path;
    }

    protected AlbumItem(Parcel in) {
        this(in.readLong(), in.readString(), in.readString());
    }

    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel in) {
            return new AlbumItem(in);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bucketId);
        dest.writeString(name);
        dest.writeString(path);
    }
}
