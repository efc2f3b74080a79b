// Stand-in for anko-sqlite (org.jetbrains.anko.db), not served here: base of the app's open helper.
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Anko's helper also has use { }, which opens the database and closes it after the outermost call;
 * this one has no such method.
 */
abstract class ManagedSQLiteOpenHelper(
    ctx: Context,
    name: String?,
    factory: SQLiteDatabase.CursorFactory? = null,
    version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version)
