package com.elririx.feedvideo.box

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.elririx.feedvideo.App

/**
 * One row per app start; startTime of the last row is how many times the app has been opened.
 */
class AppEntity(val id: Long = 0, val startTime: Long = 0) {

    private class Box(ctx: Context) : SQLiteOpenHelper(ctx, "box.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE AppEntity (id INTEGER PRIMARY KEY AUTOINCREMENT, startTime INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    companion object {
        /**
         * An empty entity (startTime 0) before the first start is counted.
         */
        fun getLastEntity(): AppEntity = Box(App.getInstance()).use { box ->
            box.readableDatabase.rawQuery("SELECT id, startTime FROM AppEntity ORDER BY id DESC LIMIT 1", null).use {
                if (it.moveToFirst()) AppEntity(it.getLong(0), it.getLong(1)) else AppEntity()
            }
        }

        /**
         * Called by App at each start.
         */
        fun countStart() = Box(App.getInstance()).use {
            it.writableDatabase.execSQL("INSERT INTO AppEntity (startTime) SELECT IFNULL(MAX(startTime), 0) + 1 FROM AppEntity")
        }
    }
}
