/*
 * Binds ServiceLevel rows with the service name, a price string from PriceFormatter, and the SLA
 * text prefixed with an inline lead-time icon.
 */
package app.community

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import app.util2.PriceFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.medsestry.R

class ServiceLevelAdapter(private val context: Context, data: List<ServiceLevel>) : BaseQuickAdapter<ServiceLevel, BaseViewHolder>(
    R.layout.workplace_service_card, data) {

    override fun convert(helper: BaseViewHolder, item: ServiceLevel) {
        helper.setText(R.id.service_name, item.title)
        // getServicePrice is given false, and a null priceFixed is treated as true.
        helper.setText(R.id.price_label, 
            PriceFormatter
                .formatPrice(
                    item.currencyShortTitle,
                    item.getServicePrice(false),
                    item.pricePromo,
                    item.priceFixed ?: true))
        // The span covers indices 0 to 3, so the icon replaces three of the four spaces and the
        // fourth stays as a gap before the SLA text.
        val normalSpan = SpannableString("    " + item.formattedSLA)
        normalSpan.setSpan(
            ImageSpan(ContextCompat.getDrawable(context, R.drawable.ic_lead_time_wrapped)!!.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }, ImageSpan.ALIGN_BASELINE), 0, 3,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        helper.setText(R.id.service_sla_time, normalSpan)
    }
}
