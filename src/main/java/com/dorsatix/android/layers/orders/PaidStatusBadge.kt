/*
 * A centered label showing whether an order is paid, shown only to executor payers. The
 * constructor fixes its size, padding and white text once. Each bindOrder call then sets
 * visibility, background color and text from the role and the order.
 */
package com.dorsatix.android.layers.orders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.medsestry.R
import app.orders.adapter.UserRoles
import app.util2.dpToPx
import org.jetbrains.anko.backgroundColorResource as backgroundColorRes
import org.jetbrains.anko.textColorResource as textColorRes

class PaidStatusBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextView(context, attrs, defStyle) {

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textAlignment = View.TEXT_ALIGNMENT_CENTER

        (context.dpToPx(3)).let {
            setPadding(it, it, it, it)
        }

        textSize = 12f
        textColorRes = R.color.white
    }

    fun bindOrder(userRole: UserRoles.PayerType, order: Order) {
        // Hides the badge for any role other than EXECUTOR, or when sumTotal is not positive. The
        // negated comparison also hides it for zero, negative values and NaN, since NaN > 0.0 is
        // false.
        if (
            userRole !== UserRoles.PayerType.EXECUTOR ||
            !(order.sumTotal > 0.0)
        ) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        if (!order.isPaid) {
            backgroundColorRes = R.color.orders_element_unpaid_badge
            text = context.getString(R.string.not_paid)
        } else {
            backgroundColorRes = R.color.orders_element_paid_badge
            // The paid amount from printableSumPaid fills the placeholder of the paid_2dots_s
            // string.
            text = String.format(context.getString(R.string.paid_2dots_s), order.printableSumPaid())
        }
    }
}
