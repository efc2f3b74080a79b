/*
 * Lists an order's receipt URLs as numbered, tappable lines inside a header card. setupView hides
 * the card when there are no receipts; otherwise it inflates one receipt_line per URL, numbers it
 * from one, and opens the URL through the hosting Activity when tapped.
 */
package com.dorsatix.android.layers.orderdetail.cards

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import app.util2.openUrl

class ReceiptsCard @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : HeaderCardView(context, attrs, defStyleAttr) {

    init {
        findViewById<TextView>(R.id.header_title).text = context.getString(R.string.receipts)
    }


    /**
     * Requires the view's context to be an Activity, since openUrl is called on it; any other
     * context makes the cast throw.
     */
    private fun openReceipt(receiptUrl: String, view: View) {
        (context as Activity).openUrl(receiptUrl)
    }

    @SuppressLint("SetTextI18n")
    fun setupView(order: Order) {
        super.setupView(order)

        // A null or empty list hides the card, and it stays hidden until a later call finds
        // receipts.
        if (order.receipts == null || order.receipts?.isEmpty() == true) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        order.receipts.forEach { receiptUrl ->
            val num = order.receipts.indexOf(receiptUrl) + 1
            // Inflated without attaching, filled in, then added by the let block, so each line
            // joins content_lines fully configured.
            LayoutInflater.from(context).inflate(R.layout.receipt_line, findViewById<LinearLayout>(R.id.content_lines), false).apply {
                findViewById<TextView>(R.id.receipt_title).text = String.format(context.getString(R.string.receipt_num_s), num)
                setOnClickListener {
                    openReceipt(receiptUrl, it)
                }
            }.let { findViewById<LinearLayout>(R.id.content_lines).addView(it) }
        }

    }





}
