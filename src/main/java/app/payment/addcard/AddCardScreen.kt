/*
 * Route that opens the add-card form. It passes the order id, cloud key and pay type name as
 * arguments, which AddCardPresenter reads back under the same keys.
 */
package app.payment.addcard

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.util2.withArguments
import com.dorsatix.android.data.crabapi.payment.PayType

class AddCardScreen(
    private val orderId: String?,
    private val cloudPK: String,
    private val payType: PayType
) : BaseRoute() {

    override val screenName: String
        get() = "add_payment_card"

    override fun createFragment(): Fragment {
        val args = Bundle().apply {
            putString("ORDER_ID_EXTRA", orderId)
            putString("CLOUD_PK_EXTRA", cloudPK)
            // The pay type is stored as the enum name, and the presenter restores it with
            // PayType.valueOf.
            putString("PAY_TYPE_EXTRA", payType.name)
        }
        return AddCardFragment().withArguments(args)
    }

}
