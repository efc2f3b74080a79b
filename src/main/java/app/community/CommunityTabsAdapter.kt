/*
 * Builds the tab strip for one community's detail screen from that community's own data, then
 * routes each tap to a CommunityRoute carrying the chosen tab. Tabs are fixed at construction in
 * the order aboutUs, wall, services, products, community, and each appears at most once.
 */
package app.community

import app.communitydetail.CommunityDetailFragment
import app.community.navigation.CommunityRoute
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization
import com.dorsatix.android.medsestry.R
import app.router.AnalyticsRouter
import com.dorsatix.android.App
import org.kodein.di.generic.instance

class CommunityTabsAdapter(private val community: Community) : BaseQuickAdapter<CommunityDetailFragment.Tab, BaseViewHolder>(
    R.layout.workplace_tab_element) {

    init {
        val tabs = mutableListOf<CommunityDetailFragment.Tab>()
        // aboutUs is added once if any of these holds: a description, a linked community, a parent
        // or a schedule, a positive news count, or a WhatsApp or Telegram contact.
        if (!community.description.isNullOrEmpty()) {
            tabs.add(CommunityDetailFragment.Tab.aboutUs)
        } else if (community.organization?.getLinkedCommunity(community.id) != null ||
            community.parentCommunity != null ||
            community.schedule != null) {
            tabs.add(CommunityDetailFragment.Tab.aboutUs)
        } else if ((community.newsCount ?: 0) > 0) {
            tabs.add(CommunityDetailFragment.Tab.aboutUs)
        } else if (community.contacts().firstOrNull {  it.type.code == Organization.Contact.Type.Code.WHATSAPP
                    || it.type.code == Organization.Contact.Type.Code.TELEGRAM } != null) {
            tabs.add(CommunityDetailFragment.Tab.aboutUs)
        }
        if (community.lastPosts?.isNotEmpty() == true) {
            tabs.add(CommunityDetailFragment.Tab.wall)
        }
        // Services shows when the place's popular services, the provider's popular services or the
        // place's popular providers are non-empty, and the checks stop at the first match.
        if (community.place?.popularServices?.isNotEmpty() == true) {
            tabs.add(CommunityDetailFragment.Tab.services)
        } else if (community.provider?.popularServices?.isNotEmpty() == true) {
            tabs.add(CommunityDetailFragment.Tab.services)
        } else if (community.place?.popularProviders?.isNotEmpty() == true) {
            tabs.add(CommunityDetailFragment.Tab.services)
        }

        if (community.popularProducts?.isNotEmpty() == true) {
            tabs.add(CommunityDetailFragment.Tab.products)
        }

        // For example, a confirmed member of a one-member community gets no community tab.
        if (community.memberStatus == Community.MemberStatus.CONFIRMED && community.membersCount > 1) {
            tabs.add(CommunityDetailFragment.Tab.community)
        }

        setNewData(tabs)
        setOnItemClickListener { _, _, position ->
            val selectedTab = data[position]
            // The router is looked up from App.kodein on each tap rather than held by the adapter.
            val router by App.kodein.instance<AnalyticsRouter>()
            router.navigateTo(CommunityRoute(community.id, selectedTab = selectedTab, communityType = community.communityType, title = community.title))
        }
    }

    override fun convert(helper: BaseViewHolder, item: CommunityDetailFragment.Tab) {
        helper.setText(R.id.tab_title, item.getTitleRes(community))
    }
}
