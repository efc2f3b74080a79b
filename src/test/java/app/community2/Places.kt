/*
 * Builds the JSON answers shared by the place tests: a one-result geocoder answer, a single-page
 * list, and a place item whose memberStatus is added only when given.
 */
package app.community2

/** Server answers shared by the place tests. */
object Places {
    /**
     * The position string lists longitude first, 37.61 then 55.75, matching the geocode query
     * asserted in SelectWorkplaceTest.
     */
    const val GEOCODE = """{"response":{"GeoObjectCollection":{"featureMember":[{"GeoObject":{
        "name":"Tverskaya street, 7","description":"Moscow, Russia","Point":{"pos":"37.61 55.75"}}}]}}}"""

    /**
     * Always a single page whose totalCount is the number of items given.
     */
    fun page(vararg items: String) =
        """{"status":200,"result":{"items":[${items.joinToString(",")}],"_meta":{"pageCount":1,"totalCount":${items.size},"currentPage":1}}}"""

    fun place(id: String, title: String, communityId: String, memberStatus: String? = null) =
        """{"id":"$id","title":"$title","distance":120,"community":{"id":"$communityId","title":"$title","type":{"title":"House","code":"PLACE"}${
            if (memberStatus != null) ""","memberStatus":"$memberStatus"""" else ""}}}"""
}
