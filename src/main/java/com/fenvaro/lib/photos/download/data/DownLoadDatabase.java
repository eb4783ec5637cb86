/*
 * Abstract Room database whose single member is an accessor for a DownloadDao, implemented by the
 * generated subclass.
 */
package com.fenvaro.lib.photos.download.data;

import androidx.room.RoomDatabase;

import app.sticker.dao.DownloadDao;

public abstract class DownLoadDatabase extends RoomDatabase {
    public abstract DownloadDao getDownLoadDao();
}
