/*
 * Tests of the place search history in DatabaseWrapper. They write GeoCodeMock places under both
 * delivery flags and read them back as a list, with a limit, and by name.
 */
package com.dorsatix.android.data.localstorage

import com.dorsatix.android.AppTest
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The place search history: kept per delivery flag, newest first, one row per name. */
class DatabaseWrapperTest : AppTest() {

    /**
     * Every place shares the same coordinates, city and house, so only the name tells the rows
     * apart.
     */
    private fun place(name: String) = GeoCodeMock(name, 55.5, 37.25, false, "Moscow", "7")

    /** Rows are keyed by their time in ms: the next one is written a millisecond later. */
    private fun nextMillisecond() = System.currentTimeMillis().let { now -> waitFor { System.currentTimeMillis() > now } }

    @Test
    fun historyIsNewestFirstAndFoundByName() {
        val db = DatabaseWrapper()
        db.putSearchPlace(place("Garden street 7"), false)
        nextMillisecond()
        db.putSearchPlace(place("River lane 3"), false)
        nextMillisecond()
        db.putSearchPlace(place("Garden street 7"), false)
        db.putSearchPlace(place("Hill road 1"), true)

        assertEquals(listOf("River lane 3", "Garden street 7"), db.getLastSearchPlaces(forDelivery = false).map { it.text })
        // With a limit of 1, only the first entry of the newest-first list comes back.
        assertEquals(listOf("River lane 3"), db.getLastSearchPlaces(1, false).map { it.text })
        assertEquals(listOf("Hill road 1"), db.getLastSearchPlaces(forDelivery = true).map { it.text })

        val found = db.getLastSearchPlaceByName("River lane 3", false)!!
        assertEquals(55.5, found.latitude, 0.0)
        assertEquals(37.25, found.longitude, 0.0)
        assertEquals("Moscow", found.description())
        assertEquals("7", found.house)
        // A history row read back is expected to have itemType 1.
        assertEquals(1, found.itemType)
        // A name saved with forDelivery false is not found under forDelivery true.
        assertNull(db.getLastSearchPlaceByName("River lane 3", true))
    }
}
