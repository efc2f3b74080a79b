/*
 * Keeps one process-wide SQLite helper for the places_search_history table, created lazily from
 * the application context and reached through Context.database. onCreate builds the full version-4
 * schema in one step. onUpgrade appends the columns an older file lacks, so both paths end with
 * the same set of columns.
 */
@file:JvmName("DataBaseOpenHelperKt")

package com.dorsatix.android.data.localstorage

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import org.jetbrains.anko.db.DEFAULT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.REAL
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable

class DatabaseOpenHelper(ctx: Context) :
    ManagedSQLiteOpenHelper(ctx, "db", null, 4) {
    companion object {

        /**
         * Held for the life of the process, and built from the application context so no Activity
         * is kept alive.
         */
        private var instance: DatabaseOpenHelper? = null
        /**
         * Synchronized so that two threads calling for the first time at once still create only
         * one helper.
         */
        @Synchronized
        fun getInstance(ctx: Context): DatabaseOpenHelper {
            if (instance == null) {
                instance =
                    DatabaseOpenHelper(ctx.applicationContext)
            }
            return instance!!
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.createTable(
            "places_search_history",
            true,
            "date" to INTEGER + PRIMARY_KEY + UNIQUE,
            "name" to TEXT,
            "latitude" to REAL,
            "longitude" to REAL,
            "description" to TEXT + DEFAULT("''"),
            "house" to TEXT,
            "delivery" to INTEGER + DEFAULT("0")
        )
    }

    /**
     * For example, oldVersion 2 and newVersion 4 skip the first step, then add house and then
     * delivery.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Every schema step between the stored and the new version is applied in turn
        if (oldVersion < 2 && newVersion >= 2) {

            db.execSQL("ALTER TABLE places_search_history ADD COLUMN description TEXT DEFAULT ''")
        }
        if (oldVersion < 3 && newVersion >= 3) {

            db.execSQL("ALTER TABLE places_search_history ADD COLUMN house TEXT")
        }
        if (oldVersion < 4 && newVersion >= 4) {

            db.execSQL("ALTER TABLE places_search_history ADD COLUMN delivery INTEGER DEFAULT 0")
        }
    }
}

val Context.database: DatabaseOpenHelper get() = DatabaseOpenHelper.getInstance(applicationContext)
