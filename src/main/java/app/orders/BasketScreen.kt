/*
 * Route to the basket screen, passing the basket key plus optional field and order ids as string
 * arguments.
 */
package app.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.basket.BasketFragment
import app.util2.withArguments
import fields.presenter.FieldSelection
import app.navigation.BaseRoute

class BasketScreen(
    private val basketKey: String,
    private val fieldId: String?,
    private val listener: FieldSelection.BasketSelectedCallback?,
    private val orderId: String?
) : BaseRoute() {

    override fun getTag() = screenTag

    override fun createFragment(): Fragment {
        return BasketFragment().withArguments(
            Bundle().apply {
                putString("BASKET_KEY_EXTRA", basketKey)
                // fieldId and orderId may be null; Bundle then keeps the key with a null value.
                putString("FIELD_ID_EXTRA", fieldId)
                putString("ORDER_ID_EXTRA", orderId)
            }
        ).setRouter(listener)
    }

    companion object {
        private const val screenTag = "basket"
    }
}
