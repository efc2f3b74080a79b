/*
 * Builds the customer contact card shown on an order's details. setupView hides the card when the
 * customer user is the one stored in prefs, or when there is no customer user. Otherwise it
 * appends rows to card_content in this order: an optional organization row that opens its
 * community, a profile row, an optional WhatsApp row with a prefilled order message, and a call
 * row. Navigation goes through the shared Router, and images come from photoApi links or a
 * placeholder.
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
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import app.community.navigation.CommunityRoute
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.generic.instance
import profile.ProfileOpenRequest
import app.resources.ResourceIds
import ru.terrakok.cicerone.Router
import app.util2.loadGlideUrl
import app.util2.shareToWhatsApp

class CustomerContactCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HeaderCardView(context, attrs, defStyleAttr) {

    private val photoApi: IPhotoApi by App.kodeinInstance.instance()
    private val mRouter: Router by App.kodeinInstance.instance()
    /**
     * Supplies USER_ID, which setupView compares with the customer user's id to decide whether the
     * card is shown at all.
     */
    private val prefs: IPrefs by App.kodeinInstance.instance()

    init {
        findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.contact_info_order)
    }

    /**
     * Routes to the community screen using the id, type and title taken directly from the
     * community object.
     */
    private fun openCommunity(community: Community, view: View) {
        mRouter.navigateTo(
            CommunityRoute(
                communityId = community.id,
                communityType = community.communityType,
                title = community.title
            )
        )
    }

    private fun openProfile(organization: Profile, view: View) {
        mRouter.navigateTo(ProfileOpenRequest(organization.id))
    }

    private fun openWhatsapp(organization: Profile, text: String, view: View) {
        // The !! relies on the caller. This listener is only set inside
        // customerUser.whatsappUri?.let, so the uri was non-null when the row was built.
        shareToWhatsApp(organization.whatsappUri!!, text)
    }

    private fun dialPhone(organization: Profile, view: View) {
        val context = context

        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.fromParts("tel", organization.getFormattedPhoneNumber(), null)
        }
        ContextCompat.startActivity(context, intent, null)
    }

    //TODO rewrite view inflates
    @SuppressLint("SetTextI18n")
    fun setupView(order: Order) {
        super.setupView(order)

        // The card is hidden when the order's customer user has the id stored as USER_ID in prefs.
        if (order.customerUser?.id == prefs.USER_ID) {
            visibility = View.GONE
        } else {
            findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.customer)

            // The organization row is added only when the order has a customer organization, and
            // it always comes before the profile row.
            order.customer?.let { customer ->
                var inflatedLine = LayoutInflater.from(context)
                    .inflate(
                        R.layout.providers_line_with_subtitle,
                        findViewById<LinearLayout>(ResourceIds.card_content),
                        false
                    )

                // Without a logoId no image is requested, so provider_image keeps whatever the
                // layout defines.
                customer.logoId?.let {
                    Glide.with(inflatedLine.findViewById<CircleImageView>(ResourceIds.provider_image)).loadGlideUrl(
                        photoApi.getImageLink(it)
                    )
                        .into(inflatedLine.findViewById<CircleImageView>(ResourceIds.provider_image))
                }
                inflatedLine.findViewById<TextView>(ResourceIds.provider_title).text = customer.title
                inflatedLine.findViewById<TextView>(ResourceIds.provider_subtitle).text =
                    context.getString(R.string.customer_org)

                (customer.community ?: customer.communityClosed)?.let { community ->
                    inflatedLine.setOnClickListener {
                        // The row is clickable only when a community exists. community takes
                        // precedence, communityClosed is the fallback, and with neither set, taps
                        // do nothing.
                        openCommunity(community, it)
                    }
                }

                findViewById<LinearLayout>(ResourceIds.card_content).addView(inflatedLine)
            }

            // The profile row is inflated before the null check below, so it is dropped unused
            // when there is no customer user.
            var inflatedLine = LayoutInflater.from(context)
                .inflate(R.layout.profile_line, findViewById<LinearLayout>(ResourceIds.card_content), false)

            val customerUser = order.customerUser
            if (customerUser == null) {
                // At this point any organization row has already been added to card_content, but
                // the card is hidden anyway.
                visibility = View.GONE
                return
            }

            customerUser.avatarId?.let {
                Glide.with(context).loadGlideUrl(photoApi.getImageLink(it)).into(
                    inflatedLine.findViewById<CircleImageView>(ResourceIds.profile_image)
                )
            } ?: run {
                Glide.with(context).load(R.drawable.ic_user_avatar_ph).into(
                    inflatedLine.findViewById<CircleImageView>(ResourceIds.profile_image)
                )
            }
            // Null name parts become empty strings; for example, only lastName "Lee" yields "
            // Lee".
            inflatedLine.findViewById<TextView>(ResourceIds.profile_name).text =
                "${customerUser.firstName ?: ""} ${customerUser.lastName ?: ""}"

            inflatedLine.setOnClickListener {
                openProfile(customerUser, it)
            }
            findViewById<LinearLayout>(ResourceIds.card_content).addView(inflatedLine)

            // The WhatsApp row appears only for users with a whatsappUri, placed between the
            // profile row and the call row.
            customerUser.whatsappUri?.let {
                inflatedLine =
                    LayoutInflater.from(context).inflate(
                        R.layout.write_whatsapp_line, findViewById<LinearLayout>(ResourceIds.card_content), false
                    )
                findViewById<LinearLayout>(ResourceIds.card_content).addView(inflatedLine)

                // The message is built once, at setup time, from the template using the first
                // name, order number, service title and place title. A missing service or place
                // contributes an empty string.
                val defaultOrderWhatsappMessage =
                    String.format(
                        context.getString(R.string.executor_whatsapp_template),
                        customerUser.firstName,
                        order.orderNumber,
                        order.service?.title ?: "",
                        order.place?.title ?: ""
                    )
                inflatedLine.setOnClickListener {
                    openWhatsapp(customerUser, defaultOrderWhatsappMessage, it)
                }
            }

            // inflatedLine is reused for the call row; the rows already attached keep their own
            // click listeners.
            inflatedLine = LayoutInflater.from(context)
                .inflate(R.layout.call_to_user_line, findViewById<LinearLayout>(ResourceIds.card_content), false)
            inflatedLine.setOnClickListener {
                dialPhone(customerUser, it)
            }

            inflatedLine.findViewById<TextView>(ResourceIds.phone_number).text =
                customerUser.getFormattedPhoneNumber()

            // The first profile_image and profile_name found in the card get the same data again
            customerUser.avatarId?.let {
                // Glide.with(view) ties this load to the lifecycle of the screen hosting that
                // view, unlike the context-based row load above.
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
                "${customerUser.firstName ?: ""} ${customerUser.lastName ?: ""}"

            // The call row is always the last row in the card.
            findViewById<LinearLayout>(ResourceIds.card_content).addView(inflatedLine)
        }
    }
}
