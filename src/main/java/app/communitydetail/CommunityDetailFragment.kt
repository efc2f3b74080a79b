/*
 * Shows one community's detail screen, filled from the data that CommunityDetailPresenter pushes
 * in through the CommunityDetailView callbacks. The presenter is attached before the layout is
 * inflated, and a geolocation request is made once the view exists. When the location is ready,
 * the presenter loads the community and calls showCommunity. That method sets the visibility and
 * content of every block, then calls updateTabs, which derives the tab strip from which blocks
 * ended up visible. TabSelectedListener then filters blocks per tab, and for the community,
 * products and services tabs it swaps in a child ScrollFadeFragment. A promo popup is anchored
 * under the join button and held through a weak reference, so any close path can dismiss it.
 */
package app.communitydetail

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.Subscriptions
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.GeoLocationFragment
import com.dorsatix.android.layers.ScrollFadeFragment
import com.dorsatix.android.medsestry.R
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatMessage
import com.google.android.material.tabs.TabLayout

import app.navigation.screens.ProductsScreen
import app.navigation.screens.ServiceLevelStep
import app.community.navigation.MembersRoute
import app.community.navigation.OpenMapRoute
import kotlinx.android.synthetic.main.community_stock_popup.view.*
import kotlinx.android.synthetic.main.fragment_community_detail.*
import org.kodein.di.generic.instance
import app.util2.PriceFormatter
import app.util2.setMoreTextButtonSpan
import app.util2.dpToPx
import app.util2.fromHtmlCompat
import app.util2.isFullyShown
import app.util2.loadGlideUrl
import app.util2.openFreshchatSupport
import app.util2.setHtmlText
import app.util2.shareText
import app.util2.showToast
import viewutils.setBackgroundCompat
import viewutils.setHeight
import viewutils.setTextColorRes

import java.lang.ref.WeakReference

class CommunityDetailFragment : GeoLocationFragment(), CommunityDetailView, View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {
    /**
     * Must be assigned before onCreateView runs, because attach is called there and reading an
     * unset lateinit property throws.
     */
    lateinit var mPresenter: CommunityDetailPresenter
    /**
     * Resolved lazily from the application's Kodein container on first use; it turns photo, icon
     * and logo ids into image links for Glide.
     */
    private val photoApi: IPhotoApi by App.kodein.instance()
    /**
     * Injected preferences; only the Freshchat initialisation flag is read and written here.
     */
    private val prefs: IPrefs by App.kodein.instance()
    /**
     * Starts empty, and each dismissal goes through get()?.dismiss(), so having no popup yet, or
     * one already collected, makes a close a no-op. Each new popup replaces the reference.
     */
    private var promoPopupRef = WeakReference<PopupWindow?>(null)

    // Вкладки, контент которых показывается во вложенном фрагменте
    val frameFragmentsMap: HashMap<Tab, () -> ScrollFadeFragment?> = hashMapOf(
        Tab.community            to { childFragmentManager.findFragmentByTag(Tab.community.name) as ScrollFadeFragment? },
        Tab.products                  to { childFragmentManager.findFragmentByTag(Tab.products.name) as ScrollFadeFragment? },
        Tab.services                    to { childFragmentManager.findFragmentByTag(Tab.services.name) as ScrollFadeFragment? }
    )
    /**
     * A single lazily created instance, so that removeOnTabSelectedListener in updateTabs removes
     * the same object that was added last time.
     */
    private val tabListener by lazy { TabSelectedListener() }

    /**
     * Attaches the presenter before inflating so that it can already talk to this view; the views
     * themselves only exist after this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPresenter.attach(this)
        return inflater.inflate(R.layout.fragment_community_detail, container, false)
    }

    /**
     * Only a CONFIRMED member gets the options menu; every other status hides the button. For a
     * member, a null subscriptions object hides both post items. posts == true hides only
     * "subscribe", and posts == false hides only "unsubscribe", so at most one of the pair is
     * shown.
     */
    private fun updateOptionsMenu(community: Community) {
        optionsButton.visibility = View.VISIBLE
        if (community.memberStatus == Community.MemberStatus.CONFIRMED) {
            optionsButton.inflateMenu(R.menu.community_detail_menu_member, this)
            if (community.subscriptions == null) {
                optionsButton.popupMenu.menu.findItem(R.id.subscribe_posts).isVisible = false
                optionsButton.popupMenu.menu.findItem(R.id.unsubscribe_posts).isVisible = false
            } else if (community.subscriptions.posts) {
                optionsButton.popupMenu.menu.findItem(R.id.subscribe_posts).isVisible = false
            } else {
                optionsButton.popupMenu.menu.findItem(R.id.unsubscribe_posts).isVisible = false
            }
        } else {
            optionsButton.visibility = View.GONE
        }
    }

    /**
     * The presenter's geo flag is set before requesting, so a later onViewCreated skips a second
     * request until onLocationReady clears the flag.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!mPresenter.isGeoRequested()) {
            mPresenter.setGeoRequested(true)
            tryRequestGeo()
        }

        // requireArguments throws if the fragment was created without arguments; a missing key
        // defaults to false and keeps the back button.
        if (requireArguments().getBoolean("HIDE_BACK_BUTTON_EXTRA", false)) {
            backButton.visibility = View.GONE
        }
    }

    /**
     * Denied or unavailable location does nothing here, so the community is only loaded through
     * onLocationReady.
     */
    fun onLocationDenied() {}
    fun onLocationUnavailable() {}

    /**
     * Loads the community only once a location is available, then clears the flag so a future view
     * creation asks again.
     */
    override fun onLocationReady() {
        mPresenter.loadCommunityInfo()
        mPresenter.setGeoRequested(false)
    }

    override fun showOrderError(error: ErrorResponse.Code) = showToast(error.message)

    /**
     * An AUTH_ERROR asks the error frame for a login prompt; the retry action reloads the
     * community info.
     */
    override fun showCartError(error: ErrorResponse.Code) {
        val isNeedLogin = error == ErrorResponse.Code.AUTH_ERROR
        showErrorFrame(error, isNeedLogin, { mPresenter.loadCommunityInfo() })
    }

    /**
     * Same login rule as above, but retrying repeats the join request.
     */
    override fun showProfileError(error: ErrorResponse.Code) {
        val isNeedLogin = error == ErrorResponse.Code.AUTH_ERROR
        showErrorFrame(error, isNeedLogin, { mPresenter.joinToCommunity() })
    }

    /**
     * Same login rule; retrying repeats leaving the community.
     */
    override fun showPlaceError(error: ErrorResponse.Code) {
        val isNeedLogin = error == ErrorResponse.Code.AUTH_ERROR
        showErrorFrame(error, isNeedLogin, { mPresenter.leaveCommunity() })
    }

    @SuppressLint("SetTextI18n")
    override fun showCommunity(community: Community) {
        // Returns when the fragment is detached, since the method below needs a context for
        // strings, colours and Glide.
        if (context == null) return

        // A deleted community shows only the server error frame, and none of the views below are
        // touched.
        if (community.deleted) {
            showServerErrorFrame(getString(R.string.community_deleted))
            return
        }

        // These four blocks are reset to GONE on every call, so a repeated showCommunity with a
        // new member status doesn't leave stale buttons; the branches below reopen only the
        // relevant ones.
        contact_admin_button.visibility = View.GONE
        submitted_info.visibility = View.GONE
        join_in_community_button.visibility = View.GONE
        chats_card.visibility = View.GONE
        // A null status is treated like REJECTED: the join button appears. The label says
        // "private" only when isClosed is exactly true, so a null isClosed reads as open.
        when (community.memberStatus) {
            null, Community.MemberStatus.REJECTED -> {
                join_in_community_button.visibility = View.VISIBLE
                join_in_community_button.setOnClickListener(this)
                status_in_community_label.text =
                    if (community.isClosed == true) getString(R.string.private_community)
                    else getString(R.string.open_community)
            }
            Community.MemberStatus.ACCEPTED -> {
                submitted_info.visibility = View.VISIBLE
            }
            else -> {}
        }
        // For a confirmed member the label depends on the type: member for PLACE and EVENT,
        // subscribed for PROVIDER, employee for OFFICE.
        if (community.memberStatus == Community.MemberStatus.CONFIRMED) {
            if (community.communityType == Community.CommunityTypeCode.PLACE) { status_in_community_label.text = getString(R.string.you_are_member) }
            else if (community.communityType == Community.CommunityTypeCode.EVENT) { status_in_community_label.text = getString(R.string.you_are_member) }
            else if (community.communityType == Community.CommunityTypeCode.PROVIDER) { status_in_community_label.text = getString(R.string.you_are_subscribed) }
            else if (community.communityType == Community.CommunityTypeCode.OFFICE) { status_in_community_label.text = getString(R.string.you_are_employee) }
        }

        place_title.setTitleText(community.title, community.isVerified())

        user_count_label.text = community.membersCount.toString()
        // A null place or distance counts as 0, so the distance label is hidden unless the
        // distance is strictly positive.
        if ((community.place?.distance ?: 0f) > 0f) {
            distance_label.text = PriceFormatter.formatDistance(
                requireContext(), community.place?.distance!!
            )
        } else {
            distance_label.visibility = View.GONE
        }
        // An event address gets a bold prefix and a line break through HTML; other community types
        // show the plain address title.
        if (community.address != null && community.communityType == Community.CommunityTypeCode.EVENT) {
            address_label.text = fromHtmlCompat(
                "<b>" + getString(R.string.event_address_prefix) + "</b><br>" +
                community.address.title
            )
            address_label.visibility = View.VISIBLE
        } else if (community.address != null) {
            address_label.text = community.address.title
            address_label.visibility = View.VISIBLE
        } else {
            // Without an address the map button is dimmed with translucent white;
            // View.setForeground is only available from API 23, hence the version check.
            address_label.visibility = View.GONE
            // Без адреса кнопка карты показывается приглушённой
            map_button.setBackgroundColor(Color.parseColor("#66FFFFFF"))
            if (Build.VERSION.SDK_INT >= 23) {
                map_button.foreground = ColorDrawable(Color.parseColor("#99FFFFFF"))
            }
        }

        // Deferred with post so the label has been laid out before showSubtitle checks whether its
        // text fits; no description hides the label.
        community.description?.let { descriptionText ->
            subtitle_label.post { showSubtitle(descriptionText) }
        } ?: run {
            subtitle_label.visibility = View.GONE
        }
        chats_card.setupView(community)

        products_card.setupView(community)
        services_card.setupView(community)
        people_card.setupView(community)
        providers_card.setupView(community)
        wall_card.setupView(community)

        linked_community_card.setupView(community)
        parent_community_card.setupView(community)

        event_menu_layout.setupView(community)
        video_contact_view.loadVideo(lifecycle, community)
        partner_providers_view.setupView(community)
        service_time_view.setupView(community)
        top_event_service_view.setupView(community)

        // The place type's colour string is parsed as a colour; without one the accent colour is
        // used. The `context ?: return` exits the whole method if the fragment is detached.
        community.place?.type?.backgroundColor?.let { place_image.setBackgroundColor(Color.parseColor(it)) }
            ?: place_image.setBackgroundColor(ContextCompat.getColor(context ?: return, R.color.colorAccent))

        // INVISIBLE rather than GONE keeps the space of the type text in the layout.
        if (community.placeType != null) {
            placeType_text.visibility = View.VISIBLE
            placeType_text.text = community.placeType
        } else {
            placeType_text.visibility = View.INVISIBLE
        }

        // Image priority: the community photo (cropped) comes first, then the place-type icon
        // (fitted inside), then a placeholder chosen by type. An EVENT with neither photo nor icon
        // keeps whatever image the view already had.
        val photoId = community.photoId
        val placeIconId = community.place?.type?.iconId
        when {
            photoId != null -> {
                place_image.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context ?: return)
                    .loadGlideUrl(
                        photoApi.getImageLink(
                            photoId))
                    .into(place_image)
            }
            placeIconId != null -> {
                place_image.scaleType = ImageView.ScaleType.CENTER_INSIDE
                Glide.with(context ?: return)
                    .loadGlideUrl(
                        photoApi.getImageLink(
                            community.place?.type?.iconId!!))
                    .into(place_image)
            }
            community.communityType == Community.CommunityTypeCode.PLACE -> {
                place_image.setImageResource(R.drawable.img_place_ph)
            }
            community.communityType == Community.CommunityTypeCode.PROVIDER
                || community.communityType == Community.CommunityTypeCode.OFFICE -> {
                place_image.setImageResource(R.drawable.img_organization_ph)
            }
        }
        // Обработчики для кнопок
        if (!call_btn.hasOnClickListeners()) {
            // Runs only while call_btn has no click listener, so these three buttons and the map
            // listener are set up on the first pass that attaches one and are skipped on later
            // calls.
            call_btn.updateCommunity(community)
            goto_web_btn.updateCommunity(community)
            write_btn.updateCommunity(community)
            map_button.setOnClickListener(this)
        }
        web_forms.setupView(community)

        // Uses the same community object, so the menu follows the member status shown above.
        updateOptionsMenu(community)

        // A service community hides news, static page, actions and subtitle from anyone who is not
        // a confirmed member. The two checks below can only narrow this, never reopen it.
        if (community.isServiceCommunity() && community.memberStatus != Community.MemberStatus.CONFIRMED) {
            news_button.visibility = View.GONE
            static_page_button.visibility = View.GONE
            actions_layout.visibility = View.GONE
            subtitle_label.visibility = View.GONE
        } else {
            news_button.visibility = View.VISIBLE
            actions_layout.visibility = View.VISIBLE
            subtitle_label.visibility = View.VISIBLE
            static_page_button.visibility = View.VISIBLE
        }
        // Only a newsCount of exactly 0 hides the news button; null leaves it visible. This
        // never shows a button hidden by the service-community check above.
        if (news_button.visibility == View.VISIBLE && !(community.newsCount?.equals(0) == true)) {
            news_button.visibility = View.VISIBLE
        } else {
            news_button.visibility = View.GONE
        }
        // This likewise never shows the static page button when the service-community branch
        // hid it.
        if (static_page_button.visibility == View.VISIBLE && community.static != null) {
            static_page_button.visibility = View.VISIBLE
        } else {
            static_page_button.visibility = View.GONE
        }

        // The join button's wording depends on the community type; any other type keeps the
        // current text.
        when (community.communityType) {
            Community.CommunityTypeCode.PLACE -> join_in_community_button.text = getString(R.string.join_place)
            Community.CommunityTypeCode.PROVIDER -> join_in_community_button.text = getString(R.string.subscribe_upon_provider)
            Community.CommunityTypeCode.OFFICE -> join_in_community_button.text = getString(R.string.join_org_button)
            Community.CommunityTypeCode.EVENT -> join_in_community_button.text = getString(R.string.join_event)
            else -> { }
        }

        // Offered for unverified communities, except offices. contact_admin_button was reset to
        // GONE above, so it disappears once a community becomes verified.
        if (!community.isVerified() && community.communityType != Community.CommunityTypeCode.OFFICE) {
            contact_admin_button.visibility = View.VISIBLE
            contact_admin_button.setOnClickListener {
                // Freshchat is initialised at most once, guarded by the stored preference flag,
                // before a message is sent.
                if (!prefs.IS_FRESHCHAT_INITIALIZED) {
                    App.initFreshchat()
                    prefs.IS_FRESHCHAT_INITIALIZED = true
                }
                var message = requireContext().getString(R.string.become_admin_msg_to_chat)
                // The localized template receives the community title and id, in that order,
                // through String.format.
                message = String.format(message, community.title, community.id)

                val msg =
                    FreshchatMessage()
                        .setTag("become_admin")
                        .setMessage(message)
                // The message is sent and support opens under the same "become_admin" tag.
                Freshchat.sendMessage(requireContext(), msg)

                requireContext().openFreshchatSupport("become_admin")
            }
        }

        // Without a logo id the logo view is hidden instead of showing an empty image.
        if (community.logoId != null) {
            Glide.with(place_logo)
                .loadGlideUrl(
                    photoApi.getImageLink(
                        community.logoId))
                .into(place_logo)
        } else {
            place_logo.visibility = View.GONE
        }

        // Both null and empty titles hide the schedule state; scheduleState picks the open or the
        // closed colour.
        if (community.scheduleStateTitle?.isNotEmpty() == true) {
            place_schedule_state.visibility = View.VISIBLE
            place_schedule_state.text = community.scheduleStateTitle

            place_schedule_state.setTextColorRes(if (community.scheduleState)
                R.color.place_schedule_state_open
                else
                R.color.place_schedule_state_close)
        } else {
            place_schedule_state.visibility = View.GONE
        }

        schedule_view.setupExpandableContent(community.schedule)
        news_button.setupExpandableContent(community)
        static_page_button.setupExpandableContent(community)

        // Must run after every visibility above has been set, because tabs are derived from which
        // section views are visible at this moment.
        updateTabs(community)

        // Posted so the join button has its final layout and visibility before the promo popup
        // anchors to it.
        view?.post { showPromoAfterLayout(community) }

        do_sale_contract_info_view.setupView(community.provider?.saleContract)
        // The price button uses type?.code rather than communityType and appears only for a
        // provider whose priceFrom is above 0; a null provider counts as 0.
        if (community.type?.code == Community.CommunityTypeCode.PROVIDER && (community.provider?.priceFrom() ?: 0.0f) > 0f) {
            price_button.visibility = View.VISIBLE
            price_button.text = community.provider!!.printablePriceFrom()
        } else {
            price_button.visibility = View.GONE
        }
    }

    /**
     * The map click only navigates when the current community has an address, matching the dimmed
     * button for the address-less case.
     */
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.map_button -> if (mPresenter.getCommunity().address != null) {
                getRouter().navigateTo(
                    OpenMapRoute(
                        mPresenter.getCommunity().organizationId,
                        mPresenter.getCommunity().address!!)
                )
            }
            R.id.join_in_community_button -> {
                // The promo popup is dismissed before joining, so it doesn't stay over a button
                // that may disappear.
                promoPopupRef.get()?.dismiss()
                mPresenter.joinToCommunity()
            }
        }
    }

    override fun showLoading() {
        startLoading()
    }

    override fun showRetry() {
        startLoading()
    }

    /**
     * Shows the loading frame with the "leaving community" message and animation.
     */
    override fun showContent() {
        startLoading(
            R.raw.glow_loading,
            message = getString(R.string.leave_community_loading))
    }

    /**
     * Shows the loading frame with the "joining group" message.
     */
    override fun showSuccess() {
        startLoading(
            R.raw.glow_loading,
            message = getString(R.string.joining_to_group_wait))
    }

    /**
     * All four hide callbacks clear both the loading and the error frame.
     */
    override fun hideLoading() = hideLoadingAndErrorFrame()

    override fun hideProgress() = hideLoadingAndErrorFrame()

    override fun hideContent() = hideLoadingAndErrorFrame()

    override fun hideLoading3() = hideLoadingAndErrorFrame()

    /**
     * The empty state reuses the plain loading frame, and showLoading3 hides the frame instead.
     */
    override fun showEmptyState() = showLoading()

    override fun showLoading3() = hideLoading()

    override fun showRequestError(error: ErrorResponse.Code) = showErrorFrame(error)

    override fun showGeoCode(geoCode: GeoCodeMock) {}

    override fun close() {}

    override fun dismiss() {}

    override fun showProfiles(communityId: String?, list: List<Profile>, totalCount: Int) {
        // communityId must not be null here; the card also receives the community type from the
        // presenter's current community.
        people_card.setMembers(communityId!!, mPresenter.getCommunity().communityType, list, totalCount)
    }

    /**
     * A network error only hides the people card; the rest of the screen stays as it is.
     */
    override fun showNetworkError(error: ErrorResponse.Code) {
        people_card.visibility = View.GONE
    }

    /**
     * Share links are built from the site base URL and the community id, for example SITE_URL +
     * "/community/42/" or ".../42/qr". Every item is reported as handled by returning true.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.leave_community ->
                mPresenter.leaveCommunity()
            R.id.share_link ->
                shareText(
                    item.title.toString(),
                    "${BaseCrabApi.SITE_URL}/community/${mPresenter.getCommunity().id}/",
                    mPresenter.getCommunity().title)
            R.id.share_qr_link ->
                shareText(
                    item.title.toString(),
                    "${BaseCrabApi.SITE_URL}/community/${mPresenter.getCommunity().id}/qr")
            R.id.subscribe_posts -> {
                mPresenter.subscribe(Subscriptions.SubscriptionType.POST)
            }
            R.id.unsubscribe_posts -> {
                mPresenter.unsubscribe(Subscriptions.SubscriptionType.POST)
            }
        }
        return true
    }

    /**
     * Guards against the posted call running after the view is gone, when the synthetic view
     * reference is null.
     */
    private fun showSubtitle(subtitle: String) {
        if (subtitle_label == null) return
        // Меняем текст субтитла
        subtitle_label.setHtmlText(subtitle)
        // Если текст не раскрыт, сворачиваем его до 4 строк
        if (!subtitle_label.isFullyShown()) {
            // Text that doesn't fit is cut to 4 lines with a button span that shows the full
            // subtitle.
            subtitle_label.setMoreTextButtonSpan(4, subtitle)
        }
    }

    /**
     * Rebuilds the tab strip from scratch on each showCommunity call, first removing any child tab
     * fragments synchronously so that the later lookups by tag find nothing stale.
     */
    private fun updateTabs(community: Community) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        frameFragmentsMap.keys.mapNotNull { tab ->
            frameFragmentsMap[tab]?.invoke() ?: return@mapNotNull null
        }.forEach( fragmentTransaction::remove)
        fragmentTransaction.commitNow()

        tabs_lay.removeAllTabs()
        // The visibility of each section before any tab filtering is stored in a view tag.
        // onTabSelected restores only the sections recorded as visible.
        val tabViewIds = Tab.values().flatMap {
            it.sectionIds.toList()
        }.toList()
        // Запоминаем исходную видимость блоков, чтобы восстанавливать её при выборе вкладки
        tabViewIds.forEach { tabId ->
            val tag = requireView().findViewById<View?>(tabId) ?: return@forEach
            tag.setTag(R.id.tabs_community_detail_tag_key, tag.visibility == View.VISIBLE)
        }

        // allSections is always kept; another tab is kept only if at least one of its sections is
        // visible.
        val tabsWithContent = Tab.values().filter { tab ->
            if (tab == Tab.allSections) return@filter true
            return@filter tab.sectionIds.any { requireView().findViewById<View>(it).visibility == View.VISIBLE }
        }

        // Инициализация вкладок
        tabsWithContent.forEach { tab ->
            tabs_lay.addTab(tabs_lay.newTab().apply {
                // The tab title depends on the community type, and the Tab enum value itself is
                // stored as the tag. Because each tab is inserted at position 0, the enum order
                // comes out reversed: with every tab kept, the strip reads community, products,
                // services, wall, aboutUs, allSections.
                setText(tab.getTitleRes(community))
                this.tag = tab
            }, 0)
        }

        // Убираем ранее добавленный слушатель, чтобы он не дублировался при повторном обновлении вкладок
        tabs_lay.removeOnTabSelectedListener(tabListener)
        // Attached only after the tabs are added, so building the strip doesn't run the selection
        // logic.
        tabs_lay.addOnTabSelectedListener(tabListener)

        // The last selected tab name is kept in the presenter's saved arguments (written in
        // onTabSelected), so a rebuild restores the selection. Tab.valueOf throws for a name that
        // is not a Tab constant.
        val selectTabName = mPresenter.savedArguments?.getString("SELECT_TAB_EXTRA")
        if (selectTabName != null) {
            val selectedTabTag = Tab.valueOf(selectTabName)

            for (i in 0..tabs_lay.tabCount) {
                val tabView = tabs_lay.getTabAt(i)
                if (tabView?.tag == selectedTabTag) {
                    // Posted so that the selection happens after the strip has been laid out.
                    tabs_lay.post {
                        tabView?.select()
                    }
                    break
                }
            }
        }
    }

    /**
     * Applies tab selection: it hides and restores section views and manages the child fragment
     * that shows a tab's full content.
     */
    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(p0: TabLayout.Tab?) {
        }

        override fun onTabUnselected(p0: TabLayout.Tab?) {
            // Nothing is done once the layout is gone. When the unselected tab is one of the
            // fragment tabs, the method returns before touching scrolling.
            if (scrollView == null) return
            val tab = p0!!.tag as Tab
            if (frameFragmentsMap.keys.contains(tab)) return
            scrollView.setEnableScrolling(true)
            val fragmentTransaction = childFragmentManager.beginTransaction()
            frameFragmentsMap.values.filterIsInstance<ScrollFadeFragment>().forEach { fragment ->
                fragmentTransaction.remove(fragment)
            }
            fragmentTransaction.commitNow()
        }

        /**
         * For example, selecting wall hides the sections of every other tab and shows wall_card
         * only if it was visible when the tabs were built. Selecting allSections restores every
         * originally visible section.
         */
        override fun onTabSelected(p0: TabLayout.Tab) {
            if (scrollView == null) return
            val selectedTab = p0.tag as Tab
            Tab.values().forEach { tab ->
                // - Если выбраны не все разделы и проверяемая вкладка не равна selectedTab - скрываем контент
                // - Иначе показываем контент, который был видим изначально
                if (selectedTab != Tab.allSections && tab != selectedTab) {
                    tab.sectionIds.forEach {
                        view!!.findViewById<View>(it).visibility = View.GONE
                    }
                    return@forEach
                }
                tab.sectionIds.mapNotNull {
                    view!!.findViewById<View?>(it)
                }.forEach { sectionView ->
                    if (sectionView.getTag(R.id.tabs_community_detail_tag_key) == true) {
                        sectionView.visibility = View.VISIBLE
                    }
                }
            }

            // Records the choice so that updateTabs can reselect it later.
            mPresenter.savedArguments?.putString("SELECT_TAB_EXTRA", selectedTab.name)

            if (frameFragmentsMap.keys.contains(selectedTab)) {

                // A fragment tab hides its own inline sections, because the child fragment shows
                // that content instead.
                selectedTab.sectionIds.forEach {
                    view!!.findViewById<View>(it).visibility = View.GONE
                }

                // Posted so that layoutEx has been measured; the header height is its measured
                // height plus 45dp, and services gets 40dp less.
                layoutEx.post {
                    if (layoutEx == null) return@post
                    val fragment: ScrollFadeFragment? = frameFragmentsMap[selectedTab]?.invoke()

                    val scrollFadeHeightPx = layoutEx.measuredHeight + requireContext().dpToPx(45)
                    if (fragment == null) {
                        val newFragment = when (selectedTab) {
                            Tab.community -> {
                                // The community tab needs the COMMUNITY_ID_EXTRA argument; both
                                // this and the services tab's provider must be present, or the !!
                                // throws.
                                val communityId = arguments!!.getString("COMMUNITY_ID_EXTRA")!!
                                MembersRoute(communityId, mPresenter.getCommunity().communityType, true, scrollFadeHeightPx).createFragment() as ScrollFadeFragment
                            }
                            Tab.products -> {
                                ProductsScreen(mPresenter.getCommunity(), keepHistory = true, depth = scrollFadeHeightPx).createFragment() as ScrollFadeFragment
                            }
                            Tab.services -> {
                                ServiceLevelStep(
                                    mPresenter.getCommunity().provider!!.id,
                                    null,
                                    mPresenter.getCommunity().provider!!.title,
                                    true,
                                    true,
                                    scrollFadeHeightPx - requireContext().dpToPx(40)
                                ).createFragment() as ScrollFadeFragment
                            }
                            else -> throw NotImplementedError()
                        }

                        // Изменяем размер header в scrollfade фрагменте
                        layoutEx?.let { it.setHeight(newFragment.getHeaderHeight()) }

                        // The tab name is used as the fragment tag, which is exactly what the
                        // frameFragmentsMap lookups search for.
                        childFragmentManager.beginTransaction()
                            .add(R.id.content_layout, newFragment, selectedTab.name)
                            .commitNow()
                    } else {
                        // An existing fragment is reused: its header is resized to the current
                        // measurement, and then it is shown.
                        fragment.setInitialHeaderHeight(scrollFadeHeightPx)

                        layoutEx?.let { it.setHeight(fragment.getHeaderHeight()) }

                        childFragmentManager.beginTransaction().show(fragment).commitNow()
                    }
                }
            } else {
                // Если вкладка не показывает фрагмент, то сбрасываем высоту header
                layoutEx?.let { it.setHeight(0) }
            }

            // This removal runs at once, while the add above is posted, so only the selected tab's
            // fragment survives.
            val fragmentTransaction = childFragmentManager.beginTransaction()

            // Удаляем фрагменты остальных вкладок
            frameFragmentsMap
                .keys
                .filter { tab -> tab != selectedTab }
                .forEach { tab ->
                    val fragment = frameFragmentsMap[tab]?.invoke() ?: return@forEach
                    fragmentTransaction.remove(fragment)
                }
            fragmentTransaction.commitNow()
        }
    }

    private fun showPromoAfterLayout(community: Community) {
        // The popup is anchored to the join button, which is only visible for non-members.
        val anchor = join_in_community_button
        showPromoPopup(anchor, community)
    }

    private fun showPromoPopup(anchor: View?, community: Community) {
        // Any earlier popup is dismissed first, so at most one is open. No promo, or a hidden
        // anchor, means no popup.
        promoPopupRef.get()?.dismiss()
        if (community.promo == null) return
        if (anchor == null || anchor.visibility != View.VISIBLE) return
        val widthPx = requireContext().dpToPx(273)
        val heightPx = requireContext().dpToPx(166)

        val lp = join_in_community_button.layoutParams as ConstraintLayout.LayoutParams
        val startMargin = lp.marginStart

        val inflater = LayoutInflater.from(context)!!
        val popupView = inflater.inflate(R.layout.community_stock_popup, (view as ViewGroup), false)
        val background = VectorDrawableCompat.create(requireContext().resources, R.drawable.community_stock_popup_bg, null)
        popupView.setBackgroundCompat(background)
        popupView.close_button.setOnClickListener { onPromoClose() }
        popupView.title_label.text = community.promo.title

        val popup = PopupWindow(popupView, widthPx, heightPx)
        popup.isOutsideTouchable = true
        // The x offset is relative to the anchor's left edge. For example, a 1080px screen, a
        // 273dp popup measuring 819px and a 48px start margin give 540 − 409 − 48 = 83, which
        // centres the popup on the screen.
        popup.showAsDropDown(
            join_in_community_button,
            requireContext().resources.displayMetrics.widthPixels / 2 - widthPx / 2 - startMargin,
            0,
            Gravity.BOTTOM)

        // Held weakly, so that the fragment doesn't keep the window alive; join, close and
        // onDestroyView all dismiss through this reference.
        promoPopupRef = WeakReference(popup)
    }

    private fun onPromoClose() {
        promoPopupRef.get()?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The popup is closed together with the view, so it doesn't stay on screen after its
        // anchor is gone.
        promoPopupRef.get()?.dismiss()
    }

    /**
     * Each tab has four title resources, picked by community type, and the ids of the section
     * views it owns. allSections owns none, so filtering never hides or restores it directly.
     */
    enum class Tab(@StringRes private val titleRes: Int, @StringRes private val subscribersTitleRes: Int, @StringRes private val employersTitleRes: Int, @StringRes private val eventTitleRes: Int, val sectionIds: List<Int>) {
        allSections(R.string.community_all_sections, R.string.community_all_sections, R.string.community_all_sections, R.string.community_all_sections, emptyList()),
        aboutUs(R.string.about_us_tab, R.string.about_us_tab, R.string.about_us_tab, R.string.info, listOf(R.id.actions_layout, R.id.linked_community_card, R.id.subtitle_label, R.id.parent_community_card, R.id.news_button, R.id.static_page_button, R.id.schedule_view, R.id.web_forms, R.id.place_image, R.id.chats_card, R.id.event_menu_layout, R.id.join_in_community_button, R.id.address_label, R.id.user_count_label, R.id.distance_label, R.id.status_in_community_label, R.id.submitted_info, R.id.video_contact_view, R.id.partner_providers_view)),
        wall(R.string.wall_menu, R.string.wall_menu, R.string.wall_menu, R.string.wall_menu, listOf(R.id.wall_card)),
        services(R.string.services_on_territory_tab, R.string.services_tab, R.string.services_tab, R.string.services_on_territory_tab, listOf(R.id.services_card, R.id.providers_card, R.id.top_event_service_view)),
        products(R.string.menu_tab, R.string.menu_tab, R.string.menu_tab, R.string.menu_tab, listOf(R.id.products_card)),
        community(R.string.community, R.string.subscribers_tab, R.string.employers_tab, R.string.community, listOf(R.id.people_card));

        /**
         * Picks the title for the community type: PLACE uses the base title, PROVIDER the
         * subscribers title, OFFICE the employers title and EVENT the event title.
         */
        fun getTitleRes(community: Community) = when (community.communityType) {
            Community.CommunityTypeCode.PLACE -> titleRes
            Community.CommunityTypeCode.PROVIDER -> subscribersTitleRes
            Community.CommunityTypeCode.OFFICE -> employersTitleRes
            Community.CommunityTypeCode.EVENT -> eventTitleRes
        }
    }

    companion object {
    }
}
