/*
 * Hosts the main screen: a bottom tab bar whose tabs swap screens inside tabs_content_layout, and
 * an end-side drawer whose menu items navigate, set or clear the app PIN, or log out. Tab changes
 * go through showScreen, which briefly installs a navigator bound to this fragment's child
 * fragment manager, sets the new root screen, and then installs the host activity's navigator
 * again. MainTabsPresenter supplies the badge counts. setTasksCount schedules the next task-count
 * reload in this fragment's coroutine scope, and onDestroy cancels that scope.
 */
package app.drawer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.community2.PlaceType2
import app.feed.WallScreen
import app.feed.list.FeedListPresenter
import app.feed.analytics.PostOwner
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.Screen
import app.navigation.screens.AboutAppScreen
import app.navigation.screens.PlaceTabScreen
import profile.ProfileOpenRequest
import com.github.omadahealth.lollipin.lib.managers.LockManager
import app.util2.restartApp
import app.util2.showToast
import app.util2.loadGlideUrl
import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.PinLockActivity
import com.dorsatix.android.layers.ThreeDsHostActivity
import com.dorsatix.android.layers.main.BottomNavMenu
import com.dorsatix.android.medsestry.R
import com.vbytsyuk.ahbottomnavigation.AHBottomNavigation
import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.android.synthetic.main.fragment_main.view.*
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class MainTabsFragment : AbsLoadingAndErrorFragment(), AHBottomNavigation.OnTabSelectedListener, BaseQuickAdapter.OnItemClickListener, CoroutineScope,
    MainTabsView {

    /**
     * No dispatcher is given, so coroutines launched here run on Dispatchers.Default. Cancelling
     * this Job in onDestroy stops any pending task-count reload.
     */
    override val coroutineContext = CoroutineName("MainTabsFragment") + Job()

    @InjectPresenter
    lateinit var mPresenter: MainTabsPresenter

    private val prefs: IPrefs by App.kodeinDi.instance()

    private val photoApi: IPhotoApi by App.kodeinDi.instance()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the cached user is refreshed each time the fragment returns to
        // the foreground.
        mPresenter.cacheUserSelf()
    }

    override fun onDestroy() {
        coroutineContext.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.bottom_nav.setOnTabSelectedListener(this)
        // The tab listener is set first so this reselection reaches onTabSelected and shows the
        // initial tab. It only runs when no child fragment exists yet; after a restore, the
        // existing tab fragment is kept.
        if (childFragmentManager.fragments.isEmpty()) {
            view.bottom_nav.setCurrentItem(view.bottom_nav.currentItem)
        }
        val drawerList = view.drawer_list

        val adapter = DrawerMenuAdapter()
        adapter.onItemClickListener = this
        drawerList.adapter = adapter
        // If the fragment is detached, setup stops here, and the profile and chat count are not
        // loaded.
        val context = context ?: return
        val lm = LinearLayoutManager(context)
        drawerList.layoutManager = lm
        drawerList.addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))

        view.close_drawer_btn.setOnClickListener {
            drawer_layout.closeDrawer(GravityCompat.END)
        }
        bindProfile()
        mPresenter.loadNewChatNotificationsCount()
        view.bottom_nav.visibility = if (FlavorConfig.BOTTOM_NAV_MENU_EXIST) View.VISIBLE else View.GONE
    }

    private fun bindProfile() {
        val user = prefs.user
        user?.let {
            username.text = it.fullName
        }
        // A stored avatar id is turned into an image link through photoApi; with no user or no
        // avatar, the placeholder drawable is shown.
        if (user?.avatarId != null) {
            Glide.with(profile_avatar).loadGlideUrl(
                photoApi.getImageLink(user.avatarId!!)
            )
                .into(profile_avatar)
        } else {
            Glide.with(profile_avatar)
                .load(R.drawable.ic_user_avatar_ph)
                .into(profile_avatar)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        adapter as DrawerMenuAdapter
        // The !! throws if the adapter holds a null item at this position.
        when (adapter.data[position]!!) {
            DrawerMenuItem.PROFILE -> {
                router.navigateTo(ProfileOpenRequest(null))
            }
            DrawerMenuItem.WALL -> {
                val user = prefs.user
                if (user == null) {
                    showToast(ErrorResponse.Code.AUTH_ERROR.message)
                } else {
                    // The last PostOwner argument is true only when the stored user's id equals
                    // prefs.USER_ID.
                    router.navigateTo(
                        WallScreen(
                            FeedListPresenter.FeedType.USER_WALL,
                            user.id,
                            PostOwner(
                                user.id, user.avatarId, user.fullName,
                                null, user.id == prefs.USER_ID
                            )
                        )
                    )
                }
            }


            DrawerMenuItem.SEARCH_PLACES -> {
                router.navigateTo(PlaceTabScreen(PlaceType2.PLACES))
            }
            DrawerMenuItem.FAVORITE_PLACES -> {
                router.navigateTo(PlaceTabScreen(PlaceType2.MY_PLACES))
            }

            DrawerMenuItem.ABOUT_APP -> {
                router.navigateTo(AboutAppScreen())
            }
            DrawerMenuItem.INSTALL_PIN -> {
                startActivityForResult(
                    Intent(activity, PinLockActivity::class.java)
                        .putExtra("type", 0), PIN_REQUEST
                )
            }
            DrawerMenuItem.UNINSTALL_PIN -> {
                // Clearing the passcode takes effect immediately, with no confirmation screen,
                // unlike INSTALL_PIN.
                LockManager.getInstance().appLock.setPasscode(null)
            }
            DrawerMenuItem.LOGOUT -> {
                // startLoading shows progress first. prefs.logout runs off the main thread, and
                // the app restarts only after it returns.
                GlobalScope.launch(Dispatchers.Main) {
                    startLoading()
                    withContext(Dispatchers.IO) {
                        prefs.logout()
                    }
                    requireContext().restartApp()
                }
            }
            else -> {
            }
        }
        // The menu is rebuilt after every click, so a change such as removing the PIN is reflected
        // in the visible items.
        adapter.setNewData(visibleMenuItems)
        drawer_layout.closeDrawer(GravityCompat.END)
    }

    // Opens the screen in the tab container, then hands navigation back to the activity
    fun showScreen(screen: Screen) {
        // The navigator targets tabs_content_layout through childFragmentManager, so newRootScreen
        // replaces only the tab content, not the whole activity.
        val navigator = SupportAppNavigator(activity!!, childFragmentManager, R.id.tabs_content_layout)
        App.appNavHolder.setNavigator(navigator)
        val router: Router by App.kodeinDi.instance()
        router.newRootScreen(screen)
        val isThreeDsActivity = (activity as? ThreeDsHostActivity)
        // If the activity is not a ThreeDsHostActivity, the navigator is set to null.
        App.appNavHolder.setNavigator(isThreeDsActivity?.createContentFragment())
    }

    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        // The position indexes NavTab in declaration order, so the bar's tabs must match that enum
        // one-to-one.
        val tab = BottomNavMenu.NavTab.values()[position]
        // MORE only toggles the drawer and returns false, so the tab is not marked selected and
        // the current screen stays.
        if (tab == BottomNavMenu.NavTab.MORE) {
            if (drawer_layout.isDrawerOpen(Gravity.END)) {
                drawer_layout.closeDrawer(Gravity.END)
            } else {
                drawer_layout.openDrawer(Gravity.END)
            }
        } else {
            tab.screen?.let { showScreen(it) }
            if (drawer_layout.isDrawerOpen(Gravity.END)) {
                drawer_layout.closeDrawer(Gravity.END)
            }
            return true
        }
        return false
    }

    override fun setTasksCount(count: Int) {
        bottom_nav.setBadgeCount(count)
        launch {
            // 1000 * 30 ms is 30 seconds. If loadNewTasksCount reports back through setTasksCount,
            // another reload is scheduled, giving a 30-second cycle until the scope is cancelled.
            delay(1000 * 30)
            mPresenter.loadNewTasksCount()
        }
    }

    override fun setChatCount(count: Int) {
        val badgeTitle = if (count != 0) count.toString() else null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded to the current tab fragment, so screens inside the tab container
        // also receive it.
        childFragmentManager.findFragmentById(R.id.tabs_content_layout)?.onActivityResult(requestCode, resultCode, data)
        // The menu is refreshed only after the PIN activity returns RESULT_OK; a cancelled setup
        // leaves it unchanged.
        if (requestCode == PIN_REQUEST && resultCode == Activity.RESULT_OK) {
            (drawer_list.adapter as DrawerMenuAdapter).setNewData(visibleMenuItems)
        }
    }

    companion object {
        /**
         * Request code passed with the PinLockActivity launch and matched in onActivityResult.
         */
        const val PIN_REQUEST = 43577
    }
}
