// Stand-in for anko-sqlite (org.jetbrains.anko.db), not served here: sort direction for orderBy.
package org.jetbrains.anko.db

enum class SqlOrderDirection {
    ASC,
    DESC
}
