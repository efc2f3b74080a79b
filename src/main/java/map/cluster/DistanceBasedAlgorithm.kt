package map.cluster

import geo.ConsentItem
import geo.GeoItem
import geo.VisibleRect
import geometry.Bounds
import geometry.Point
import quadtree.QuadTree
import kotlin.math.sqrt

/**
 * Кластеризация на основе расстояний
 */
open class DistanceBasedAlgorithm(
    private val clusterProvider: ClusterFactory
) : ClusterAlgorithm<DefaultAlgorithmParameter> {

    /** Последний объект настроек, с которым производился расчет кластеров */
    private var lastParameter: DefaultAlgorithmParameter? = null

    /**
     * Коэффициент для расчета расстояния нижней границы множества точек:
     * distance = maxDistance * zoomFactor
     */
    private var zoomFactor = 0.5f

    private val items = mutableSetOf<WrappedItem>()

    /** Структура дерева для определения границ объектов */
    private val quadTree = QuadTree<WrappedItem>(0.0, 1.0, 0.0, 1.0)

    /**
     * Создание рамок на основе {@code} distance - расстояние для верхней границы рамки.
     *
     * Расстояние является нижней границей множества объектов.
     */
    private fun createBounds(point: Point, distance: Double): Bounds {
        // A square of side distance centred on the point. For example, point (0.5, 0.5) with
        // distance 0.2 gives x and y from 0.4 to 0.6.
        val d = distance / 2
        return Bounds(point.x - d, point.x + d, point.y - d, point.y + d)
    }

    /**
     * Kept squared because callers only compare distances here.
     */
    private fun squaredDistance(a: Point, b: Point): Double {
        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y)
    }

    /**
     * @param visibleRect видимая зона экрана
     * @return Максимально допустимое расстояние между 2 объектами для попадания
     * в одно множество.
     */
    private fun distanceThreshold(visibleRect: VisibleRect): Double {
        // This is the screen diagonal in projected units. With zoomFactor 0.5, a diagonal of 0.4
        // gives a threshold of 0.2, so each search box is 0.2 wide.
        val maxDistance = sqrt(
            squaredDistance(
            Projections.projection.project(visibleRect.topLeft),
            Projections.projection.project(visibleRect.bottomRight)))
        return maxDistance * zoomFactor
    }

    override fun addItems(items: Collection<ConsentItem>) {
        items.forEach { addItem(it) }
    }

    override fun clear() {
        // One lock guards both items and quadTree so they stay in step.
        synchronized(quadTree) {
            items.clear()
            quadTree.clear()
        }
    }

    open fun addItem(item: ConsentItem) {
        // Throws ClassCastException if the item is not a GeoItem. Wrappers compare by item, so
        // adding the same item again leaves the set unchanged.
        val wrappedItem = WrappedItem(item as GeoItem)
        synchronized(quadTree) {
            items.add(wrappedItem)
            quadTree.insert(wrappedItem)
        }
    }

    override fun getClusters(parameter: DefaultAlgorithmParameter): Set<ConsentItem> {
        lastParameter = parameter
        val distance = distanceThreshold(parameter.visibleRect)
        val visitedCandidates = mutableSetOf<WrappedItem>()
        val resultCandidates = mutableSetOf<WrappedItem>()
        val clusterToNum = mutableMapOf<WrappedItem, Double>()
        val clusterToCluster = mutableMapOf<WrappedItem, ConsentItem>()
        val result = mutableSetOf<ConsentItem>()

        synchronized(quadTree) {
            // Items already taken by an earlier cluster are skipped and never start their own.
            for (candidate in getItems()) {
                if (visitedCandidates.contains(candidate)) {
                    // Уже объединен
                    continue
                }
                val bounds = createBounds(candidate.point, distance)

                /* Поиск всех точек в радиусе действия кластера */
                val clusterItems = quadTree.search(bounds)
                // The box is centred on the candidate, so the search finds it too. A size of 1
                // means it has no neighbours.
                if (clusterItems.size == 1) {
                    // Точка уединна
                    resultCandidates.add(candidate)
                    visitedCandidates.add(candidate)
                    // Zero distance means a later cluster can claim this item only from the very
                    // same point.
                    clusterToNum[candidate] = 0.0
                    continue
                }

                // The candidate itself is among clusterItems and is added as a member below.
                val newCluster = clusterProvider.getCluster(candidate.cluster)
                resultCandidates.add(WrappedItem(newCluster))
                clusterItems.forEach { clusterItem ->
                    val prevDistance = clusterToNum[clusterItem]
                    val newDistance = squaredDistance(clusterItem.point, candidate.point)
                    if (prevDistance != null) {
                        // An item already claimed stays with the nearer cluster centre. On a tie
                        // it moves to the new one.
                        if (prevDistance < newDistance) {
                            /* Может произойти в случае, когда мы встретились два кластера
                            * при расчете проверяли, кто к кому должен присоединиться,
                            * а сейчас оба в радиусе.
                            * В таких случаях мы отдаем кластеру с максимально нижней границей отсчета */
                            return@forEach
                        }
                        val prevCluster = clusterToCluster[clusterItem]
                        // Removed from the old cluster first, so an item belongs to one cluster at
                        // a time.
                        prevCluster?.removeItem(clusterItem.cluster)

                    }
                    clusterToNum[clusterItem] = newDistance

                    newCluster.addItem(clusterItem.cluster)
                    clusterToCluster[clusterItem] = newCluster
                }
                visitedCandidates.addAll(clusterItems)
            }

            resultCandidates.forEach { candidate ->
                if (candidate.cluster.isSingle) {
                    result.add(candidate.cluster)
                } else {
                    result.addAll(candidate.cluster.items)
                }
            }
        }

        return result
    }

    protected open fun getItems(): Collection<WrappedItem> {
        return items
    }

    /**
     * Equality and hash come from the wrapped item, so two wrappers of one item are a single key
     * in sets and maps.
     */
    class WrappedItem(val cluster: ConsentItem) : QuadTree.Item {

        /**
         * Position is read once, and the point is projected again on every access.
         */
        private val position = cluster.position

        override val point: Point
            get() = Projections.projection.project(position)

        override fun equals(o: Any?): Boolean {
            if (o !is WrappedItem) {
                return false
            }
            return o.cluster == cluster
        }

        override fun hashCode(): Int {
            return cluster.hashCode()
        }

    }
}
