/*
 * Shows one user's profile screen, acting as the view that UserProfilePresenter drives through the
 * CommunityPickerView callbacks. The presenter is attached in onCreateView, and the profile load
 * starts from onViewCreated. Each showPickerProfile call rebinds every card, the toolbar menu and
 * the buttons from one Profile. Those choices depend on whether the profile id equals
 * prefs.USER_ID. Taps on the toolbar menu, the subscribe button and the chat button all come back
 * to this fragment, which either calls the presenter or navigates with the router.
 */
package app.ui.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.data.crabapi.BaseCrabApi
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.CommunityWrapper
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.profile.cards.CommonGroupView
import com.dorsatix.android.layers.toolbar.ToolbarOptionsButton
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.fragment_profile_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance
import app.chats.ChatFragment
import app.chats.ChatScreen
import androidx.core.content.ContextCompat
import app.editprofile.EditProfileScreen
import app.imageviewer.FullImageViewer
import app.input.InputFieldUtils
import app.payment.PaymentMethodsTab
import app.util2.dpToPx
import app.util2.loadGlideUrl
import app.util2.restartApp
import app.util2.shareText
import app.util2.showSnackbar
import app.util2.showToast
import app.util2.PriceFormatter

class UserProfileFragment : AbsLoadingAndErrorFragment(), CommunityPickerView, PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    enum class ProfileSection {
    community
    }

    companion object {}

    /**
     * Must be assigned before onCreateView runs, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: UserProfilePresenter

    private val photoApi by App.kodein.instance<IPhotoApi>()
    private val prefs by App.kodein.instance<IPrefs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Attaching before inflation lets the presenter call back as soon as the view exists;
        // onViewCreated reads isAttached() to decide whether to load.
        mPresenter.attach(this)
        return inflater.inflate(R.layout.fragment_profile_detail, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun showPickerProfile(profile: Profile) {
        // If the fragment is not attached to a context, nothing is bound at all.
        val context = context ?: return

        if (profile.deleted) {
            // The error frame shows the deleted-profile text. The rest of the binding is skipped.
            showServerErrorFrame(getString(R.string.profile_deleted))
            return
        }

        val avatarId = profile.avatarId
        if (avatarId != null) {
            Glide.with(requireContext()).loadGlideUrl(photoApi.getImageLink(avatarId)).into(profile_image)
            // The listener captures the non-null avatarId, so the full-size viewer opens the same
            // image that was loaded here.
            profile_image.setOnClickListener { v ->
                onAvatarClick(avatarId, v)
            }
        } else {
            // Without an avatar, the placeholder drawable is loaded into the same view, replacing
            // any avatar from an earlier binding.
            Glide.with(profile_image).load(R.drawable.ic_user_avatar_ph).into(profile_image)
        }

        // The name is stored on the app bar's tag so the offset listener in onViewCreated can read
        // it when the bar collapses.
        appBarLayout.tag = "${profile.firstName} ${profile.lastName}"
        profile_name_txt.text = "${profile.firstName} ${profile.lastName}"

        profile.birthDate?.let {
            profile_age_txt.text = PriceFormatter.formatAge(it)
        }

        if (profile.whatsappUri != null) {
            call_whatsapp_btn.visibility = View.VISIBLE
            call_whatsapp_btn.setOnClickListener { btn ->
                onWhatsappClick(profile, btn)
            }
        } else {
            call_whatsapp_btn.visibility = View.GONE
        }

        // drop the community views bound earlier before binding the profile again
        val viewsBindedCommunity = mutableListOf<View>()
        val containter = common_communities_view.findViewById<LinearLayout>(R.id.items)
        // Matching views are collected first and removed afterwards, so removing them does not
        // shift the indices this loop is walking.
        for (i in 0..containter.childCount) {
            if (containter.getChildAt(i) is CommonGroupView) {
                viewsBindedCommunity.add(containter.getChildAt(i))
            }
        }

        viewsBindedCommunity.forEach {
            containter.removeViewInLayout(it)
        }

        common_communities_view.setupView(profile)

        // The options menu is inflated again on every binding. This method only ever turns menu
        // items visible, never hidden.
        toolbar.dismissPopupMenus()
        toolbar.findViewById<ToolbarOptionsButton>(R.id.options_btn).inflateMenu(R.menu.user_profile_context_menu, this)

        // The own profile gets the edit, payment and logout items; another user's profile gets
        // exactly one of subscribe or unsubscribe, chosen by profile.subscribed.
        val isProfileYour = profile.id == prefs.USER_ID

        if (isProfileYour){

            val menu = toolbar.findViewById<ToolbarOptionsButton>(R.id.options_btn).popupMenu.menu
            menu.findItem(R.id.edit_profile).isVisible = true
            menu.findItem(R.id.edit_payment_methods).isVisible = true
            menu.findItem(R.id.logout).isVisible = true

        } else {
            if (profile.subscribed){
                toolbar.findViewById<ToolbarOptionsButton>(R.id.options_btn).popupMenu.menu.findItem(R.id.unsubscribe_posts).isVisible = true
            } else {
                toolbar.findViewById<ToolbarOptionsButton>(R.id.options_btn).popupMenu.menu.findItem(R.id.subscribe_posts).isVisible = true
            }
        }

        wall_view.setupView(profile)

        workplace_view.setupView(profile)

        favorite_communities_view.setupView(profile)

        counters_view.setupView(profile)

        // Disabled once subscribed, so the "you are subscribed" label cannot trigger the click
        // listener set in an earlier binding.
        subscribe_btn.isEnabled = !profile.subscribed

        if (profile.id == prefs.USER_ID) {
            subscribe_btn.visibility = View.GONE
        } else {
            if (profile.subscribed) {
                subscribe_btn.text = getString(R.string.you_are_subscribed_to_user)
            } else {
                subscribe_btn.setOnClickListener(this)
                subscribe_btn.text = getString(R.string.subscribe_upon_user)
            }
        }

        if (profile.id != prefs.USER_ID) {

            // The chat button shows for another user unless the chatId is empty; without a chatId it
            // starts a first message. Its tag carries the profile that onClick reads back.
            if (profile.chatId != "") {
                write_chat_btn.visibility = View.VISIBLE
                write_chat_btn.tag = profile
                write_chat_btn.setOnClickListener(this)
            } else {
                write_chat_btn.visibility = View.GONE
            }

        } else {
            write_chat_btn.visibility = View.GONE
        }

        // The border colour and width are set on both branches, so a rebind for a non-birthday
        // profile clears a birthday border left from before.
        if (profile.wasBornToday()) {
            siked_img.visibility = View.VISIBLE
            profile_image.borderColor = ContextCompat.getColor(requireContext(), R.color.profile_birthday_border_avatar)
            profile_image.borderWidth = requireContext().dpToPx(4)
        } else {
            siked_img.visibility = View.GONE
            profile_image.borderWidth = 0
        }

    }

    override fun showPickerLoading() {
        showLoadingFrame(message = getString(R.string.loading_profile))
    }

    override fun hidePickerLoading() {
        hideLoadingAndErrorFrame()
    }

    override fun showPickerError(error: ErrorResponse.Code) {
        // The second argument is true only for AUTH_ERROR; the retry action reloads the profile
        // through the presenter.
        showErrorFrame(error, error == ErrorResponse.Code.AUTH_ERROR, this::onRetryClick)
    }

    override fun onPickerReset() {
        showLoadingFrame()
    }

    override fun showCommunityError(error: ErrorResponse.Code) {
        // On error the favourite-communities card gets an empty list, so it shows no stale
        // entries.
        favorite_communities_view.setNewData(emptyList())
    }

    override fun onCommunityCleared() {
        showLoadingFrame()
    }

    override fun showCommunitySaveError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun onCommunitySaved() {
        hideLoadingAndErrorFrame()
    }

    override fun showCommunities(communities: List<CommunityWrapper>) {
        favorite_communities_view.setNewData(communities)
    }

    override fun showCommunitySelected(chatId: String) {
        val screen = ChatScreen(chatId, ChatFragment.NotificationMode.INAPP)
        router.navigateTo(screen)
    }

    override fun showCommunityProfile(profile: Profile, prefill: String) {
        // Opens the first-message dialog; the positive button sends the edited text with the
        // profile id to requestChatId.
        val dialog = MaterialDialog(requireContext())
                .title(R.string.you_first_message)
                .input(prefill = prefill)
                .negativeButton(R.string.back) { dialog ->
                    dialog.dismiss()
                }
                .positiveButton(R.string.start_chat_message) { dialog ->
                    val text = dialog.getInputField().text.toString()
                    mPresenter.requestChatId(profile.id, text)
                }

        // Turns off single-line mode and allows 3 to 5 visible lines, so a prefill longer than one
        // line stays readable.
        InputFieldUtils.setSingleLine(dialog.getInputField(), false)
        dialog.getInputField()
                .minLines = 3
        dialog.getInputField()
                .maxLines = 5
        // The prefill is written into the field again after the line settings are changed.
        dialog.getInputField()
                .setText(prefill)
        dialog.show()
    }

    override fun showCommunitiesLoading() {
        hideLoadingAndErrorFrame()
    }

    override fun onCommunitiesLoaded() {
        showLoadingFrame()
    }

    private fun onRetryClick(view: View) {
        mPresenter.loadProfile()
    }

    private fun onAvatarClick(avatarId: String, view: View) {
        FullImageViewer(requireContext(), listOf(photoApi.getImageLink(avatarId)))
    }

    private fun onWhatsappClick(profile: Profile, view: View) {
        // Uses the title of the first common community as the city in the message. With no common
        // community, or a null title, the tap does nothing.
        val community = profile.commonCommunities?.firstOrNull()?.community
        if (community != null && community.title != null) {
            val excitingCity = community.title
            val gender = prefs.user?.gender?.code
            // The template is chosen by the logged-in user's gender, not the viewed profile's. Any
            // gender other than FEMALE, or a missing one, gets the male template.
            val message = if (gender == Profile.GenderCode.FEMALE) {
                getString(R.string.participant_whatsapp_template_female)
            } else {
                getString(R.string.participant_whatsapp_template_male)
            }.format(profile.firstName, excitingCity)
            // This listener is only set when whatsappUri is non-null, which the !! relies on.
            showSnackbar(profile.whatsappUri!!, message)
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.edit_profile -> mPresenter.router.navigateTo(EditProfileScreen(false, false))

            R.id.edit_payment_methods -> mPresenter.router.navigateTo(PaymentMethodsTab())

            // Runs on the main thread, does prefs.logout() on the IO dispatcher, and restarts the
            // app only after logout returns.
            R.id.logout -> GlobalScope.launch(Dispatchers.Main) {
                showLoadingFrame()
                withContext(Dispatchers.IO) { prefs.logout() }
                requireContext().restartApp()
            }

            // Both share links are built from the presenter's profile id; the QR variant only adds
            // a "qr" path segment.
            R.id.share_link -> shareText(item.title.toString(), "${BaseCrabApi.SITE_URL}/user/${mPresenter.getProfileId()}/")

            R.id.share_qr_link -> shareText(item.title.toString(), "${BaseCrabApi.SITE_URL}/user/${mPresenter.getProfileId()}/qr")

            R.id.subscribe_posts -> mPresenter.subscribe()

            R.id.unsubscribe_posts -> mPresenter.unsubscribe()

        }

        // Every item, including unrecognised ids, is reported as handled.
        return true
    }


    override fun onClick(v: View) {

        if (v.id == R.id.subscribe_btn) {
            mPresenter.subscribe()
        } else if (v.id == R.id.write_chat_btn) {
            // The tag is the Profile stored by showPickerProfile. A null chatId opens the
            // first-message flow through the presenter, and any other value opens that chat
            // directly.
            val profile = v.tag as Profile
            if (profile.chatId == null) {
                mPresenter.getPrefillAndOpenFirstMsgDialog(profile)
            } else {
                val screen = ChatScreen(profile.chatId!!, ChatFragment.NotificationMode.INAPP)
                router.navigateTo(screen)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The profile is loaded only when the presenter reports that it is not attached.
        if (!mPresenter.isAttached())
            mPresenter.loadProfile()

        // the toolbar shows the user's name only while the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            // totalScrollRange is read on the first callback and cached. isTitleShown starts true,
            // so the first callback while the bar is not fully collapsed clears the title.
            var scrollRange = -1
            var isTitleShown = true

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

                if (toolbar == null) {
                    return
                }

                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 (expanded) down to -totalScrollRange (collapsed).
                // With a range of 300, an offset of -300 gives 0 and shows the name; an offset of
                // -120 gives 180 and clears it.
                if (scrollRange + verticalOffset == 0) {
                    // Falls back to the generic profile title if no name has been stored on the
                    // tag yet.
                    toolbar.setTitle(appBarLayout.tag as? String ?: getString(R.string.user_profile))
                    isTitleShown = true
                } else if (isTitleShown) {
                    // A single space is set instead of an empty title. The isTitleShown flag means
                    // the title is reset only once per transition, not on every scroll callback.
                    toolbar.setTitle(" ")
                    isTitleShown = false
                }

            }

        })


    }
}
