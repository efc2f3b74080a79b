/*
 * Shows a white, non-clickable row describing a sale contract, with the discount badge at the
 * start or end depending on a styled attribute read at construction. bindContract hides the row
 * for a null contract. Otherwise it applies the given padding and fills in an HTML title and the
 * badge text.
 */
package com.dorsatix.android.extensions.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorsatix.android.data.crabapi.providers.SaleContract
import com.dorsatix.android.medsestry.R
import org.jetbrains.anko.backgroundColorResource
import app.util2.dpToPx
import app.util2.setHtmlText

class SaleContractLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    enum class LineStyle {
        BADGE_START,
        BADGE_END
    }

    init {
        val styledAttrs = context.obtainStyledAttributes(
            attrs,
            R.styleable.SaleContractLineView,
            0,
            0
        )

        // Index 0 is read as an ordinal, so 0 is BADGE_START and 1 is BADGE_END. When the
        // attribute is absent, getInt returns its default 0, giving BADGE_START. Only an exception
        // while reading falls back to BADGE_END.
        val lineStyle = LineStyle.values()[try {
            styledAttrs.getInt(0, 0)
        } catch (e: Exception) {
            LineStyle.BADGE_END.ordinal
        } finally {
            styledAttrs.recycle()
        }]

        val layout = when(lineStyle) {
            LineStyle.BADGE_START -> R.layout.sale_contract_line_badge_start
            LineStyle.BADGE_END -> R.layout.sale_contract_line_badge_end
        }

        LayoutInflater.from(context).inflate(layout, this)
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // A white background keeps the row opaque when placed inside a dialog or over other
        // content.
        backgroundColorResource = R.color.white
        isClickable = false
        isFocusable = false
    }

    fun bindContract(contract: SaleContract?, paddingDp: Int) {
        if(contract == null) {
            visibility = View.GONE
        }else {
            visibility = View.VISIBLE

            // The dp value is converted to pixels and applied to all four sides.
            // SaleContractBadgeView passes 10.
            val paddingPx = context.dpToPx(paddingDp)
            setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            // The title is rendered as HTML: the discount string resource formatted with the
            // discount, in bold, followed by the contract title.
            findViewById<TextView>(R.id.contract_title).setHtmlText("<b>${context.getString(R.string.discount_d_percents).format(contract.discount)}</b> ${contract.title}")
            // Uses the same "-N%" text as the badge, e.g. "-20%" for 20.
            findViewById<TextView>(R.id.contract_discount).text = String.format("-%d%%", contract.discount)
        }
    }
}
