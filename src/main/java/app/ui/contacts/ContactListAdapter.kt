/*
 * RecyclerView adapter that lists an organization's contacts by title and, on a tap, opens an
 * external app chosen by the contact's type. The click handler dispatches on the type code to a
 * dialer, an email chooser or a view intent, then logs an analytics event tagged with the
 * community and the contact type. The adapter registers itself as its own item click listener when
 * constructed.
 */
package app.ui.contacts

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization
import com.dorsatix.android.medsestry.R

/**
 * community is used only to tag the analytics event.
 */
class ContactListAdapter(
    context: Context,
    private val community: Community,
    data: List<Organization.Contact>
) : BaseQuickAdapter<Organization.Contact, BaseViewHolder>(R.layout.contact_list_item, data), BaseQuickAdapter.OnItemClickListener {

    /**
     * Both assignments must happen before any click, because onItemClick launches every activity
     * through mContext.
     */
    init {
        onItemClickListener = this
        mContext = context
    }

    /**
     * Rows show only the title; the contact value is used only when the row is clicked.
     */
    override fun convert(helper: BaseViewHolder, item: Organization.Contact) {
        with(helper) {
            setText(R.id.title, item.title)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val contact = data[position]
        // Codes not listed here open nothing, yet the analytics event below is still logged for
        // every tap.
        when (contact.type.code) {
            Organization.Contact.Type.Code.PHONE -> {
                //открыть диалер
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only pre-fills the number in the dialer, so no call permission is
                // involved.
                intent.data = Uri.parse("tel:${contact.value}")
                mContext.startActivity(intent)
            }
            Organization.Contact.Type.Code.EMAIL -> {
                //открыть диалог для запуска отправки e-mail
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.type = "text/plain"
                // An empty mailto: narrows the targets to mail apps, and the recipient goes in
                // EXTRA_EMAIL as an array, the form that extra takes.
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(contact.value))
                mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.send_email)))
            }
            Organization.Contact.Type.Code.WEBSITE,
            Organization.Contact.Type.Code.LINK -> {
                //открыть ссылку
                try {
                    // contact.value must be a full URI with a scheme; if no installed app can open
                    // it, the exception is caught and the tap does nothing.
                    mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(contact.value)))
                } catch (e: ActivityNotFoundException) {
                    // no installed app can open this link
                }
            }
            // No catch here, so an ActivityNotFoundException for an unhandled messenger URI
            // propagates out of onItemClick.
            Organization.Contact.Type.Code.WHATSAPP,
            Organization.Contact.Type.Code.TELEGRAM -> {
                //открыть мессенджер
                ContextCompat.startActivity(mContext, Intent(Intent.ACTION_VIEW, Uri.parse(contact.value)), null)
            }
            else -> {
            }
        }

        //эвент
        Crabalytics.logEvent(
            Crabalytics.Event.community_contacts_show,
            AUtil.getCommunityType(community),
            AUtil.getCommunityUID(community),
            AUtil.getCommunityName(community),
            AUtil.getCommunityContactsType(contact.type.code)
        )
    }
}
