/*
 * Shows product accessories as rows with a checkbox, title and price, and tints checked rows in
 * the accent color. The constructor adds a header with the given title and a footer whose remove
 * button calls OnRemoveClickListener. It hides that footer when showRemoveButton is false.
 * updateFooter relabels the button and prints a total made of a passed amount plus
 * getCheckedTotal.
 */
package app.product

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.data.crabapi.products.ProductAccessory
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import app.resources.ResourceIds
import kotlin.math.roundToInt

class ProductAccessoryAdapter(
    private val context: Context,
    header: String,
    val onRemovePosClick: OnRemoveClickListener,
    private val showRemoveButton: Boolean
) : BaseQuickAdapter<ProductAccessory, BaseViewHolder>(R.layout.product_accessory_item) {

    interface OnRemoveClickListener {
        fun onRemoveClick()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.product_accessory_header, headerLayout, false)
            .apply {
                findViewById<TextView>(ResourceIds.headerTitle).text = header
                addHeaderView(this)
            }
        LayoutInflater.from(context).inflate(R.layout.product_accessory_footer, footerLayout, false).apply {
            findViewById<MaterialButton>(ResourceIds.removeButton).setOnClickListener {
                onRemovePosClick.onRemoveClick()
            }
            addFooterView(this)
        }
        // The footer is still added, only hidden, and updateFooter checks the same flag and leaves
        // it alone.
        if (!showRemoveButton) {
            footerLayout.visibility = View.GONE
        }
    }

    // Sum of the rounded original prices of the checked accessories
    fun getCheckedTotal(): Int = data.filter { it.checked }.sumBy { it.originalPrice.roundToInt() }

    /**
     * Both branches set colors because a reused row keeps the colors of the item it last showed.
     */
    override fun convert(helper: BaseViewHolder, item: ProductAccessory) {
        helper
            .setText(R.id.acc_title, item.title)
            .setText(R.id.acc_price, item.printablePrice)
            .setChecked(R.id.acc_checkbox, item.checked)
        if (item.checked) {
            helper.setTextColor(R.id.acc_title, ContextCompat.getColor(context, R.color.colorAccent))
            helper.setTextColor(R.id.acc_price, ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            helper.setTextColor(R.id.acc_title, ContextCompat.getColor(context, R.color.product_acc_title))
            helper.setTextColor(R.id.acc_price, ContextCompat.getColor(context, R.color.product_acc_price))
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateFooter(i: Int, currencyShortName: String, f: Float) {
        if (!showRemoveButton) {
            return
        }
        footerLayout.findViewById<MaterialButton>(ResourceIds.removeButton).text =
            context.getString(R.string.remove_position_d).format(i + 1)
        footerLayout.findViewById<TextView>(ResourceIds.totalPrice).text = "${f + getCheckedTotal()} $currencyShortName"
    }
}
