/*
 * Builds a non-cancelable dialog for rating an order or task and reports the result to a
 * RatingListener. The factory is itself the positive-button click handler, so a press calls
 * invoke, which reads the rating bar and comment and passes them on. The positive button starts
 * disabled and is enabled by the first rating-bar change.
 */
package app.orderdetail

import android.content.Context
import android.widget.RatingBar
import app.orders.adapter.UserRoles
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.customview.customView
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.dialog_rate_order.*
import kotlin.math.roundToInt

class RatingDialogFactory(
        private val mContext: Context,
        private val listener: RatingListener
) : (MaterialDialog) -> Unit {

    interface RatingListener {
        fun onRatingSubmitted(rating: Int, comment: String?)
    }

    private fun enablePositiveButton(
            dialog: MaterialDialog,
            ratingBar: RatingBar,
            rating: Float,
            fromUser: Boolean
    ) {
        dialog.setActionButtonEnabled(WhichButton.POSITIVE, true)
    }

    fun createDialog(userRole: UserRoles.PayerType): MaterialDialog {

        // CUSTOMER gets the order title and EXECUTOR the task title. Because the when yields a
        // value, it must cover every role.
        val title = when (userRole) {
            UserRoles.PayerType.CUSTOMER -> R.string.rate_order_title
            UserRoles.PayerType.EXECUTOR -> R.string.rate_task_title
        }

        val dialog = MaterialDialog(mContext)
                .title(title)
                .customView(R.layout.dialog_rate_order)
                .positiveButton(click = this)

        // Submitting is only possible once a rating has been picked.
        dialog.setActionButtonEnabled(WhichButton.POSITIVE, false)
        dialog.setCancelable(false)

        // Any change enables the button, including a change back to zero stars, and nothing here
        // disables it again.
        dialog.vRating.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            enablePositiveButton(dialog, ratingBar, rating, fromUser)
        }
        return dialog
    }

    fun submitRating(dialog: MaterialDialog) {
        // The float rating is rounded to the nearest Int, so 3.5 stars becomes 4. The comment
        // comes from toString and is sent even when empty.
        listener.onRatingSubmitted(dialog.vRating.rating.roundToInt(),
                dialog.vRatingComment.text.toString())
    }

    override fun invoke(p1: MaterialDialog) {
        submitRating(p1)
    }


}
