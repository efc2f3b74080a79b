/*
 * Geocodes in both directions over HTTP. Both public calls go through request, which builds the
 * query URL, runs the call synchronously on the calling thread and maps each feature member of the
 * JSON answer through parse. A lookup by point asks for one result and takes the first; a text
 * search asks for up to ten. Because execute blocks, callers must stay off the Android main
 * thread.
 */
package com.dorsatix.android.data.location.yandexapi

import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * HTTP geocoder (JSON format): a point "longitude,latitude" gives the nearest address, a text gives
 * matching addresses. Any failure gives null or an empty list.
 */
class GeoApi : IGeoApi {
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    companion object {
        // Read once, when the class is loaded; when the system property is set, it replaces the
        // default endpoint.
        val GEOCODER_URL = System.getProperty("geocoder.url") ?: "https://geocode-maps.yandex.ru/1.x/"
    }

    /**
     * The geocode parameter takes the point longitude first, then latitude.
     */
    override fun findGeoCodeByPosition(longitude: Double, latitude: Double): GeoCodeMock? =
        request("$longitude,$latitude", 1)?.firstOrNull()

    override fun findGeoCodesByTextQuery(query: String): List<GeoCodeMock> =
        request(query, 10) ?: emptyList()

    private fun request(geocode: String, results: Int): List<GeoCodeMock>? {
        val url = HttpUrl.get(GEOCODER_URL).newBuilder()
            .addQueryParameter("apikey", App.mContext.getString(R.string.mapkit_api_key))
            .addQueryParameter("format", "json")
            .addQueryParameter("lang", "ru_RU")
            .addQueryParameter("results", results.toString())
            .addQueryParameter("geocode", geocode)
            .build()
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return null
                // Any missing key, wrong type or absent body along this path throws and ends in
                // the catch, so one malformed member fails the whole list instead of being
                // skipped.
                JsonParser.parseString(response.body()!!.string()).asJsonObject
                    .getAsJsonObject("response")
                    .getAsJsonObject("GeoObjectCollection")
                    .getAsJsonArray("featureMember")
                    .map { parse(it.asJsonObject.getAsJsonObject("GeoObject")) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun parse(geoObject: JsonObject): GeoCodeMock {
        // pos is "longitude latitude" split on the space: "37.6 55.7" gives pos[0] as the
        // longitude 37.6 and pos[1] as the latitude 55.7.
        val pos = geoObject.getAsJsonObject("Point").get("pos").asString.trim().split(" ")
        // The house is the name of the first address component of kind house; missing metadata or
        // no such component leaves it null.
        val house = geoObject.getAsJsonObject("metaDataProperty")
            ?.getAsJsonObject("GeocoderMetaData")
            ?.getAsJsonObject("Address")
            ?.getAsJsonArray("Components")
            ?.map { it.asJsonObject }
            ?.firstOrNull { it.get("kind")?.asString == "house" }
            ?.get("name")?.asString
        // Results from the server are marked as not from history, so getItemType gives 0 for them.
        return GeoCodeMock(
            geoObject.get("name").asString,
            pos[1].toDouble(),
            pos[0].toDouble(),
            false,
            geoObject.get("description")?.asString,
            house
        )
    }
}
