/*
 * Builds the contact section of an order card for the order's executor and, when the current user
 * is the order's courier, for the provider as well. setupView hides the whole card if there is no
 * executor. Otherwise it inflates detached line layouts and appends them to content_lines in a
 * fixed order: provider, executor profile, an optional WhatsApp line, then a call line. Each line
 * gets a click listener that routes through the Cicerone Router, the WhatsApp share helper or the
 * system dialer. The photo API, router and preferences come lazily from the app's Kodein
 * container, and setupView replaces the header title set in init.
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
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import app.community.navigation.OpenMapRoute
import org.kodein.di.generic.instance
import profile.ProfileOpenRequest
import ru.terrakok.cicerone.Router
import app.util2.loadGlideUrl
import app.util2.shareToWhatsApp

class ExecutorContactCard @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : HeaderCardView(context, attrs, defStyleAttr) {

    /**
     * Turns stored logo and avatar ids into image URLs that Glide loads; the Kodein delegate
     * resolves it on first access.
     */
    private val photoApi by App.kodein.instance<IPhotoApi>()
    private val mRouter by App.kodein.instance<Router>()
    /**
     * Source of USER_ID, which decides whether the current user sees the provider line.
     */
    private val prefs by App.kodein.instance<IPrefs>()

    init {
        findViewById<TextView>(R.id.header_title).text = context.getString(R.string.contact_info_order)
    }

    /**
     * The address is asserted non-null because this is wired only to the address row, which gets a
     * listener only when provider.address is set.
     */
    private fun openProvider(provider: Provider, view: View) {
        mRouter.navigateTo(
                OpenMapRoute(
                        provider.id,
                        provider.address!!
                )
        )
    }

    private fun openProfile(profile: Profile, view: View) {
        mRouter.navigateTo(
                ProfileOpenRequest(profile.id)
        )
    }

    private fun openWhatsapp(profile: Profile, text: String, view: View) {
        // whatsappUri is asserted non-null because setupView attaches this handler only when the
        // executor's whatsappUri was non-null.
        shareToWhatsApp(profile.whatsappUri!!, text)
    }

    private fun dialPhone(profile: Profile, view: View) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
        // Uri.fromParts treats the number as the scheme-specific part and encodes characters such
        // as '#'.
        ContextCompat.startActivity(context, Intent(Intent.ACTION_DIAL).apply { 
            data = Uri.fromParts("tel", profile.getFormattedPhoneNumber(), null)
        }, null)
    }

    @SuppressLint("SetTextI18n")
    fun setupView(order: Order) {
        super.setupView(order)

        // Overrides the title set in init, so the header reads as the executor heading once the
        // card is bound.
        findViewById<TextView>(R.id.header_title).text = context.getString(R.string.executor)

        // Without an executor none of the lines below apply, so the card is hidden and nothing is
        // appended.
        if (order.executor == null) {
            visibility = View.GONE
            return
        }

        // A null courierUser gives a null id, which matches only if USER_ID is also null.
        if (order.courierUser?.id == prefs.USER_ID) {
            // Inflated against content_lines for its layout params but not attached; it is added
            // at the end of this block once filled.
            val providerPart = LayoutInflater.from(context).inflate(R.layout.task_provider_line, findViewById<LinearLayout>(R.id.content_lines), false)
            val provider = order.provider
            // A present logo id is resolved to a URL, and otherwise the provider placeholder
            // drawable is shown.
            if (provider.getLogo() != null) {
                Glide.with(providerPart.findViewById<CircleImageView>(R.id.provider_image)).loadGlideUrl(photoApi.getImageLink(provider.getLogo()!!))
                        .into(providerPart.findViewById<CircleImageView>(R.id.provider_image))
            } else {
                Glide.with(providerPart.findViewById<CircleImageView>(R.id.provider_image)).load(R.drawable.ic_provider_ph).into(providerPart.findViewById<CircleImageView>(R.id.provider_image))
            }
            providerPart.findViewById<TextView>(R.id.provider_title).text = provider.title
            // A provider with no type sets null text, which leaves the field empty.
            providerPart.findViewById<TextView>(R.id.provider_type).text = provider.providerType?.title
            // Both branches set visibility explicitly, so the address row is shown and clickable
            // only when an address exists.
            if (provider.address != null) {
                providerPart.findViewById<LinearLayout>(R.id.provider_address_layout).visibility = View.VISIBLE
                providerPart.findViewById<TextView>(R.id.provider_address).text = provider.address.title
                providerPart.findViewById<LinearLayout>(R.id.provider_address_layout).setOnClickListener {
                    openProvider(provider, it)
                }
            } else {
                providerPart.findViewById<LinearLayout>(R.id.provider_address_layout).visibility = View.GONE
            }

            findViewById<LinearLayout>(R.id.content_lines).addView(providerPart)
        }

        val executor = LayoutInflater.from(context).inflate(R.layout.profile_line, findViewById<LinearLayout>(R.id.content_lines), false)

        if (order.executor.avatarId != null) {
            Glide.with(context).loadGlideUrl(photoApi.getImageLink(order.executor.avatarId!!)).into(executor.findViewById<CircleImageView>(R.id.profile_image))
        } else {
            Glide.with(context).load(R.drawable.ic_user_avatar_ph).into(executor.findViewById<CircleImageView>(R.id.profile_image))
        }
        // Missing name parts become empty strings, so firstName "A" with no lastName shows "A "
        // with a trailing space.
        executor.findViewById<TextView>(R.id.profile_name).text = "${order.executor.firstName ?: ""} ${order.executor.lastName ?: ""}"
        executor.setOnClickListener {
            openProfile(order.executor, it)
        }
        findViewById<LinearLayout>(R.id.content_lines).addView(executor)

        // The WhatsApp line exists only when the executor has a WhatsApp URI, which also
        // guarantees the assertion in openWhatsapp holds.
        if (order.executor.whatsappUri != null) {
            val whatsappLine = LayoutInflater.from(context).inflate(R.layout.write_whatsapp_line, findViewById<LinearLayout>(R.id.content_lines), false)
            findViewById<LinearLayout>(R.id.content_lines).addView(whatsappLine)
            // The template receives the order number, service title and place title; a missing
            // service or place is passed as an empty string.
            val whatsappText = String.format(
                    context.getString(R.string.customer_whatsapp_template),
                    order.orderNumber, order.service?.title ?: "", order.place?.title ?: "")
            whatsappLine.setOnClickListener {
                openWhatsapp(order.executor, whatsappText, it)
            }
        }

        // The call line is always added and shows the same formatted number that dialPhone puts in
        // the dial URI.
        val callExecutor = LayoutInflater.from(context).inflate(R.layout.call_to_user_line, findViewById<LinearLayout>(R.id.content_lines), false)
        callExecutor.setOnClickListener {
            dialPhone(order.executor, it)
        }
        callExecutor.findViewById<TextView>(R.id.phone_number).text = order.executor.getFormattedPhoneNumber()
        // findViewById on the card searches its whole hierarchy, including lines already appended,
        // and takes the first view with each id.
        if (order.executor.avatarId != null) {
            Glide.with(findViewById<CircleImageView>(R.id.profile_image)).loadGlideUrl(photoApi.getImageLink(order.executor.avatarId!!)).into(findViewById<CircleImageView>(R.id.profile_image))
        } else {
            Glide.with(findViewById<CircleImageView>(R.id.profile_image)).load(R.drawable.ic_user_avatar_ph).into(findViewById<CircleImageView>(R.id.profile_image))
        }
        findViewById<TextView>(R.id.profile_name).text = (order.executor.firstName ?: "") + " " + (order.executor.lastName ?: "")
        // Appended last, so the call line always sits below the profile and WhatsApp lines.
        findViewById<LinearLayout>(R.id.content_lines).addView(callExecutor)
    }
}
