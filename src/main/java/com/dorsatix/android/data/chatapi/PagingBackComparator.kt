/*
 * Sorts BaseMessage items newest-first by millisecond creation time, the same order as
 * FetchLastMessagesComparator.
 */
package com.dorsatix.android.data.chatapi

import java.util.Comparator

class PagingBackComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
                return compareValues((o2 as BaseMessage).createdAt.time, (o1 as BaseMessage).createdAt.time)
        }
}
