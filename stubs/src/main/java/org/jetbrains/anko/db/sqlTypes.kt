// Stand-in for anko-sqlite (org.jetbrains.anko.db), not served here: column types and modifiers for
// createTable, e.g. INTEGER + PRIMARY_KEY + UNIQUE.
package org.jetbrains.anko.db

interface SqlType {
    val name: String
    val modifier: String?

    /** The column type as written in CREATE TABLE. */
    fun render(): String

    operator fun plus(m: SqlTypeModifier): SqlType
}

interface SqlTypeModifier {
    val modifier: String
}

private class SqlTypeImpl(override val name: String, override val modifier: String? = null) : SqlType {

    override fun render(): String = if (modifier == null) name else "$name $modifier"

    override fun plus(m: SqlTypeModifier): SqlType =
        SqlTypeImpl(name, if (modifier == null) m.modifier else "$modifier ${m.modifier}")
}

private class SqlTypeModifierImpl(override val modifier: String) : SqlTypeModifier

val INTEGER: SqlType = SqlTypeImpl("INTEGER")
val REAL: SqlType = SqlTypeImpl("REAL")
val TEXT: SqlType = SqlTypeImpl("TEXT")

val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifierImpl("PRIMARY KEY")
val NOT_NULL: SqlTypeModifier = SqlTypeModifierImpl("NOT NULL")
val UNIQUE: SqlTypeModifier = SqlTypeModifierImpl("UNIQUE")

/** Column default; value is SQL as written (e.g. "''" or "0"). */
fun DEFAULT(value: String): SqlTypeModifier = SqlTypeModifierImpl("DEFAULT $value")
