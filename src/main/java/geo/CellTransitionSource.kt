/*
 * Describes one transition: which old cells lead to which new ones, which cells are new, and its
 * direction.
 */
package geo

/**
 * How the cells shown before map onto the cells shown now (see CellTransitions).
 */
interface CellTransitionSource {
    fun isReversed(): Boolean

    fun getTransitionMap(): Map<Cell, Set<Cell>>

    fun getNewCells(): Set<Cell>
}
