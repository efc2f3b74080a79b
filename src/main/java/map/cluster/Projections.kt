package map.cluster

import projection.Projection

/**
 * Holds the one Projection that clustering uses to turn positions into points.
 */
object Projections {

    val projection: Projection = Projection(1.0)

}
