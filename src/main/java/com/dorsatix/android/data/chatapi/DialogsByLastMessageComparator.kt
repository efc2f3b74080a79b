/*
 * Orders BaseDialog items newest-first by last message time; a dialog without a last message
 * throws.
 */
package com.dorsatix.android.data.chatapi

import java.util.Comparator

class DialogsByLastMessageComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as BaseDialog).lastMessage!!.createdAt, (o1 as BaseDialog).lastMessage!!.createdAt)
    }
}
