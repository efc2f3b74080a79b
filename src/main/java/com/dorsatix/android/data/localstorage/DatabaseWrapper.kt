/*
 * Stores recent place searches in places_search_history, split into a delivery list and a
 * non-delivery list by a delivery column holding 1 or 0. Each reader runs an Anko select on the
 * readable database, maps the rows to GeoCodeMock through SearchPlaceHistoryParser and closes the
 * cursor on every path. putSearchPlace checks for the name in the same list first, so a name is
 * stored at most once per list.
 */
package com.dorsatix.android.data.localstorage

import android.os.Build

import org.jetbrains.anko.db.RowParser
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select

import com.dorsatix.android.App
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock

class DatabaseWrapper : IDatabase {

    /**
     * Returns at most limit rows, newest first, because date holds the insert time in
     * milliseconds.
     */
    override fun getLastSearchPlaces(limit: Int, forDelivery: Boolean): List<GeoCodeMock> {
        val query = App.contextOrFail.database.readableDatabase.select("places_search_history")
            .whereSimple("delivery=?", (if (forDelivery) 1 else 0).toString())
            .orderBy("date", SqlOrderDirection.DESC)
            .limit(limit)
        val parser = SearchPlaceHistoryParser()
        val cursor = query.execInternal()
        // Cursor can only be used as a Closeable from API 16 on
        return if (Build.VERSION.SDK_INT >= 16) {
            cursor.use { it.parseList(parser) }
        } else {
            try {
                cursor.parseList(parser)
            } finally {
                // A failure while closing is swallowed so it cannot replace the parsed list or a
                // parse exception.
                try {
                    cursor.close()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Looks for an exact name match in the chosen list. whereArgs fills the {address} and
     * {forDelivery} placeholders, and the method returns only the first matching row, or null.
     */
    override fun getLastSearchPlaceByName(address: String, forDelivery: Boolean): GeoCodeMock? {
        val query = App.contextOrFail.database.readableDatabase.select("places_search_history")
            .whereArgs(
                "(name={address}) and (delivery={forDelivery})",
                "address" to address,
                "forDelivery" to if (forDelivery) 1 else 0
            )
        val parser = SearchPlaceHistoryParser()
        val cursor = query.execInternal()
        // Cursor can only be used as a Closeable from API 16 on
        val list = if (Build.VERSION.SDK_INT >= 16) {
            cursor.use { it.parseList(parser) }
        } else {
            try {
                cursor.parseList(parser)
            } finally {
                try {
                    cursor.close()
                } catch (e: Exception) {
                }
            }
        }
        return list.firstOrNull()
    }

    override fun putSearchPlace(geoCode: GeoCodeMock, forDelivery: Boolean) {
        val db = App.contextOrFail.database.writableDatabase

        if (getLastSearchPlaceByName(geoCode.text, forDelivery) != null) return

        db.insert(
            "places_search_history",
            "date" to System.currentTimeMillis(),
            "name" to geoCode.text,
            "latitude" to geoCode.latitude,
            "longitude" to geoCode.longitude,
            "description" to geoCode.description(),
            "house" to geoCode.house,
            "delivery" to (if (forDelivery) 1 else 0).toString()
        )
    }

    /**
     * Reads by position in the select-all row: 0 is date and is skipped, 1 to 5 are name,
     * latitude, longitude, description and house, and delivery is not read.
     */
    class SearchPlaceHistoryParser : RowParser<GeoCodeMock> {
        override fun parseRow(columns: Array<Any?>) =
            GeoCodeMock(
                columns[1] as String,
                columns[2] as Double,
                columns[3] as Double,
                true,
                columns[4] as String?,
                columns[5]  as String?
            )
    }

}
