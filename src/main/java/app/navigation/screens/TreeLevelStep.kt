/*
 * Builds the place-tree route through PlaceTreeFragment.newInstance with bus and the selected
 * strings.
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.places.tree.PlaceTreeFragment
import fields.presenter.FieldSelection

class TreeLevelStep(
    private val bus: FieldSelection.Arguments,
    private val selectedList: Array<String> = arrayOf()
) : BaseRoute() {

    override val screenName: String
        get() = "tree_level"

    override fun createFragment(): Fragment {
        // Spread copies selectedList into a new ArrayList; by default it is empty.
        return PlaceTreeFragment.newInstance(bus, arrayListOf(*selectedList))
    }
}
