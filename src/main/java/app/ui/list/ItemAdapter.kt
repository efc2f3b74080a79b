/*
 * A row click reports only the clicked adapter position.
 */
package app.ui.list

/**
 * Receives the clicks of the rows an ItemHolder shows.
 */
internal interface ItemAdapter {
    fun onItemClick(position: Int)
}
