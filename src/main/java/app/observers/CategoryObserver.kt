/*
 * Observer contract: a start signal, then updates that carry sets of consent items, which may be
 * null.
 */
package app.observers

import geo.ConsentItem

interface CategoryObserver<C> {
    fun onStart()
    fun onChanged(categories: Set<ConsentItem?>)
}
