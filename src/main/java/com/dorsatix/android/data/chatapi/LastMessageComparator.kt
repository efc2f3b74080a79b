/*
 * Orders Matrix events oldest-first by origin server timestamp; any item that is not an Event
 * fails the cast.
 */
package com.dorsatix.android.data.chatapi

import java.util.Comparator
import org.matrix.androidsdk.rest.model.Event

class LastMessageComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Event).originServerTs, (o2 as Event).originServerTs)
    }
}
