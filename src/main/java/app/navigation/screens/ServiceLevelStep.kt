/*
 * Builds the services route for a provider and service level, extending BundledFlowStep with its
 * cachable flag (default false) and screen id (default 0).
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import app.navigation.BundledFlowStep
import app.servicetree.ServicesFragment
import app.util2.withArguments

class ServiceLevelStep(
    private val providerId: String,
    private val serviceLevelId: String?,
    private val levelName: String,
    private val serviceCardView: Boolean,
    cachable: Boolean = false,
    screenId: Int = 0
) : BundledFlowStep(cachable, screenId) {

    override val screenName: String
        get() = "services"

    override fun createFragment(): Fragment {
        // Starts from the base class's bundle, so the keys below are added to whatever
        // createBundle supplies; serviceLevelId may be null.
        val bundle = createBundle()
        bundle.putString("SERVICE_LEVEL_ID", serviceLevelId)
        bundle.putString("PROVIDER_ID_EXTRA", providerId)
        bundle.putString("SERVICE_LEVEL_NAME", levelName)
        bundle.putBoolean(
            "SERVICE_CARD_VIEW",
            serviceCardView
        )
        return ServicesFragment().withArguments(bundle)
    }
}
