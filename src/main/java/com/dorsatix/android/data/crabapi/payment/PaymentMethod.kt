/*
 * A payment method shown in paged lists, with its icon chosen by type and a local selection flag.
 */
package com.dorsatix.android.data.crabapi.payment

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.medsestry.R

class PaymentMethod(
    val id: String,
    val title: String,
    type: Type?
) : PaginationItem {

    /**
     * Client-side flag that is not among the constructor parameters.
     */
    var isSelected = false

    /**
     * Each type names the drawable used for its icon.
     */
    enum class Type(val iconId: Int) {
        GOOGLE_PAY(R.drawable.ic_googlepay),
        CARD(R.drawable.ic_payment_black_24dp),
        MasterCard(R.drawable.ic_master_card),
        Visa(R.drawable.ic_visa)
    }

    // A missing type is treated as a plain card
    val type: Type? = type
        get() = field ?: Type.CARD

    companion object {
        /**
         * Builds a new instance on each read, so isSelected is never shared between reads.
         */
        val GOOGLE_PAY: PaymentMethod
            get() = PaymentMethod(
                "GOOGLE_PAY_SYSTEM",
                App.mContext.getString(R.string.google_pay),
                Type.GOOGLE_PAY
            )
    }
}
