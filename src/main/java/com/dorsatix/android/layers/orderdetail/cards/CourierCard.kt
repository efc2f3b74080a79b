/*
 * Builds the courier contact card for an order. When the order has no courierUser, setupView hides
 * the whole card. Otherwise it appends two rows to card_content: a profile row with avatar and
 * name that opens the courier's profile through the shared Router, then a call row that opens the
 * phone dialer. Avatars come from photoApi image links, or from a bundled placeholder when there
 * is no avatarId.
 */
package com.dorsatix.android.layers.orderdetail.cards

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.generic.instance
import profile.ProfileOpenRequest
import app.resources.ResourceIds
import ru.terrakok.cicerone.Router
import app.util2.loadGlideUrl

//todo сделать чтоб карточка не исчезала, а показывала "Нет исполнителя", когда его нет - чтоб человек понимал, что надо ожидать
class CourierCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HeaderCardView(context, attrs, defStyleAttr) {

    /**
     * Resolved lazily from the app-wide Kodein container on first access, so that container must
     * be ready before setupView loads an avatar.
     */
    private val photoApi: IPhotoApi by App.kodeinInstance.instance()
    private val mRouter: Router by App.kodeinInstance.instance()

    init {
        // Default header text; setupView replaces it with the courier title.
        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.contact_info_order)
    }

    private fun openProfile(organization: Profile, view: View) {
        mRouter.navigateTo(ProfileOpenRequest(organization.id))
    }

    private fun dialPhone(organization: Profile, view: View) {
        val context = context

        // ACTION_DIAL only opens the dialer with the number filled in, and the user still has to
        // start the call.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.fromParts("tel", organization.getFormattedPhoneNumber(), null)
        }
        ContextCompat.startActivity(context, intent, null)
    }

    //TODO rewrite view inflates
    @SuppressLint("SetTextI18n")
    fun setupView(order: Order) {
        // The base setup runs first. This method itself removes nothing from card_content, so the
        // rows below are appended after whatever is already there.
        super.setupView(order)

        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.courier)
        val courierUser = order.courierUser
        if (courierUser == null) {
            // With no courier assigned, the card collapses and no rows are added.
            visibility = View.GONE
        } else {
            // card_content is passed only to supply layout params; attachToRoot is false, so the
            // row is added explicitly further down.
            var inflatedLine =
                LayoutInflater.from(context).inflate(
                    R.layout.profile_line, findViewById<LinearLayout>(ResourceIds.card_content), false
                )

            courierUser.avatarId?.let {
                Glide.with(context).loadGlideUrl(
                    photoApi.getImageLink(it)
                ).into(
                    inflatedLine.findViewById<CircleImageView>(ResourceIds.profile_image)
                )
            } ?: run {
                Glide.with(context).load(R.drawable.ic_user_avatar_ph).into(
                    inflatedLine.findViewById<CircleImageView>(
                        ResourceIds.profile_image
                    )
                )
            }
            // Null name parts become empty strings. For example, firstName "Ann" with no lastName
            // shows "Ann ", and a user with neither shows a single space.
            inflatedLine.findViewById<TextView>(ResourceIds.profile_name).text =
                "${courierUser.firstName ?: ""} ${courierUser.lastName ?: ""}"

            inflatedLine.setOnClickListener {
                openProfile(courierUser, it)
            }
            findViewById<LinearLayout>(ResourceIds.card_content).addView(inflatedLine)

            inflatedLine =
                LayoutInflater.from(context).inflate(
                    R.layout.call_to_user_line, findViewById<LinearLayout>(ResourceIds.card_content), false
                )
            inflatedLine.setOnClickListener {
                dialPhone(courierUser, it)
            }

            inflatedLine.findViewById<TextView>(ResourceIds.phone_number).text =
                courierUser.getFormattedPhoneNumber()

            // The first profile_image and profile_name found in the card get the same data again
            courierUser.avatarId?.let {
                // Glide.with(view) ties this load to the lifecycle of the screen hosting that
                // view, while the row load above uses the card's context.
                Glide.with(findViewById<CircleImageView>(ResourceIds.profile_image)).loadGlideUrl(
                    photoApi.getImageLink(it)
                )
                    .into(findViewById<CircleImageView>(ResourceIds.profile_image))
            } ?: run {
                Glide.with(findViewById<CircleImageView>(ResourceIds.profile_image))
                    .load(R.drawable.ic_user_avatar_ph).into(
                        findViewById<CircleImageView>(ResourceIds.profile_image)
                    )
            }
            findViewById<TextView>(ResourceIds.profile_name).text =
                "${courierUser.firstName ?: ""} ${courierUser.lastName ?: ""}"

            // The call row is added last, so the card shows the profile row first and the call row
            // second.
            findViewById<LinearLayout>(ResourceIds.card_content).addView(inflatedLine)
        }
    }
}
