/*
 * Shows one chat room as the view of ChatPresenter, which it attaches in onCreateView and which
 * then drives it through callbacks such as showMessages, addMessage, appendMessages and
 * showChatInfo. Messages live in a ChatMessagesAdapter created in onViewCreated and fetched again
 * from the messagesList view on each use, so every view accessor needs the fragment's view to
 * exist. User actions go back to the presenter or to the router: sent text or images, picks from
 * either popup menu, avatar taps, and the join button or dialog. onResume waits for the list to
 * lay out, marks the newest message read and sets up the presenter's listener, while onStop calls
 * AppAnalytics.launchStopListening.
 */
package app.chats

import android.Manifest
import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.chat.AppAnalytics

import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.data.chatapi.BaseImageMessage
import com.dorsatix.android.data.chatapi.BaseMessage
import com.dorsatix.android.data.chatapi.ChatPushHandler
import com.dorsatix.android.data.chatapi.IChatsApi
import com.dorsatix.android.data.crabapi.community.ChatRoom
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.main.MainActivity
import com.dorsatix.android.medsestry.R

import com.google.android.material.button.MaterialButton
import com.arellomobile.mvp.presenter.InjectPresenter
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import com.stfalcon.chatkit.messages.MessagesListAdapter

import app.community.navigation.CommunityRoute

import de.hdodenhof.circleimageview.CircleImageView

import androidx.appcompat.app.AlertDialog.Builder as DialogBuilder

import pl.aprilapps.easyimage.DefaultCallback
import pl.aprilapps.easyimage.EasyImage

import app.imageviewer.FullImageViewer

import java.io.File
import java.lang.ref.SoftReference

import pub.devrel.easypermissions.AfterPermissionGranted as PermissionRequest
import pub.devrel.easypermissions.EasyPermissions as PermissionUtils

import profile.ProfileOpenRequest

import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import org.kodein.di.generic.instance

/**
 * One instance serves as the presenter's ChatView, the chatkit input, load-more and message-click
 * listener, and the click listener of both popup menus, so onMenuItemClick must tell attachment
 * items from chat-menu items by id.
 */
class ChatFragment : AbsLoadingAndErrorFragment(), ChatView, MessageInput.InputListener,
    MessagesListAdapter.OnLoadMoreListener,
    PopupMenu.OnMenuItemClickListener,
    MessagesListAdapter.OnMessageViewClickListener<BaseMessage> {

    /**
     * Resolved lazily from App.kodein; read for the login check in onResume and for the current
     * user id given to the adapter.
     */
    private val prefs: IPrefs by App.kodein.instance()

    @InjectPresenter
    lateinit var mPresenter: ChatPresenter
    /**
     * Holds the join dialog from showChatInfo so showChatRoom can dismiss it; it starts empty, and
     * because the reference is soft, get() may also return null once the dialog has been
     * collected.
     */
    private var dialogRef = SoftReference<AlertDialog>(null)

    override fun showToast(roomId: String) {
        // Events for any room other than the one named by the CHAT_ID_EXTRA argument are dropped;
        // for this room the adapter's unread messages go to the presenter's requestReadState.
        if (roomId != arguments?.getString("CHAT_ID_EXTRA")) {
            return
        }

        val adapter = adapter

        mPresenter.requestReadState(adapter.getUnreadMessages())
    }

    override fun showMessages(result: List<BaseMessage>) {
        // An empty batch returns before the adapter is touched.
        if (result.isEmpty()) {
            return
        }

        val adapter = adapter

        val messagesToAdd = ArrayList<BaseMessage>()
        for (message: BaseMessage in result) {
            // update returns false when no row has this externalId, which is how a new message is
            // told from a known one; for a batch of three where one is already shown, one row is
            // updated in place and two are appended in a single addToEnd call without scrolling.
            if (!adapter.update(message.externalId, message)) {
                messagesToAdd.add(message)
            }
        }
        adapter.addToEnd(messagesToAdd, false)
    }

    override fun onUserUnbanned() {
       // Unbanning puts the loading frame back over the chat.
       showLoadingFrame()
    }

    override fun showBanError(error: ErrorResponse.Code) {
        // The toast shows only while the fragment has an activity; when detached, the error is
        // dropped silently.
        val text = error.message
        val context = activity
        context?.let {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }

    override fun clearInput() {
        // Reverses onSyncStarted: the send button is enabled again, the input goes back to full
        // opacity and the lower frame is hidden.
        getChatInput().button.isEnabled = true
        getChatInput().alpha = 1f
        getLowerFrame().visibility = View.GONE
    }

    override fun updateMessageStatus(messageId: String, sentStatus: BaseMessage.SentStatus) {
        // The adapter finds the row by messageId and redraws its sent status.
        val adapter = adapter
        (adapter as ChatMessagesAdapter).updateMessageStatus(messageId, sentStatus)
    }

    override fun showUnbanError(error: ErrorResponse.Code) {
        showErrorFrame(error)
    }

    override fun showAlert(chatId: String) {
        // Returns with nothing scheduled if there is no view or list; otherwise the notification
        // for chatId is cancelled one second later, through the list's handler.
        val view = view?.findViewById<ViewGroup>(R.id.messagesList) ?: return
        view.postDelayed({
            cancelChatNotification(chatId)
        }, 1000)
    }

    override fun appendMessages(list: List<BaseMessage>) {
        val adapter = adapter
        // Detach the load-more listener while the list is reset and refilled
        adapter.setLoadMoreListener(null)
        // Setting the adapter on the list again before clear() and the refill; the listener is
        // restored only after the new rows are in, so the refill cannot trigger a load-more call
        // of its own.
        getChatRecyclerView().adapter = adapter
        // With the listener off, clear() and addToEnd replace every row with list, in the order
        // given, without scrolling.
        adapter.clear()
        adapter.addToEnd(list, false)
        adapter.setLoadMoreListener(this)
    }

    override fun refreshChat() {
        // Only the typed text is cleared; the send button state is left to clearInput and
        // onSyncStarted.
        getChatInput().inputEditText.text.clear()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The presenter is attached before the layout is inflated, so its callbacks may arrive
        // before onViewCreated has set the adapter.
        mPresenter.attach(this)

        // On Lollipop and later the status bar is painted black while the chat is shown;
        // onDestroyView restores the app colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.run {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.BLACK
            }
        }

        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.run {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // This return leaves onDestroyView itself, so with no context the bar stays black.
                val context = this@ChatFragment.context ?: return

                statusBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
            }
        }
    }


    override fun showLoadError(error: ErrorResponse.Code) {
        showErrorFrame(error)
    }

    override fun hideLoading() {
        // Tells the user an invitation is needed and then leaves the screen through the router.
        activity?.let {
            Toast.makeText(it, R.string.you_need_to_be_invited, Toast.LENGTH_LONG).show()
        }
        router.exit()
    }

    override fun showChatInfo(passport: IChatsApi.ChatPassport?, chatRoom: ChatRoom, isPublicRoom: Boolean) {
        // The header is filled first; showChatRoom hides the join button, so the public branch
        // below can show it again.
        showChatRoom(passport, chatRoom)

        // A public room gets only the join button; the dialog below is for a private room the user
        // was invited to.
        if (isPublicRoom) {
            return getJoinButton().run {
                visibility = View.VISIBLE
                this.setOnClickListener { v -> onJoinButtonClick(v) }
            }
        }
        val dialogBuilder = DialogBuilder(requireContext())
                .setCancelable(false)
        // The message is chosen in order: a passport that is not a direct chat gets the invitation
        // text; a direct chat with no firstMessage gets the join question; a direct chat with a
        // firstMessage gets the same question followed by a blank line and that message in quotes;
        // with no passport, a generic join question is used. Each title falls back to
        // chatRoom.title when getTitle() is null.
        when {
            passport != null && !passport.isDirectChat ->
                dialogBuilder.setMessage(
                        getString(R.string.you_invited_to_chat_s, passport.getTitle() ?: chatRoom.title))
            passport != null && chatRoom.firstMessage == null -> dialogBuilder.setMessage(
                    getString(R.string.s_want_to_chat_do_you_want_join, passport.getTitle()
                            ?: chatRoom.title))
            passport != null -> dialogBuilder.setMessage(getString(R.string.s_want_to_chat_do_you_want_join,
                    passport.getTitle() ?: chatRoom.title)
                    + "\n\n\"" + chatRoom.firstMessage + '"')
            else -> dialogBuilder.setMessage(getString(R.string.do_you_want_join_chat))
        }
        val dialog = dialogBuilder
                .setPositiveButton(R.string.yes, { dialog, which ->
                    onJoinDialogYes(dialog, which)
                })
                .let {
                    // The neutral button opens the community or the user's profile depending on
                    // entityType; any other type gets no neutral button.
                    when (chatRoom.entityType) {
                        "object_community" -> it.setNeutralButton(R.string.to_open_community, { v, which ->
                            onOpenCommunityClick(chatRoom, v, which)
                        })
                        "object_user" -> it.setNeutralButton(R.string.open_profile, { v, which ->
                            onOpenProfileClick(chatRoom, v, which)
                        })
                        else -> it
                    }
                }
                .setNegativeButton(R.string.no, { dialog, which -> onJoinDeclined(dialog, which) })
                .show()
        // Kept so a later showChatRoom can close this dialog once the room is joined.
        dialogRef = SoftReference(dialog)
    }

    private fun onJoinDialogYes(dialog: DialogInterface, i: Int) {
        // Same action as the join button shown for public rooms.
        mPresenter.joinChat()
    }

    private fun onOpenCommunityClick(chatRoom: ChatRoom, v: DialogInterface, i: Int) {
        router.navigateTo(CommunityRoute(chatRoom.entityId, title = chatRoom.title))
    }

    private fun onOpenProfileClick(chatRoom: ChatRoom, v: DialogInterface, i: Int) {
        // Opens the profile of the room's creatorId, while the header avatar tap in showChatRoom
        // uses entityId.
        router.navigateTo(ProfileOpenRequest(chatRoom.creatorId))
    }


    private fun onJoinButtonClick(v: View) {
        mPresenter.joinChat()
    }

    private fun onJoinDeclined(dialog: DialogInterface, i: Int) {
        // Declining the join leaves the chat screen.
        router.exit()
    }

    override fun hideProgress() {
        // This callback leaves the screen rather than changing a progress view.
        router.exit()
    }

    override fun hideKeyboard() {
       // Hides both the loading and error frames, as navigateBack, onSyncFinished and
       // showEmptyState also do.
       hideLoadingAndErrorFrame()
    }

    override fun showProgress() {

    }

    override fun navigateBack() {
       hideLoadingAndErrorFrame()
    }

    override fun onUserBanned() {

    }

    override fun showSyncError(error: ErrorResponse.Code) {

    }

    override fun onSyncFinished() {
       hideLoadingAndErrorFrame()
    }

    override fun onSyncStarted() {
        // While syncing, sending is blocked: the button is disabled, the input drops to half
        // opacity and the lower frame is shown until clearInput.
        getChatInput().button.isEnabled = false
        getChatInput().alpha = 0.5f
        getLowerFrame().visibility = View.VISIBLE
    }

    override fun showEmptyState() {
       hideLoadingAndErrorFrame()
    }

    override fun showLoading() {
        showLoadingFrame()
    }

    override fun onChatClosed() {
        // Shown only while an activity is attached.
        val context = activity
        context?.let {
            Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showChatRoom(passport: IChatsApi.ChatPassport?, chatRoom: ChatRoom) {
        // Any open join dialog is closed first, even when passport is null and the rest is
        // skipped.
        dialogRef.get()?.dismiss()
        passport ?: return
        getChatTitleView().text = passport.getTitle() ?: chatRoom.title
        passport.avatarUrl?.let { avatarUrl ->
            Glide.with(getChatAvatar())
                    .load(avatarUrl)
                    .placeholder(R.drawable.ic_chat_placeholder)
                    .into(getChatAvatar())
        }

        // Reads as (a non-null avatar that is not an android.resource URI) or a direct chat; a
        // group room whose avatar starts with android.resource is hidden, and a direct chat with
        // no avatar URL is still shown.
        if (passport.avatarUrl!= null && !((passport.avatarUrl)!!.startsWith("android.resource")) || passport.isDirectChat) {
            getChatAvatar().visibility = View.VISIBLE
        } else {
            getChatAvatar().visibility = View.GONE
        }

        // Entity types other than community and user set no click listener, so any earlier one
        // stays on the avatar.
        when (chatRoom.entityType) {
            "object_community" -> {
                getChatAvatar().setOnClickListener { v -> onCommunityAvatarClick(chatRoom, v) }
            }
            "object_user" -> {
                getChatAvatar().setOnClickListener { v -> onUserAvatarClick(chatRoom, v) }

            }
        }


        // The chat menu is offered only in direct chats or rooms the user has joined.
        if (passport.isDirectChat || passport.isJoined) {
            getChatMenuIcon().visibility = View.VISIBLE

            getChatMenu().setOnClickListener {
                showChatMenu(passport, chatRoom, it)
            }

        } else {
            getChatMenuIcon().visibility = View.GONE
        }

        getGroupNotificationsBadge().visibility = View.VISIBLE
        // A ban takes priority over muting: a banned, muted chat shows only the ban icon, and the
        // badge is hidden when neither applies.
        when {
            passport.isBanned ->
                getGroupNotificationsBadge().setImageResource(R.drawable.ic_ban_user)
            !passport.isNotificationsEnabled ->
                getGroupNotificationsBadge().setImageResource(R.drawable.ic_mute)
            else -> getGroupNotificationsBadge().visibility = View.GONE
        }

        // Hidden here each time; showChatInfo shows it again after this call for public rooms.
        getJoinButton().visibility = View.GONE
    }

    private fun onCommunityAvatarClick(chatRoom: ChatRoom, view: View) {
        router.navigateTo(CommunityRoute(chatRoom.entityId, title = chatRoom.title))
    }

    private fun onUserAvatarClick(chatRoom: ChatRoom, view: View) {
        router.navigateTo(ProfileOpenRequest(chatRoom.entityId))
    }


    override fun onResume() {
        super.onResume()

        // A logged-out user gets the AUTH_ERROR frame, and neither the read mark nor the listener
        // is set up.
        if (!prefs.IS_LOGGED_IN) {
            showUnbanError(ErrorResponse.Code.AUTH_ERROR)
            return
        }

        // Posted so the adapter is read after the list has been laid out.
        getChatRecyclerView().post {
            refreshMessages()
        }
    }

    private fun refreshMessages() {
        // Paired with launchStopListening in onStop.
        AppAnalytics.startListening()

        val adapter = adapter
        // The adapter's last message is passed to markRead before the presenter's listener is set
        // up.
        mPresenter.markRead((adapter).getLastMessage())
        mPresenter.setupListener()
    }

    override fun onStop() {
        super.onStop()
        AppAnalytics.launchStopListening()
    }

    private fun cancelChatNotification(chatId: String) {
        if (context == null) return
        val notificationManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels by the fixed tag and by the numeric id from ChatPushHandler.convertChatIdToInt;
        // both must match the values used when the notification was posted, or nothing is removed.
        notificationManager.cancel("Acme chat", ChatPushHandler.convertChatIdToInt(chatId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getChatInput().setInputListener(this)
        getChatInput().setAttachmentsListener {
            showAttachmentMenu()
        }
        // The adapter gets the current user id from prefs and delegates image loading to
        // loadImage; the adapter getter below depends on this assignment.
        val adapter = ChatMessagesAdapter(prefs.CHAT_USER_ID) { view, imageUrl, payload ->
            loadImage(view, imageUrl, payload)
        }

        getChatRecyclerView().adapter = adapter

        // Taps on image overlays and user avatars in message rows are delivered to
        // onMessageViewClick.
        adapter.registerViewClickListener(R.id.imageOverlay, this)
        adapter.registerViewClickListener(R.id.messageUserAvatar, this)
    }

    override fun onMessageViewClick(view: View, message: BaseMessage) {
        when {
            view.id == R.id.messageUserAvatar -> {
                // Opens the profile named by AppAnalytics.extractLocalPart applied to the message
                // author's id.
                router.navigateTo(ProfileOpenRequest(AppAnalytics.extractLocalPart(message.user.id)))
            }
            view.id == R.id.imageOverlay -> {
                // Only image messages open the viewer, with their single url as the list.
                if (message !is BaseImageMessage) {
                    return
                }

                FullImageViewer(requireContext(), listOf(message.url))
            }
        }
    }

    override fun onSubmit(input: CharSequence?): Boolean {
        // A null input returns false without sending; otherwise trimmed text is sent with false as
        // the second argument, while onActivityResult passes true with an image file path.
        // Returning false keeps chatkit from clearing the field; refreshChat clears it.
        mPresenter.sendMessage(input?.toString()?.trim() ?: return false, false)
        return false
    }

    override fun showRequestError(error: ErrorResponse.Code) {
    }

    override fun showGeoCode(geoCode: GeoCodeMock) {
    }

    override fun showChatError(error: ErrorResponse.Code) {
        val text = error.message
        val context = activity
        context?.let {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }

    override fun addMessage(message: BaseMessage) {
        val adapterP = adapter
        // New messages go in at position zero, and the posted scrollToTop smooth-scrolls there
        // after the insert.
        adapterP.addToStart(message, true)
        getChatRecyclerView().post { scrollToTop()  }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // EasyImage handles results from the gallery or camera requests started in openGallery and
        // openCamera.
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {

            override fun onImagesPicked(imageFiles: List<File>,
                                        source: EasyImage.ImageSource?,
                                        requestCode: Int) {
                // Only the first picked file is sent, by absolute path; an empty list sends
                // nothing.
                mPresenter.sendMessage(imageFiles.firstOrNull()?.absolutePath ?: return, true)
            }

            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource,
                                           requestCode: Int) {
            }
        })
    }

    override fun onLoadMore(firstVisibleItem: Int, visibleItemCount: Int) {
        // Passes chatkit's visible-item numbers through; appendMessages turns this listener off
        // while it refills the list.
        mPresenter.loadMoreHistory(firstVisibleItem, visibleItemCount)
    }

    private fun loadImage(view: ImageView?, imageUrl: String?, payload: Any?) {
        // Requires a non-null view; images load without fade animation and show the placeholder
        // until ready.
        Glide.with(view!!)
            .load(imageUrl)
            .dontAnimate()
            .placeholder(R.drawable.ic_image_black_250dp)
            .into(view)
    }

    private fun showAttachmentMenu() {
        // Anchored above the attachment button; the camera and gallery items are handled by
        // onMenuItemClick.
        val menu = PopupMenu(requireContext(),
            getChatInput().findViewById(R.id.attachmentButton),
            Gravity.TOP)
        menu.setOnMenuItemClickListener(this)
        menu.inflate(R.menu.attach_chat_pick_from_menu)
        menu.show()
    }


    private fun showChatMenu(passport: IChatsApi.ChatPassport, chatRoom: ChatRoom, it: View?) {
        val menuRes =
            if (passport.isDirectChat) R.menu.chat_detail_direct_menu else R.menu.chat_detail_group_menu
        val menu = PopupMenu(requireContext(), it!!, Gravity.BOTTOM)
        menu.setOnMenuItemClickListener(this)
        menu.inflate(menuRes)
        if (passport.isDirectChat) {
            // Exactly one of ban and unban is visible, chosen by the current ban state.
            menu.menu.findItem(R.id.ban_user).isVisible = !passport.isBanned
            menu.menu.findItem(R.id.unban_user).isVisible = passport.isBanned
        } else {
            // The go-to item carries an Intent whose action and id extra onMenuItemClick reads
            // back; entity types other than community and user hide the item.
            menu.menu.findItem(R.id.go_to_object).let {
                it.isVisible = true
                when (chatRoom.entityType) {
                    "object_community" -> {
                        it.title = getString(R.string.go_to_community)
                        val intent = Intent()
                        intent.action = MainActivity.Destination.COMMUNITY.name
                        intent.putExtra("COMMUNITY_ID_EXTRA", chatRoom.entityId)
                        it.intent = intent
                    }
                    "object_user" -> {
                        it.title = getString(R.string.go_to_user)
                        val intent = Intent()
                        intent.action = MainActivity.Destination.USER.name
                        intent.putExtra("USER_ID_EXTRA", chatRoom.entityId)
                        it.intent = intent
                    }
                    else -> {
                        it.isVisible = false
                    }
                }
            }
        }

        // Exactly one of the notification items is shown, the opposite of the current setting.
        menu.menu.findItem(R.id.enable_notifications).isVisible = !passport.isNotificationsEnabled
        menu.menu.findItem(R.id.disable_notifications).isVisible = passport.isNotificationsEnabled
        menu.setOnDismissListener {
            onChatMenuDismissed(it)
        }
        menu.show()
        // The menu icon turns 0 to 180 degrees over 300 ms when the menu opens, and
        // onChatMenuDismissed turns it back.
        ObjectAnimator.ofFloat(
            view?.findViewById<ImageView>(R.id.chat_menu_icon), View.ROTATION, 0f, 180f
        )
            .setDuration(300)
            .start()
    }

    private fun onChatMenuDismissed(it: PopupMenu?) {
        ObjectAnimator.ofFloat(
            view?.findViewById<ImageView>(R.id.chat_menu_icon), View.ROTATION, 180f, 0f
        )
            .setDuration(300)
            .start()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {

        // Item ids from both popup menus share this one switch; every click reports as handled by
        // returning true.
        when (item.itemId) {
            R.id.from_camera -> openCamera()
            R.id.from_gallery -> openGallery()
            R.id.ban_user -> mPresenter.banUserInPrivateChat()
            R.id.unban_user -> mPresenter.unbanUserInPrivateChat()
            R.id.open_profile -> router.navigateTo(ProfileOpenRequest(mPresenter.getPartnerUserId()))
            R.id.go_to_object -> {
                // The action picks the target and the id extra set in showChatMenu is read back;
                // since showChatMenu always sets the matching extra, the non-null assertions hold
                // for items it built.
                val intent = item.intent
                if (intent.action == MainActivity.Destination.USER.name) {
                    router.navigateTo(ProfileOpenRequest(intent.getStringExtra("USER_ID_EXTRA")!!))
                } else if (intent.action == MainActivity.Destination.COMMUNITY.name) {
                    router.navigateTo(CommunityRoute(intent.getStringExtra("COMMUNITY_ID_EXTRA")!!, title = null))
                }
            }
            R.id.leave_group -> mPresenter.leaveChat()
            R.id.enable_notifications -> mPresenter.enableNotifications()
            R.id.disable_notifications -> mPresenter.disableNotifications()
        }

        return true
    }


    /**
     * The annotation code matches the requestPermissions code below, so EasyPermissions calls this
     * method again after the permissions are granted.
     */
    @PermissionRequest(42343)
    private fun openGallery() {
        val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        val activity = activity ?: return
        if (PermissionUtils.hasPermissions(activity, *permissions)) {
            // The EasyImage request code comes back to onActivityResult, where the picked file is
            // sent.
            EasyImage.openGallery(this, 4972)
        } else {
            PermissionUtils.requestPermissions(this, getString(R.string.gallery_permission_request),
                    42343, *permissions)
        }
    }

    /**
     * Same pattern as openGallery with its own request code and only the camera permission.
     */
    @PermissionRequest(42334)
    private fun openCamera() {
        val permissions = arrayOf(Manifest.permission.CAMERA)

        val activity = activity ?: return
        if (PermissionUtils.hasPermissions(activity, *permissions)) {
            EasyImage.openCamera(this, 9068)
        } else {
            PermissionUtils.requestPermissions(this, getString(R.string.camera_permission_request),
                    42334, *permissions)
        }
    }

    private fun scrollToTop() {
        getChatRecyclerView().run {
                // Position zero is where addToStart put the newest message.
                smoothScrollToPosition(0)
        }
    }

    enum class NotificationMode {
        PUSH, INAPP
    }


    companion object {
    }

    /**
     * Read from the view on each access, so it throws if the view is gone or the list holds a
     * different adapter; only safe to use between onViewCreated and onDestroyView.
     */
    private val adapter: ChatMessagesAdapter
    get() = view!!.findViewById<MessagesList>(R.id.messagesList).adapter as (ChatMessagesAdapter)

    /**
     * Each accessor asserts the view is non-null, so presenter callbacks that reach them must
     * arrive while the view exists.
     */
    private fun getChatRecyclerView(): MessagesList = view!!.findViewById(R.id.messagesList)
    private fun getChatInput(): MessageInput = view!!.findViewById(R.id.input)
    private fun getChatTitleView(): TextView = view!!.findViewById(R.id.chat_title)
    private fun getChatAvatar(): CircleImageView = view!!.findViewById(R.id.chat_avatar)
    private fun getChatMenuIcon(): ImageView = view!!.findViewById(R.id.chat_menu_icon)
    private fun getGroupNotificationsBadge(): ImageView = view!!.findViewById(R.id.groupNotificationsBadge)
    private fun getChatMenu(): ConstraintLayout = view!!.findViewById(R.id.chat_menu)
    private fun getLowerFrame(): LinearLayout = view!!.findViewById(R.id.lower_frame)
    private fun getJoinButton(): MaterialButton = view!!.findViewById(R.id.joinButton)

}
