/*
 * Orders BaseMessage items newest-first by comparing their creation Dates in reverse.
 */
package com.dorsatix.android.data.chatapi

import java.util.Comparator

class SortedMessagesComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as BaseMessage).createdAt, (o1 as BaseMessage).createdAt)
    }
}
