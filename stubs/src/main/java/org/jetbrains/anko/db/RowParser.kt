// Stand-in for anko-sqlite (org.jetbrains.anko.db), not served here: turns one row (its column values
// in order: null, Long, Double, String or ByteArray) into an object.
package org.jetbrains.anko.db

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}
