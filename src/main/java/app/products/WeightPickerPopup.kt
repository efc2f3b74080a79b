/*
 * Shows a product's weight selector as a popup and writes the chosen amount into the basket named
 * by basketKey. The private constructor builds the PopupWindow around this view. It then fills a
 * card in one of two ways, chosen by the basket's source: a decimal text field, or a scrollable
 * list of multiples of the product's step. show creates the view and calls showAt at once. Both
 * paths store the amount through BasketRegistry.getBasket(basketKey).setCount, and a list tap also
 * dismisses the popup. inputMode, set during construction, decides whether showAt centres the
 * popup or drops it below the anchor.
 */
package app.products

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIds
import app.util2.dpToPx
import app.util2.KeyboardPaddingHelper
import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.extensions.views.CenterLayoutManager
import com.dorsatix.android.medsestry.R
import com.google.android.material.card.MaterialCardView
import java.math.RoundingMode
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class WeightPickerPopup private constructor(context: Context, product: Product, basketKey: String) :
    FrameLayout(context) {

    /**
     * Created in init with this view as content and sized from layoutParams, so layoutParams must
     * be assigned before it.
     */
    private val popup: PopupWindow

    // Set while the popup shows a free-form weight input instead of a list
    private var inputMode = false

    /**
     * Width is 166 dp in both modes; height is 100 dp for the FIELD_GENERATOR input and 300 dp for
     * the list.
     */
    init {
        val basket = BasketRegistry.getBasket(basketKey)
        if (basket.basketSource == BasketRegistry.BasketSource.FIELD_GENERATOR) {
            layoutParams = FrameLayout.LayoutParams(
                context.dpToPx(166),
                context.dpToPx(100)
            )
        } else {
            layoutParams = FrameLayout.LayoutParams(
                context.dpToPx(166),
                context.dpToPx(300)
            )
        }

        // layoutParams is null on a fresh FrameLayout until one of the branches above assigns it,
        // so this line must stay after them.
        popup = PopupWindow(this, layoutParams.width, layoutParams.height)

        popup.isOutsideTouchable = true
        popup.isTouchable = true
        popup.isFocusable = true
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Dismisses on an outside touch and returns false so the event still goes through the
        // popup's normal handling.
        popup.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                popup.dismiss()
            }
            return@setTouchInterceptor false
        }

        val materialCardView = MaterialCardView(context)
        materialCardView.cardElevation = 3f
        materialCardView.preventCornerOverlap = false
        materialCardView.useCompatPadding = true
        materialCardView.setCardBackgroundColor(Color.WHITE)

        // Only weighted products are accepted; any other product makes construction throw
        // IllegalArgumentException, so callers must check weighted first.
        if (product.weighted) {
            if (basket.basketSource == BasketRegistry.BasketSource.FIELD_GENERATOR) {
                addWeightInput(product, basketKey, materialCardView)
            } else {
                addWeightList(product, basketKey, materialCardView)
            }
        } else throw IllegalArgumentException()

        addView(materialCardView)
    }

    /**
     * One list row: weight is the value stored on tap, title is the text shown, and isSelected
     * marks the row equal to the current count.
     */
    class WeightItem(
        val weight: Float,
        val title: String,
        val isSelected: Boolean
    )

    /**
     * Writes every parseable edit to the basket straight away; empty or non-numeric text is
     * ignored, so the last stored count stays.
     */
    class AmountTextWatcher(val basketKey: String, private val product: Product) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            s.toString().toFloatOrNull()?.let {
                val amount = it.toFloat()
                BasketRegistry.getBasket(basketKey).setCount(product, amount)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private fun addWeightInput(product: Product, basketKey: String, materialCardView: MaterialCardView) {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        val linPadding = linearLayout.context.dpToPx(12)
        linearLayout.setPadding(linPadding, linPadding, linPadding, linPadding)

        val infoTextView = TextView(linearLayout.context)
        infoTextView.text = infoTextView.context.getString(R.string.enter_weight_label)
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)

        val amountEditText = EditText(linearLayout.context)
        amountEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Prefilled before the watcher is attached, so this initial text writes nothing back to
        // the basket.
        amountEditText.setText(product.count().toString())
        amountEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        amountEditText.addTextChangedListener(AmountTextWatcher(basketKey, product))

        linearLayout.addView(infoTextView)
        linearLayout.addView(amountEditText)

        materialCardView.addView(linearLayout)
        // Deferred to the card's message queue so the keyboard is requested after this setup has
        // finished.
        materialCardView.post {
            KeyboardPaddingHelper.KeyboardHelper.showKeyboard(linearLayout.context, amountEditText)
        }

        // Read by showAt to centre the popup instead of dropping it below the anchor.
        inputMode = true
    }

    private fun addWeightList(product: Product, basketKey: String, materialCardView: MaterialCardView) {
        val listWeights = mutableListOf<WeightItem>()
        // Builds 1001 rows, from 0 up to 1000 steps; unitQuantityDiscreteness must be non-null, or
        // the !! throws at i = 1. Rounding to three places with HALF_UP and stripping trailing
        // zeros turns a step of 0.1 at i = 3 into "0.3" rather than a long binary fraction.
        for (i in 0..1000) {
            val decimalWeight = if (i == 0) {
                "0"
            } else {
                val weight =
                    (product.unitQuantityDiscreteness!! * i).toBigDecimal().setScale(3, RoundingMode.HALF_UP).stripTrailingZeros()
                weight.toPlainString()
            }

            val weight: String = decimalWeight
            val amount = weight.toFloat()
            val title = "$weight ${product.unit().shortTitle}"
            // Compares the count with the rounded string parsed back to Float, so a count that is
            // not a rounded multiple of the step selects no row.
            val isSelected = product.count() == weight.toFloat()

            listWeights.add(WeightItem(amount, title, isSelected))
        }

        val weightsRecyclerView = RecyclerView(context)
        val adapter = WeightAdapter(context, listWeights)
        // Tapping a row stores its weight and closes the popup.
        adapter.setOnItemClickListener { _, _, position ->
            val weightItem = listWeights[position]
            BasketRegistry.getBasket(basketKey).setCount(product, weightItem.weight)
            popup.dismiss()
        }
        weightsRecyclerView.adapter = adapter
        val layoutManager = CenterLayoutManager(context)
        val positionSelected = listWeights.indexOfFirst { it.isSelected }
        // An offset of half the popup height places the selected row about halfway down the list
        // rather than at its top.
        layoutManager.scrollToPositionWithOffset(positionSelected, layoutParams.height / 2)
        weightsRecyclerView.layoutManager = layoutManager

        materialCardView.addView(weightsRecyclerView)
    }

    class WeightAdapter(private val ctx: Context, data: MutableList<WeightItem>) :
            BaseQuickAdapter<WeightItem, BaseViewHolder>(R.layout.weight_to_pick_item, data) {

        override fun convert(helper: BaseViewHolder, item: WeightItem) {
            val weightTextView = helper.itemView.findViewById<TextView>(ResourceIds.weightTitle)
            weightTextView.text = item.title

            // Both cases set a colour so a recycled row never keeps an earlier grey background.
            val backgroundColor = when {
                item.isSelected -> Color.LTGRAY
                else -> Color.WHITE
            }
            helper.itemView.setBackgroundColor(backgroundColor)
        }
    }

    /**
     * In list mode the x offset is half the screen width minus half the popup width; for example,
     * a 1080 px screen and a 498 px popup give 540 − 249 = 291.
     */
    fun showAt(attachedTo: View): PopupWindow {
        popup.isOutsideTouchable = false
        if (inputMode) {
            popup.showAtLocation(attachedTo.rootView, Gravity.CENTER, 0, 0)
        } else {
            popup.showAsDropDown(
                attachedTo,
                context.resources.displayMetrics.widthPixels / 2 - popup.width / 2,
                0,
                Gravity.TOP
            )
        }
        return popup
    }

    companion object {
        /**
         * The only way to create the popup; it returns the shown PopupWindow so the caller can
         * dismiss it.
         */
        fun show(context: Context, product: Product, basketKey: String, attachedTo: View): PopupWindow {
            return WeightPickerPopup(context, product, basketKey).showAt(attachedTo)
        }
    }
}
