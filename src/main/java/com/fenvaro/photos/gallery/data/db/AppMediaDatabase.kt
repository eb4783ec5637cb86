/*
 * Declares a Room database whose single accessor returns a MediaDao.
 */
package com.fenvaro.photos.gallery.data.db

import androidx.room.RoomDatabase
import app.gallery.dao.MediaDao

abstract class AppMediaDatabase : RoomDatabase() {
    abstract fun getMediaDao(): MediaDao
}
