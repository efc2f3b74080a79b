/*
 * Builds the first sign-in fragment: EnterInternationalPhoneFragment when
 * SUPPORT_INTERNATIONAL_PHONE_REGISTRATION is set, otherwise EnterPhoneFragment. Either one gets
 * auth type CALL by name and the returnToMainScreen flag.
 */
package auth

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.router.AnalyticsRouter
import app.util2.withArguments
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import org.kodein.di.generic.instance

/**
 * Start of sign-in. This route is the auth anchor: when sign-in ends the router returns to the
 * screen that opened it.
 */
class EnterPhoneScreen(private val returnToMainScreen: Boolean) : BaseRoute() {

    private val mRouter: AnalyticsRouter by App.kodein.instance()

    override fun createFragment(): Fragment {
        // This runs on every createFragment call, before the fragment is made, so the anchor
        // refers to the route instance that built the latest fragment.
        mRouter.setAnchorScreen(AnalyticsRouter.AnalyticsPage.PAGE_AUTH_ANCHOR, this)
        val fragment = if (FlavorConfig.SUPPORT_INTERNATIONAL_PHONE_REGISTRATION)
            EnterInternationalPhoneFragment() else EnterPhoneFragment()
        return fragment.withArguments(Bundle().apply {
            putString("AUTH_TYPE_EXTRA", AuthType.CALL.name)
            putBoolean("RETURN_TO_MAIN_SCREEN_EXTRA", returnToMainScreen)
        })
    }
}
