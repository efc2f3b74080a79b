/*
 * convert binds each PaymentMethod row. The footer, when requested, is added once at construction
 * and stays through later data changes.
 */
package app.payment

import android.content.Context
import android.view.LayoutInflater
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.data.crabapi.payment.PaymentMethod
import com.dorsatix.android.medsestry.R

/**
 * Payment method rows with a mark on the selected one. showEdit adds a remove button (item child
 * click) to every saved card; a non-null onAddCard adds an "add card" footer.
 */
class PaymentMethodsAdapter(
    context: Context,
    private val showEdit: Boolean,
    onAddCard: (() -> Unit)?
) : BaseQuickAdapter<PaymentMethod, BaseViewHolder>(R.layout.item_payment_method) {

    init {
        mContext = context
        if (onAddCard != null) {
            val footer = LayoutInflater.from(context).inflate(R.layout.item_payment_method_add, null, false)
            footer.setOnClickListener { onAddCard() }
            addFooterView(footer)
        }
    }

    override fun convert(helper: BaseViewHolder, item: PaymentMethod) {
        // Every item needs a type, or the !! throws while binding.
        helper.setImageResource(R.id.icon, item.type!!.iconId)
        helper.setText(R.id.title, item.title)
        // setVisible switches between visible and invisible, so the mark keeps its space and the
        // titles stay aligned.
        helper.setVisible(R.id.selected_mark, item.isSelected)
        // setGone shows the button when its flag is true, e.g. a Google Pay row never gets one,
        // even with showEdit on.
        helper.setGone(R.id.removeButton, showEdit && item.type != PaymentMethod.Type.GOOGLE_PAY)
        // Registered on every row, hidden or not; a gone button cannot be tapped.
        helper.addOnClickListener(R.id.removeButton)
    }
}
