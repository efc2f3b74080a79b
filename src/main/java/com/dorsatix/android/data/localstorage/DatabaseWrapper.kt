package com.dorsatix.android.data.localstorage

import android.os.Build

import bg.b_2
import bg.d_2
import bg.h_2
import bg.i_2

import com.dorsatix.android.App
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock

class DatabaseWrapper : IDatabase {

    override fun getLastSearchPlaces(limit: Int, forDelivery: Boolean): List<GeoCodeMock> {
        val query = b_2.e(App.contextOrFail.database.readableDatabase, "places_search_history")
            .f("delivery=?", (if (forDelivery) 1 else 0).toString())
            .d("date", h_2.DESC)
            .c(limit)
        val parser = SearchPlaceHistoryParser()
        // Rows come newest first by date, limited to the requested count, filtered on the 0 or 1
        // delivery flag.
        val cursor = query.a()
        // Cursor can only be used as a Closeable from API 16 on
        return if (Build.VERSION.SDK_INT >= 16) {
            cursor.use { i_2.b(it, parser) }
        } else {
            try {
                i_2.b(cursor, parser)
            } finally {
                // Failures while closing are ignored so they cannot replace the parse result or
                // the original error.
                try {
                    cursor.close()
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun getLastSearchPlaceByName(address: String, forDelivery: Boolean): GeoCodeMock? {
        // Matching on exact name within the same delivery flag lets one address be stored once for
        // delivery and once otherwise.
        val query = b_2.e(App.contextOrFail.database.readableDatabase, "places_search_history")
            .e(
                "(name={address}) and (delivery={forDelivery})",
                "address" to address,
                "forDelivery" to if (forDelivery) 1 else 0
            )
        val parser = SearchPlaceHistoryParser()
        val cursor = query.a()
        // Cursor can only be used as a Closeable from API 16 on
        val list = if (Build.VERSION.SDK_INT >= 16) {
            cursor.use { i_2.b(it, parser) }
        } else {
            try {
                i_2.b(cursor, parser)
            } finally {
                try {
                    cursor.close()
                } catch (e: Exception) {
                }
            }
        }
        // Null when no row matches; if several match, whichever the cursor yields first wins.
        return list.firstOrNull()
    }

    override fun putSearchPlace(geoCode: GeoCodeMock, forDelivery: Boolean) {
        val db = App.contextOrFail.database.writableDatabase

        // A name already stored for this flag is kept as is, so repeats neither add a row nor
        // refresh its date.
        if (getLastSearchPlaceByName(geoCode.text, forDelivery) != null) return

        b_2.d(
            db,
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
     * Column indexes follow the creation order in onCreate: 0 is date, 1 name, 2 latitude, 3
     * longitude, 4 description, 5 house.
     */
    class SearchPlaceHistoryParser : d_2<GeoCodeMock> {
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
