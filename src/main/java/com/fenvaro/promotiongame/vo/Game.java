/*
 * Holds one game: its id, page URL, title, icon, ad URL and orientation. Gson fills the fields
 * from JSON keys, and the Parcel constructor with writeToParcel lets a Game travel between
 * components.
 */
package com.fenvaro.promotiongame.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A game entry parsed from JSON through the SerializedName names and passed between components as a
 * Parcelable.
 */
public class Game implements Parcelable {
    /**
     * Only these two values are valid for the orientation field; the IntDef has source retention,
     * so it is checked by lint only, not at runtime.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    @IntDef({ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    @SerializedName("id")
    private int mId;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("iconUrl")
    private String mIconUrl;

    @SerializedName("orientation")
    private int mOrientation;

    @SerializedName("adUrl")
    private String mAdUrl;

    /**
     * Only id and orientation are set; url, title, iconUrl and adUrl stay null until a setter or
     * Gson fills them.
     */
    public Game(int id,int orientation) {
        mId = id;
        mOrientation = orientation;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Game)) {
            return false;
        }
        Game game = (Game) obj;
        // Two games are equal only when both id and url match; TextUtils.equals treats two null
        // urls as equal.
        return TextUtils.equals(game.getUrl(), getUrl()) && game.getId() == getId();
    }

    @Override
    public int hashCode() {
        // Hashing on id alone stays consistent with equals, because equal games always share an
        // id. For example, id 7 with two different urls gives the same hash but the games are not
        // equal.
        return Integer.valueOf(getId()).hashCode();
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getId() {
        return mId;
    }

    public @Orientation int getOrientation() {
        return mOrientation;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setAdUrl(String mAdUrl) {
        this.mAdUrl = mAdUrl;
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setOrientation(@Orientation int mOrientation) {
        this.mOrientation = mOrientation;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in Game(Parcel): id, url, title, icon url,
        // orientation, ad url.
        out.writeInt(mId);
        out.writeString(mUrl);
        out.writeString(mTitle);
        out.writeString(mIconUrl);
        out.writeInt(mOrientation);
        out.writeString(mAdUrl);
    }

    public Game(Parcel in) {
        mId = in.readInt();
        mUrl = in.readString();
        mTitle = in.readString();
        mIconUrl = in.readString();
        mOrientation = in.readInt();
        mAdUrl = in.readString();
    }

    /**
     * Parcel uses this to rebuild a Game through Game(Parcel) and to allocate typed arrays.
     */
    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
