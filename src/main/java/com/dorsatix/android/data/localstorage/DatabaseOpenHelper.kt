@file:JvmName("DataBaseOpenHelperKt")

package com.dorsatix.android.data.localstorage

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import bg.b_2
import bg.c_2
import bg.n_2

/**
 * Version 4 must stay in step with the highest step in onUpgrade, or installed copies never get
 * the newer columns.
 */
class DatabaseOpenHelper(ctx: Context) :
    c_2(ctx, "db", null, 4) {
    companion object {

        private var instance: DatabaseOpenHelper? = null
        @Synchronized
        fun getInstance(ctx: Context): DatabaseOpenHelper {
            // Keeping only the application context means the shared helper never holds an Activity
            // alive.
            if (instance == null) {
                instance =
                    DatabaseOpenHelper(ctx.applicationContext)
            }
            return instance!!
        }
    }

    /**
     * A fresh install creates the table with all columns at once, so onUpgrade never runs for it.
     */
    override fun onCreate(db: SQLiteDatabase) {
        b_2.c(
            db,
            "places_search_history",
            true,
            "date" to n_2.b().a(
                n_2.c()
            ).a(n_2.f()),
            "name" to n_2.e(),
            "latitude" to n_2.d(),
            "longitude" to n_2.d(),
            "description" to n_2.e().a(
                n_2
                    .a("''")
            ),
            "house" to n_2.e(),
            "delivery" to n_2.b().a(
                n_2.a("0")
            )
        )
    }

    /**
     * Each step checks its own bound, so a jump from 1 to 4 adds description, house and delivery
     * in that order.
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
