package map.cluster

import geo.VisibleRect

/**
 * Pairs the visible map area with the zoom level for one clustering pass.
 */
data class DefaultAlgorithmParameter(
    val visibleRect: VisibleRect,
    val zoom: Int
)
