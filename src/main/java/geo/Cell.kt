/*
 * A map cell as the cell transition code sees it; neighbours lets that code walk from one cell to
 * the cells around it.
 */
package geo

/**
 * One map cell: its centre, whether it is shown, and the cells around it.
 */
interface Cell {
    val latLng: LatLng
    val isVisible: Boolean
    val neighbours: Collection<Cell>
}
