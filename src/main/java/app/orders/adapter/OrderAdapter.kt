/*
 * Binds order rows in a paginated list. convert casts each item to Order and fills the
 * task_element layout, including a profile block whose content depends on the viewer's role. For
 * executors the block shows the customer's avatar and first name; for any other role it shows the
 * provider logo and rating. formatOrderTime turns the order's creation time in epoch seconds into
 * a relative or calendar label, and the title, description, tags and attributes are filled for
 * every row.
 */
package app.orders.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.orders.adapter.UserRoles.PayerType
import app.util2.loadGlideUrl
import app.util2.fromHtmlCompat
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.orders.TaskAttributeView
import com.dorsatix.android.layers.orders.TaskTagView
import com.dorsatix.android.medsestry.R
import com.google.android.flexbox.FlexboxLayout
import de.hdodenhof.circleimageview.CircleImageView
import org.joda.time.LocalDateTime
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class OrderAdapter(context: Context,
    private val userRole: PayerType)
    : OrdersAdapterBase(context, R.layout.task_element) {

    /**
     * Compares the given epoch seconds with the current clock: the result is empty for future
     * times, then "just now", then minutes, then days and hours, and finally a date.
     */
    private fun formatOrderTime(dateSeconds: Int): String {
        val t = System.currentTimeMillis() / 1000
        val orderTimeSec = (t - dateSeconds)
        val d = LocalDateTime.now()
        return when {
            orderTimeSec < 0 -> ""
            orderTimeSec < 60 -> App.mContext.getString(R.string.just_now_order_time)
            orderTimeSec < 60 * 60 -> {
                // toMinutes truncates, so an order placed 150 s ago gives 2.
                val minutes = TimeUnit.SECONDS.toMinutes(orderTimeSec)
                App.mContext.getString(R.string.order_time_min_ago, minutes)
            }
            // Younger than 7 hours: relative time; older: calendar date
            orderTimeSec in (60 * 60) until (7 * 60 * 60) -> {
                val days = TimeUnit.SECONDS.toDays(orderTimeSec)
                // Hours are counted after whole days are removed; 9000 s gives 0 days and 2 hours.
                val hours = TimeUnit.SECONDS.toHours(orderTimeSec - TimeUnit.DAYS.toSeconds(days))
                App.mContext.getString(R.string.order_time_days_hours_ago, days, hours)
            }
            else -> {
                // Subtracting the age from now recovers the order's local time, and its year
                // decides whether the year is printed.
                val dt = d.minusSeconds(orderTimeSec.toInt())
                if (dt.year == d.year) {
                    SimpleDateFormat("dd/MM", Locale.getDefault()).format(Date(dateSeconds.toLong() * 1000))
                } else {
                    SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(dateSeconds.toLong() * 1000))
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: PaginationItem) {
        // Items that are not Order throw ClassCastException here; after the cast, item is used as
        // an Order.
        item as Order

        val profileEl = helper.getView<LinearLayout>(R.id.profile_layout)
        if (item.snippet.data.profile) run profile@{
            profileEl.setVisibility(View.VISIBLE)

            val avatarImg = helper.getView<CircleImageView>(R.id.agent_avatar)
            // An executor with no customer gets the profile block hidden, and the rest of the
            // profile block is skipped; title, description, tags and attributes are still set.
            if (userRole == PayerType.EXECUTOR && item.customerUser == null) {
                profileEl.setVisibility(View.GONE)
                return@profile
            }
            // The !! is reached only after the check above has returned for executors without a
            // customer.
            val avatarLink: String? = if (userRole == PayerType.EXECUTOR) {
                item.customerUser!!.avatarId
            } else item.provider.getLogo()
            val name: String? = if (userRole == PayerType.EXECUTOR) {
                item.customerUser?.firstName
            } else null

            // Glide's into returns a target, so picture is null only when there is no avatar link,
            // and then the placeholder below is used.
            val picture = avatarLink?.let { link ->
                Glide.with(profileEl.context).loadGlideUrl(
                        photoApi.getImageLink(link))
                        .into(avatarImg)
            }

            if (picture == null) {
                helper.setImageResource(R.id.agent_avatar, R.drawable.ic_user_avatar_ph)
            }

            val nameView = helper.getView<TextView>(R.id.agent_name)
            if (userRole == PayerType.EXECUTOR) {
                nameView.text = name.toString()
                nameView.setVisibility(View.VISIBLE)
            } else {
                nameView.setVisibility(View.GONE)
            }

            val ratingView = helper.getView<TextView>(R.id.agent_rating)
            if (userRole != PayerType.EXECUTOR && item.provider.rating != null) {
                ratingView.setVisibility(View.VISIBLE)
                val rating = item.provider.rating!!
                // Rounds to two decimals, half-even: a rating of 4.5 shows as "4.50".
                ratingView.text = (BigDecimal(rating.toDouble()).setScale(2, BigDecimal.ROUND_HALF_EVEN).toPlainString())
            } else {
                ratingView.setVisibility(View.GONE)
            }

            // The date is set only when the profile block is shown and the early return was not
            // taken.
            helper.setText(R.id.order_date, formatOrderTime(item.createdDateSeconds))
        } else {
            profileEl.setVisibility(View.GONE)
        }

        helper.setText(R.id.title, item.snippet.data.title)

        val descView = helper.getView<TextView>(R.id.description)

        // Description text is parsed as HTML; a null description hides the view.
        item.snippet.data.description()?.let { desc ->
            descView.setVisibility(View.VISIBLE)
            descView.text = fromHtmlCompat(desc)
        } ?: descView.setVisibility(View.GONE)

        val tagsLayout = helper.getView<FlexboxLayout>(R.id.tags_layout)
        // The list reuses row views, so earlier tag views are cleared before new ones are added.
        tagsLayout.removeAllViews()
        item.snippet.data.tags.forEach {
            val tag = TaskTagView(tagsLayout.context)
            tag.setData(it)
            tagsLayout.addView(tag)
        }
        if (item.snippet.data.tags.isEmpty()) {
            tagsLayout.setVisibility(View.GONE)
        } else {
            tagsLayout.setVisibility(View.VISIBLE)
        }

        val attrLayout = helper.getView<FlexboxLayout>(R.id.attributes_layout)
        // Attributes are also cleared and rebuilt for each row; unlike tags, this layout's
        // visibility is never changed here.
        attrLayout.removeAllViews()
        item.snippet.data.attributes.forEach {
            val attr = TaskAttributeView(attrLayout.context)
            attr.applyAttribute(it.title, it.value)
            attrLayout.addView(attr)
        }
    }
}
