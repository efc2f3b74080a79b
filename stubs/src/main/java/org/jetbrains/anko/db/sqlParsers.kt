// Stand-in for anko-sqlite (org.jetbrains.anko.db), not served here: reads cursor rows through a
// RowParser.
package org.jetbrains.anko.db

import android.database.Cursor

private fun Cursor.readRow(): Array<Any?> = Array(columnCount) { i ->
    when (getType(i)) {
        Cursor.FIELD_TYPE_NULL -> null
        Cursor.FIELD_TYPE_INTEGER -> getLong(i)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
        Cursor.FIELD_TYPE_STRING -> getString(i)
        Cursor.FIELD_TYPE_BLOB -> getBlob(i)
        else -> null
    }
}

/** Every row from the current cursor position on (the cursor is not closed). */
fun <T : Any> Cursor.parseList(parser: RowParser<T>): List<T> {
    // Anko's parseList closes the cursor when it is done. This one leaves that to the caller, as
    // exec's use does.
    val list = ArrayList<T>(count)
    if (!moveToFirst()) {
        return list
    }
    do {
        list.add(parser.parseRow(readRow()))
    } while (moveToNext())
    return list
}
