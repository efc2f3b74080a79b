/*
 * The contract for drawing clustered items: render replaces earlier output and clear removes it.
 */
package rendering

import geo.ConsentItem

/**
 * Draws the clustered items; T is the kind of options the renderer draws with.
 */
interface Renderer<in T> {

    /** Replaces whatever was drawn before with these items. */
    fun render(clusters: Set<ConsentItem>)

    fun clear()
}
