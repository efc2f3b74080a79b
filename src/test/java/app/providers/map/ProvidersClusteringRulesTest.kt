/*
 * Plain unit tests of the distance-based clustering set up as on the providers map, with no
 * Android views. clusters builds a DistanceBasedAlgorithm around ClusterGroupFactory, adds one
 * ClusterItem per named position and asks for the clusters of the area that screenAt computes for
 * a zoom. names turns each result into a comparable string: a lone pin gives its value, and a
 * group gives its items' values joined by "+". The tests check that nearby providers merge at city
 * zoom and split at street zoom, and which group a provider in reach of two others joins.
 */
package app.providers.map

import geo.ClusterItem
import geo.ConsentItem
import geo.LatLng
import geo.VisibleRect
import map.cluster.DefaultAlgorithmParameter
import map.cluster.DistanceBasedAlgorithm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.cos
import kotlin.math.pow

/**
 * Rules: the providers map clusters its pins as ProvidersMapFragment sets it up (distance-based
 * algorithm, ClusterGroupFactory, one ClusterItem per provider, the visible area of the camera).
 */
class ProvidersClusteringRulesTest {

    /** The area a 360 x 640 dp screen shows around central Moscow at [zoom] (256 dp tiles). */
    private fun screenAt(zoom: Int): DefaultAlgorithmParameter {
        // The world is 256·2^zoom dp wide, so a 360 dp screen spans this share of 360°. At zoom 12
        // that is 129600 / 1048576 ≈ 0.1236°.
        val lngSpan = 360.0 * 360 / (256 * 2.0.pow(zoom))
        // Scales by the 640/360 aspect ratio and by cos(55.75°) ≈ 0.563 for the latitude. At zoom
        // 12 this gives about 0.1236 · 1.778 · 0.563 ≈ 0.124°.
        val latSpan = lngSpan * 640 / 360 * cos(Math.toRadians(55.75))
        // The rectangle is given north-west corner first, then south-east, centred on 55.75,
        // 37.61.
        return DefaultAlgorithmParameter(
            VisibleRect(LatLng(55.75 + latSpan / 2, 37.61 - lngSpan / 2), LatLng(55.75 - latSpan / 2, 37.61 + lngSpan / 2)), zoom)
    }

    private fun clusters(zoom: Int, vararg providers: Pair<String, LatLng>): Set<ConsentItem> =
        DistanceBasedAlgorithm(ClusterGroupFactory()).run {
            addItems(providers.map { ClusterItem(it.second, it.first) })
            getClusters(screenAt(zoom))
        }

    /**
     * Returns a set, so the order in which clusters come back does not matter, while the order of
     * items inside a group does (for example "mid+east").
     */
    private fun Set<ConsentItem>.names() = map { c -> if (c.items.isEmpty()) "${c.value}" else c.items.joinToString("+") { "${it.value}" } }.toSet()

    @Test
    fun nearbyProvidersMergeIntoOnePinAndSplitWhenZoomedIn() {
        val providers = arrayOf(
            "a" to LatLng(55.750, 37.610), "b" to LatLng(55.752, 37.614), "c" to LatLng(55.748, 37.612),
            "far" to LatLng(55.800, 37.700))

        // At zoom 12 a, b and c lie within about 0.004° of each other and are grouped, while "far"
        // is 0.05° north and 0.09° east and stays alone.
        val city = clusters(12, *providers)
        assertEquals(setOf("a+b+c", "far"), city.names())
        val group = city.single { it.items.isNotEmpty() }
        // the group stands at the first provider, counts 3 and is a cluster (a tap on it opens nothing)
        assertEquals(LatLng(55.750, 37.610), group.center)
        assertEquals(3, group.size)
        // A group of three counts as a cluster, unlike the group of two in the next test.
        assertTrue(group.isCluster)

        // At zoom 17 the screen spans only about 0.0039° of longitude, so providers 0.002°–0.004°
        // apart no longer merge.
        val street = clusters(17, *providers)
        assertEquals(setOf("a", "b", "c", "far"), street.names())
        assertTrue(street.none { it.isCluster })
    }

    @Test
    fun aProviderInReachOfTwoGroupsJoinsTheNearerStartAndALoneLeftoverIsItsOwnPin() {
        // "mid" is in reach of both "west" (0.05° away) and "east" (0.04° away); "west" and "east" are not
        val nearerEast = clusters(12, "west" to LatLng(55.75, 37.50), "mid" to LatLng(55.75, 37.55), "east" to LatLng(55.75, 37.59))
        // "mid" ends up with the nearer "east" (0.04°), not "west" (0.05°).
        assertEquals(setOf("west", "mid+east"), nearerEast.names())
        // a group of two shows its count but counts as a single provider when tapped
        val pair = nearerEast.single { it.items.isNotEmpty() }
        assertEquals(2, pair.size)
        // With only two providers the group is not a cluster, and its value is that of "east"
        // although "mid" is listed first.
        assertFalse(pair.isCluster)
        assertEquals("east", pair.value)

        // 0.06° from "east", "mid" stays with the nearer "west"
        val nearerWest = clusters(12, "west" to LatLng(55.75, 37.50), "mid" to LatLng(55.75, 37.55), "east" to LatLng(55.75, 37.61))
        // With "east" moved to 37.61, "mid" is 0.06° from it, so "mid" stays with "west" at 0.05°.
        assertEquals(setOf("west+mid", "east"), nearerWest.names())
    }
}
