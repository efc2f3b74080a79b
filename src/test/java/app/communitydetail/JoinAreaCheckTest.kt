/*
 * Checks the point-in-polygon test behind joining a place: a geometry is set on a copied address,
 * read back as a GeoJSON polygon, and three device positions are tested against it. The polygon
 * has an outer ring and one hole, and only points between the two count as inside.
 */
package app.communitydetail

import app.util2.GeoUtils
import com.cocoahero.android.geojson.Polygon
import com.cocoahero.android.geojson.Position
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.model.place.Address
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlinx.coroutines.runBlocking

/**
 * MAP_OPEN: the join goes on only from inside the place's area. The presenter sets the place
 * geometry on a copy of the community address and checks the device position against its GeoJSON;
 * here the area is a polygon with a hole ring.
 */
class JoinAreaCheckTest : AppTest() {

    /**
     * The cast holds only if the geometry comes back as a Polygon; otherwise the test class fails
     * when it is constructed.
     */
    private val area = Address("Lenina 1", null, 55.75, 37.61).copy().apply {
        setGeoWithPadding(JsonParser.parseString("""{"type":"Polygon","coordinates":[
            [[37.60,55.74],[37.64,55.74],[37.64,55.77],[37.60,55.77],[37.60,55.74]],
            [[37.62,55.75],[37.63,55.75],[37.63,55.76],[37.62,55.76],[37.62,55.75]]]}"""))
    }.getGeoJson() as Polygon

    private fun inside(latitude: Double, longitude: Double) =
        runBlocking { GeoUtils.isInsidePolygon(Position(latitude, longitude), area) }

    @Test
    fun onlyAPointInTheOuterRingAndOutsideItsHoleIsInside() {
        // 55.745, 37.605 lies in the outer ring (55.74–55.77, 37.60–37.64) and outside the hole
        // (55.75–55.76, 37.62–37.63); 55.80 is north of the ring; 55.755, 37.625 falls inside the
        // hole.
        assertEquals(listOf(true, false, false),
            listOf(inside(55.745, 37.605), inside(55.80, 37.61), inside(55.755, 37.625)))
    }
}
