package map.cluster

import geo.ConsentItem

/**
 * Groups map items into clusters; P carries each query's inputs.
 */
interface ClusterAlgorithm<P> {

    fun addItems(items: Collection<ConsentItem>)

    /**
     * Возвращает набор кластеров или просто айтемов
     */
    fun getClusters(parameter: P): Set<ConsentItem>

    /**
     * Сброс алгоритма (удаление всех объектов)
     */
    fun clear()
}
