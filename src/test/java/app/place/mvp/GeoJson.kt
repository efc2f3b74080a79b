/*
 * Builds canned geocoder JSON replies: item i sits at longitude 37.6 + i/100 and latitude 55.7 +
 * i/100, written longitude first. An item gets a house component only when its house is non-null.
 */
package app.place.mvp

/** Geocoder replies (JSON format): each item is a name, a description and maybe a house number. */
object GeoJson {
    fun found(vararg items: Triple<String, String, String?>) = """{"response":{"GeoObjectCollection":{"featureMember":[${
        items.mapIndexed { i, (name, description, house) ->
            """{"GeoObject":{"name":"$name","description":"$description","Point":{"pos":"${37.6 + i / 100.0} ${55.7 + i / 100.0}"},
            "metaDataProperty":{"GeocoderMetaData":{"Address":{"Components":[{"kind":"street","name":"$name"}${
                if (house != null) """,{"kind":"house","name":"$house"}""" else ""}]}}}}}"""
        }.joinToString(",")}]}}}"""
}
