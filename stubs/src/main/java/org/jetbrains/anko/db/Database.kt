// Stand-in for anko-sqlite (org.jetbrains.anko.db), not served here: table creation, insert and select
// on a SQLiteDatabase. Values always go to SQLite as bound arguments (ContentValues or selection args).
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

private fun quoteName(name: String) = "`" + name.replace("`", "``") + "`"

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS " else ""
    val columnsText = columns.joinToString(", ") { (name, type) -> quoteName(name) + " " + type.render() }
    execSQL("CREATE TABLE $ifNotExistsText${quoteName(tableName)}($columnsText)")
}

internal fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, value)
            is Byte -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Short -> values.put(key, value)
            is String -> values.put(key, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }
    return values
}

/** Inserts one row; returns its row id, or -1 on failure. */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, values.toContentValues())

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)
