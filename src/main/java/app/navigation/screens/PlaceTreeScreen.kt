/*
 * Route that opens the parent place tree for a field selection and hands over the ids already
 * selected.
 */
package app.navigation.screens

import app.navigation.BaseRoute
import app.places.tree.ParentPlaceTreeFragment
import fields.presenter.FieldSelection

class PlaceTreeScreen(private val bus: FieldSelection.Arguments,
                      private val selectedList: Array<String> = arrayOf()) : BaseRoute() {

    override val screenName: String
        get() = "place_tree_level"

    /**
     * The tag is this instance's hashCode as text, built the same way as in GeoPlaceScreen.
     */
    override fun getTag(): String {
        return hashCode().toString()
    }

    override fun createFragment(): ParentPlaceTreeFragment {
        // The spread copies the array into a new ArrayList; with the default empty array, the
        // fragment gets an empty list.
        return ParentPlaceTreeFragment.newInstance(bus, arrayListOf(*selectedList))
    }

}
