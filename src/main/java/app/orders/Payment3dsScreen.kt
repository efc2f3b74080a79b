/*
 * Route to the order-detail screen that also carries an optional pending 3-D Secure step: the role
 * and order id are always passed, the 3DS transaction fields, pay type and order action only when
 * supplied, and the screen marks itself as the detail anchor in the analytics router.
 */
package app.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.orderdetail.OrderDetailFragment
import app.orders.adapter.UserRoles
import app.util2.withArguments
import app.util2.putEnum
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.orders.OrderAction
import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse
import com.dorsatix.android.data.crabapi.payment.PayType
import com.google.gson.Gson
import app.navigation.BaseRoute
import org.kodein.di.generic.instance
import app.router.AnalyticsRouter

class Payment3dsScreen(
    private val userRole: UserRoles.PayerType,
    private val orderId: String,
    private val need3dsAuth: CardPaymentResponse.Need3DSAuth? = null,
    private val saveCardAfter3ds: Boolean? = null,
    private val orderAction: OrderAction? = null,
    private val payType: PayType? = null
) : BaseRoute() {

    /**
     * CUSTOMER maps to the tag "order", any other role to "task".
     */
    private val screenTag = if (userRole == UserRoles.PayerType.CUSTOMER) {
        "order"
    } else {
        "task"
    }

    private val mRouter: AnalyticsRouter by App.kodein.instance()

    override fun getTag() = screenTag

    override fun createFragment(): Fragment {
        val bundle = Bundle().apply {
            putEnum(
                "USER_ROLE_EXTRA",
                userRole
            )
            putString("ORDER_ID_EXTRA", orderId)
            // When need3dsAuth is null all three 3DS keys hold null; payType likewise stores its
            // enum name or null.
            putString("TRANSACTION_ID_EXTRA", need3dsAuth?.transactionId)
            putString("PA_REQ_EXTRA", need3dsAuth?.paReq)
            putString("ACS_URL_EXTRA", need3dsAuth?.acsUrl)
            putString("PAY_TYPE_EXTRA", payType?.name)
            // A null flag is written as false, so this key is always a real boolean.
            putBoolean("SAVE_CARD_AFTER_3DS", saveCardAfter3ds ?: false)
            putString(
                "ORDER_ACTION_EXTRA",
                orderAction?.let { Gson().toJson(it) }
            )
        }
        mRouter.setAnchorScreen(AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR, this)
        return OrderDetailFragment()
            .withArguments(bundle)
    }
}
