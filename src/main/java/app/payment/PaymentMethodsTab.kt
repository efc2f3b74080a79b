/*
 * Route with a fixed tag whose createFragment returns a new PaymentMethodsFragment each call.
 */
package app.payment

import androidx.fragment.app.Fragment
import app.navigation.BaseRoute

class PaymentMethodsTab : BaseRoute() {

    override fun getTag(): String = tabName

    override fun createFragment(): Fragment = PaymentMethodsFragment()

    private companion object {
        const val tabName = "profile_payment_methods"
    }
}
