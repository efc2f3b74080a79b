/*
 * Shows the order's reviews as rating lines inside a header card, choosing which ones appear from
 * the viewer's role and identity. setupReviews hides the card only when both reviews are absent.
 * The customer's review is shown unless the viewer is a courier who is not the executor. The
 * executor's review is shown only to the EXECUTOR role. Avatars are resolved through the photo
 * API, and the current user's id comes from the preferences.
 */
package com.dorsatix.android.layers.orderdetail.cards

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import app.orders.adapter.UserRoles
import org.kodein.di.generic.instance
import app.util2.loadGlideUrl

class ReviewsView @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0)
    : HeaderCardView(context, attrs, defStyleAttr) {

    private val photoApi by App.kodein.instance<IPhotoApi>()
    private val prefs by App.kodein.instance<IPrefs>()

    init {
        findViewById<TextView>(R.id.header_title).text = context.getString(R.string.order_review_header)
    }

    @SuppressLint("SetTextI18n")
    fun setupReviews(order: Order, userRole: UserRoles.PayerType) {
        super.setupView(order)

        // A card with reviews that the role checks later skip stays visible, showing only its
        // header.
        if (order.customerReview == null && order.executorReview == null) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        // The customer's review is skipped for a courier who is not the executor
        if (order.customerReview != null &&
                !(order.courierUser?.id == prefs.USER_ID && order.executor?.id != prefs.USER_ID)) {
            // Inflated against this card only for layout params; the line is added to
            // content_lines, not to the card itself.
            val reviewLine = LayoutInflater.from(context).inflate(R.layout.review_line, this, false)
            reviewLine.findViewById<AppCompatRatingBar>(R.id.rating_bar).rating = order.customerReview.rate.toFloat()
            reviewLine.findViewById<TextView>(R.id.comment).text = order.customerReview.comment
            // Loaded only when the customer has an avatar id; otherwise the image keeps whatever
            // its layout defines.
            order.customerUser?.avatarId?.also {
                Glide.with(reviewLine).loadGlideUrl(photoApi.getImageLink(it)).into(reviewLine.findViewById<CircleImageView>(R.id.profile_image))
            }
            // Only a CUSTOMER sees the comment label and text; for any other role both are set to
            // GONE, and just the rating and avatar remain.
            reviewLine.findViewById<TextView>(R.id.comment_label).visibility = if (userRole == UserRoles.PayerType.CUSTOMER) {
                View.VISIBLE
            } else {
                reviewLine.findViewById<TextView>(R.id.comment).visibility = View.GONE
                View.GONE
            }
            findViewById<LinearLayout>(R.id.content_lines).addView(reviewLine)
        }

        // Needs both the executor's review and the EXECUTOR role, so customers and other roles
        // never get this line.
        if (order.executorReview != null && userRole == UserRoles.PayerType.EXECUTOR) {
            val reviewLine = LayoutInflater.from(context).inflate(R.layout.review_line, this, false)
            reviewLine.findViewById<AppCompatRatingBar>(R.id.rating_bar).rating = order.executorReview.rate.toFloat()
            reviewLine.findViewById<TextView>(R.id.comment).text = order.executorReview.comment
            // Uses the executor's avatar, matching whose review this line shows.
            order.executor?.avatarId?.also {
                Glide.with(reviewLine).loadGlideUrl(photoApi.getImageLink(it)).into(reviewLine.findViewById<CircleImageView>(R.id.profile_image))
            }
            // This block runs only for EXECUTOR, so the label and comment stay visible here.
            reviewLine.findViewById<TextView>(R.id.comment_label).visibility = if (userRole == UserRoles.PayerType.EXECUTOR) {
                View.VISIBLE
            } else {
                reviewLine.findViewById<TextView>(R.id.comment).visibility = View.GONE
                View.GONE
            }
            findViewById<LinearLayout>(R.id.content_lines).addView(reviewLine)
        }

    }
}
