/*
 * A navigation route that builds a new ServicesFragment on every createFragment call.
 */
package services

import androidx.fragment.app.Fragment
import app.community.ServicesFragment
import app.navigation.BaseRoute

/**
 * Services home screen.
 */
class ServicesScreen : BaseRoute() {

    override fun createFragment(): Fragment = ServicesFragment()
}
