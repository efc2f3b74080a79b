// Stand-in for anko-sqlite (org.jetbrains.anko.db), not served here: builds a SELECT on one table.
// whereArgs turns each {name} placeholder into a bound argument; whereSimple takes ? placeholders.
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class SelectQueryBuilder(private val db: SQLiteDatabase, val tableName: String) {

    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private val orderBy = ArrayList<String>()
    private var limit: String? = null

    /** Selection with {name} placeholders, each replaced by a bound argument holding args[name]. */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val named = args.toMap()
        val bound = ArrayList<String>()
        // Each value is bound as a ? argument: Boolean as 1 or 0, anything else through
        // toString(). Anko's whereArgs instead writes numbers as they are and strings quoted, with
        // ' doubled, into the SQL text.
        val text = PLACEHOLDER.replace(select) { match ->
            val name = match.groupValues[1]
            val value = named[name] ?: throw IllegalStateException("Can't find a value for key $name")
            bound.add(
                when (value) {
                    is Boolean -> if (value) "1" else "0"
                    else -> value.toString()
                }
            )
            "?"
        }
        selection = text
        selectionArgs = bound.toTypedArray()
        return this
    }

    /** Selection with ? placeholders bound to args in order. */
    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        selection = select
        selectionArgs = arrayOf(*args)
        return this
    }

    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        orderBy.add("$value ${direction.name}")
        return this
    }

    fun limit(count: Int): SelectQueryBuilder {
        limit = count.toString()
        return this
    }

    /** Runs the query; the caller closes the cursor. */
    fun execInternal(): Cursor = db.query(
        false,
        tableName,
        null,
        selection,
        selectionArgs,
        null,
        null,
        if (orderBy.isEmpty()) null else orderBy.joinToString(", "),
        limit
    )

    /** Runs the query, hands the cursor to f and closes it. */
    inline fun <T> exec(f: Cursor.() -> T): T = execInternal().use { it.f() }

    private companion object {
        val PLACEHOLDER = Regex("\\{([^{}]+)\\}")
    }
}
