/*
 * Presenter that keeps the user's profile cached and feeds new-task and chat-notification counts
 * into the view using coroutines. Each method launches on the main dispatcher and moves API and
 * prefs calls to IO. The first view attach loads the task count, which may start profile caching
 * when no user is stored yet, and bus actions reload the chat count. Every coroutine belongs to
 * one Job, which onDestroy cancels.
 */
package app.drawer

import app.editprofile.EditProfileScreen
import com.dorsatix.android.App
import com.dorsatix.android.data.chatapi.IChatsApi
import com.dorsatix.android.data.crabapi.orders.IOrderApi
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.profile.ProfileResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.AnalyticsFragment
import com.dorsatix.android.layers.EventBus

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.kodein.di.generic.instance

class MainTabsPresenter: AnalyticsFragment<MainTabsView>(), CoroutineScope {
    private val ordersApi: IOrderApi by App.kodeinInstance.instance()
    private val profileApi: IProfileApi by App.kodeinInstance.instance()
    private val chatsApi: IChatsApi by App.kodeinInstance.instance()
    private val prefs: IPrefs by App.kodeinInstance.instance()
    /**
     * A single Job is the parent of every launched coroutine, so cancelling it stops pending
     * retries and loads together.
     */
    override val coroutineContext = CoroutineName("MainTabsPresenter") + Job()

    fun cacheUserSelf(): Job = launch(Dispatchers.Main) {
        // When logged out, no request is made at all.
        if (!prefs.IS_LOGGED_IN) return@launch

        // Up to 30 attempts; waits 3 s before the next one while offline
        for (attempt in (1..30)) {
            val response = withContext(Dispatchers.IO) { profileApi.getUserSelf() }

            when (response) {
                is ProfileResponse -> {
                    prefs.saveUser(response.result)
                    // The user is stored first; navigation happens only when isNew is exactly
                    // true, so null counts as not new.
                    if (response.result.isNew == true)
                        analyticsRouter.navigateTo(EditProfileScreen(isNewUser = true))

                    break
                }

                is ErrorResponse -> {
                    when (response.error) {
                        // Other error codes retry at once, so a steady server error can use up all
                        // 30 attempts with no pause.
                        ErrorResponse.Code.NO_CONNECTION -> delay(3000)
                        else -> {}
                    }
                }
            }
        }
    }

    fun loadNewChatNotificationsCount(): Job = launch(Dispatchers.Main) {
        // A null count ends the coroutine and leaves the view's chat count as it was.
        val count = withContext(Dispatchers.IO) { chatsApi.getAllNotificationsCount() } ?: return@launch
        view.setChatCount(count)
    }

    fun loadNewTasksCount(): Job = launch(Dispatchers.Main) {
        val user = withContext(Dispatchers.IO) { prefs.user }

        // A stored non-staff user leaves the task count untouched.
        if (user?.isStaff == true) {
            view.setTasksCount(
                withContext(Dispatchers.IO) { ordersApi.getNewTasksCounter() }
            )

        } else if (user == null && withContext(Dispatchers.IO) { prefs.IS_LOGGED_IN }) {
            // Profile caching runs on its own, without waiting; the count shows 0 now and is not
            // reloaded here once the profile arrives.
            cacheUserSelf()
            view.setTasksCount(0)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadNewTasksCount()
    }

    override val eventTypes: List<EventBus.EventAction> = listOf(
        EventBus.EventAction.DIALOG_LIST_UPDATED,
        EventBus.EventAction.CHAT_NOTIFICATIONS_COUNT_UPDATED
    )

    /**
     * Whichever action arrives, only the chat count is reloaded.
     */
    override fun onAction() {
        loadNewChatNotificationsCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the context's Job and every coroutine launched in this scope.
        coroutineContext.cancel()
    }
}
