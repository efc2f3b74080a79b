/*
 * Shows an order's custom fields in a header card: it hides the card when the order has no fields
 * and otherwise passes the field list and the content_lines container to FieldRenderer.
 */
package com.dorsatix.android.layers.orderdetail.cards

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import fields.presenter.FieldRenderer

class FieldsView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : HeaderCardView(context, attrs, defStyleAttr) {

    init {
        findViewById<TextView>(R.id.header_title).text = context.getString(R.string.order_fields_header)
    }

    @SuppressLint("SetTextI18n")
    override fun setupView(any: Any) {
        super.setupView(any)

        // The cast throws ClassCastException if anything other than an Order is passed in.
        val order = any as Order

        if (order.fields.isEmpty()) {
            visibility = View.GONE
            return
        }

        // Set explicitly so a card that an earlier call hid for an empty field list becomes
        // visible again.
        visibility = View.VISIBLE

        val fields = order.fields
        val container = findViewById<LinearLayout>(R.id.content_lines)

        FieldRenderer.renderFields(fields, container)
    }
}
