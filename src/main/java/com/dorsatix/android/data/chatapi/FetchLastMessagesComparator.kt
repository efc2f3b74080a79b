/*
 * Orders BaseMessage items newest-first by creation time in milliseconds, because the operands are
 * swapped.
 */
package com.dorsatix.android.data.chatapi

import java.util.Comparator

class FetchLastMessagesComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as BaseMessage).createdAt.time, (o1 as BaseMessage).createdAt.time)
    }
}
