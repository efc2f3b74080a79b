/*
 * Shows a discount badge for an optional sale contract, using one of two layouts chosen once from
 * a styled attribute at construction. The view starts hidden, and only setupView with a non-null
 * contract shows it, fills in the discount text and attaches the tap handler. Tapping opens a
 * dialog holding a SaleContractLineView bound to the same contract.
 */
package com.dorsatix.android.extensions.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dorsatix.android.data.crabapi.providers.SaleContract
import com.dorsatix.android.medsestry.R
import org.jetbrains.anko.backgroundResource
import androidx.appcompat.app.AlertDialog

class SaleContractBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    enum class BadgeStyle {
        NORMAL_INFO,
        MINIMAL
    }

    init {

        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SaleContractBadgeView, 0, 0)

        // Index 0 of the styleable array is read as an ordinal, so 0 is NORMAL_INFO and 1 is
        // MINIMAL. An exception while reading falls back to NORMAL_INFO. The typed array is
        // recycled in finally before the value is used.
        val badgeStyle = BadgeStyle.values()[try {
            styledAttrs.getInt(0, 0)
        }catch (e: Exception) {
            BadgeStyle.NORMAL_INFO.ordinal
        } finally {
            styledAttrs.recycle()
        }]

        when(badgeStyle) {
            BadgeStyle.NORMAL_INFO -> {
                // Both layouts are inflated into this frame, and each must contain a TextView with
                // id discountFrame for setupView to find.
                LayoutInflater.from(context)
                    .inflate(R.layout.sale_contract_badge, this)
                backgroundResource = R.drawable.promo_contract_badge_top_left_corner_bg
            }
            BadgeStyle.MINIMAL -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.sale_contract_badge_minimal, this)
                backgroundResource = R.drawable.promo_contract_badge_top_left_corner_bg_minimal
            }
        }

        layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        isClickable = true
        isFocusable = true
        // Stays hidden until setupView receives a contract.
        visibility = View.GONE
    }

    fun setupView(contract: SaleContract?) {
        if(contract == null) {
            visibility = View.GONE
        }else {
            visibility = View.VISIBLE
            // A discount of 15 is shown as "-15%".
            findViewById<TextView>(R.id.discountFrame).text = String.format("-%d%%", contract.discount)
            setOnClickListener {
                AlertDialog.Builder(context).apply {
                    setView(SaleContractLineView(context).apply {
                        // The line view in the dialog gets 10dp of padding on every side.
                        bindContract(contract, 10)
                    })
                }.show()
            }
        }
    }
}
