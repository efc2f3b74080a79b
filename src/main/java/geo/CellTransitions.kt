package geo

import logging.Logger

/**
 * Compares the current set of [Cell] instances with the [new] one and maps the cells of one set
 * onto the visible cells of the other. A cell is mapped to a visible cell that has it as a
 * neighbour or, if there is none, to the nearest (by center coordinate distance) visible cell.
 *
 * Normally the new cells are mapped onto the current ones. If the number of new cells is not
 * bigger than the number of current ones, the direction is reversed and the current cells are
 * mapped onto the new ones.
 */
open class CellTransitions(
    current: Set<Cell>,
    new: Set<Cell>,
) : CellTransitionSource {

    /**
     * Defensive copies, so later changes to the caller's sets cannot alter the map.
     */
    private val currentCells: Set<Cell> = current.toSet()
    private val newCells: Set<Cell> = new.toSet()
    /**
     * Ties go to reversal: with equal sizes the current cells are mapped onto the new ones.
     */
    private val reversed: Boolean = newCells.size <= currentCells.size
    /**
     * Must stay below reversed, which createTransitionMap reads while this initializer runs.
     */
    private val transitionMap: Map<Cell, Set<Cell>> = createTransitionMap(currentCells, newCells)

    override fun isReversed(): Boolean = reversed

    override fun getTransitionMap(): Map<Cell, Set<Cell>> = transitionMap

    override fun getNewCells(): Set<Cell> = newCells

    private fun createTransitionMap(
        currentCells: Collection<Cell>,
        newCells: Collection<Cell>,
    ): Map<Cell, Set<Cell>> =
        if (currentCells.isEmpty() || newCells.isEmpty()) emptyMap()
        else if (reversed) buildTransitionMap(dst = newCells, src = currentCells)
        else buildTransitionMap(dst = currentCells, src = newCells)

    /**
     * At this point, the [dst] here is a set where the transition map should be populated with
     * elements of [src]. If it's [isReversed] then the arguments are passed in special order,
     * so the algorithm goes as normally.
     */
    private fun buildTransitionMap(
        dst: Collection<Cell>,
        src: Collection<Cell>,
    ): Map<Cell, Set<Cell>> {
        Logger.log("start building transitionMap dst:${dst.size} src:${src.size}")

        val result = HashMap<Cell, Set<Cell>>()
        val dstVisible = dst.filter { it.isVisible }

        /**
         * Iterates the [src] cells, trying to map them on the visible ones or, if that's impossible,
         * find the nearest visible cell and use it to store the replacement cell information.
         */
        src.forEach { cell ->
            if (dst.contains(cell)) return@forEach // no need to touch them

            var mapped = false
            for (visible in dstVisible) {
                if (!isReachable(visible, cell)) continue
                // A visible cell collects every reachable src cell, e.g. two hidden neighbours
                // give a set of two.
                result[visible] = result[visible]?.plus(cell) ?: setOf(cell)
                mapped = true
                // The first matching visible cell in dst order wins, so a cell is never mapped
                // twice.
                break
            }

            // Visible src cells always land here, since isReachable rejects them.
            if (!mapped) { // no visible cell has it as a neighbour
                nearestCell(cell, dst).also { nearest ->
                    result[nearest] = result[nearest]?.plus(cell) ?: setOf(cell)
                }
            }
        }

        Logger.log("end building transitionMap")
        return result
    }

    /**
     * Checks whether the [new] cell is not visible and is a neighbour of the [visible] one
     */
    private fun isReachable(visible: Cell, new: Cell): Boolean =
        !new.isVisible && new in visible.neighbours

    private fun distanceSquared(visibleCell: Cell, newCell: Cell): Double {
        val c1 = visibleCell.latLng
        val c2 = newCell.latLng
        // Plain degree distance, squared to skip the root; good enough for ordering only.
        return (c1.latitude - c2.latitude) * (c1.latitude - c2.latitude) +
                (c1.longitude - c2.longitude) * (c1.longitude - c2.longitude)
    }

    private fun nearestCell(new: Cell, dst: Collection<Cell>): Cell {
        var distanceSquared = Double.MAX_VALUE
        var nearest: Cell? = null
        dst.asSequence().filter { it.isVisible }.forEach { cell ->
            distanceSquared(cell, new).let {
                // Strict less-than keeps the earlier cell on a tie.
                if (nearest == null || it < distanceSquared) {
                    nearest = cell
                    distanceSquared = it
                }
            }
        }
        // falls back to the first cell when no visible one exists
        return (nearest ?: dst.firstOrNull())!!
    }
}
