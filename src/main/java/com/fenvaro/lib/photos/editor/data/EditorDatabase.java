/*
 * Room database exposing the BackgroundDao for stored background data.
 */
package com.fenvaro.lib.photos.editor.data;

import androidx.room.RoomDatabase;

import app.background.db.BackgroundDao;

public abstract class EditorDatabase extends RoomDatabase {
    public abstract BackgroundDao backgroundDao();

}
