/*
 * Wraps the Cicerone Router so each navigation command also updates a parallel list of BaseRoute
 * entries. Each entry added to that list triggers a screen analytics event carrying the whole
 * history. Only routes with a non-null screenName are recorded, so the list can be shorter than
 * the real back stack. setAnchorScreen stores a screen on an AnalyticsPage constant, and
 * clearAnchor later navigates back to it.
 */
package app.router

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import app.community.navigation.CommunityRoute
import app.navigation.BaseRoute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.Screen

class AnalyticsRouter : Router() {

    /**
     * Enum constants are single shared instances, so an anchor set here is seen by every
     * AnalyticsRouter until it is replaced.
     */
    enum class AnalyticsPage(private var screen: Screen?) {

        PAGE_DETAIL_ANCHOR(null),
        PAGE_AUTH_ANCHOR(null),
        PAGE_FIELDS_ANCHOR(null),
        PAGE_FIELDS_SPECIFY_ADDRESS_ANCHOR(null);

        fun setScreen(screen: Screen?) {
            this.screen = screen
        }

        fun getScreen(): Screen? = screen
    }

    private val history = ScreenHistory()

    // Logs a screen analytics event for every screen added to the history.
    class ScreenHistory : ArrayList<BaseRoute>() {

        override fun add(element: BaseRoute): Boolean {
            // The element is appended first so the logged history already includes it.
            val r = super.add(element)
            val historyLog = AUtil.getScreenHistory(this)
            if (element is CommunityRoute && element.title == null) {
                // An untitled community route needs its name fetched, so its event is logged later
                // from an IO coroutine; historyLog is computed before the coroutine starts.
                GlobalScope.launch(Dispatchers.IO) {
                    val communityApi by App.kodein.instance<ICommunityApi>()
                    val community = communityApi.getCommunityName(element.communityId)
                    Crabalytics.logEvent(Crabalytics.Event.screen, historyLog, AUtil.getCommunityName(community),
                            AUtil.getCommunityUID(element.communityId))
                }
            } else if (element is CommunityRoute) {
                Crabalytics.logEvent(Crabalytics.Event.screen, historyLog, AUtil.getCommunityName(element.title!!),
                        AUtil.getCommunityUID(element.communityId))
            } else {
                Crabalytics.logEvent(Crabalytics.Event.screen, historyLog)
            }
            return r
        }

    }

    override fun newRootChain(vararg screens: Screen?) {
        super.newRootChain(*screens)
        history.clear()
        for (screen in screens
                .filterIsInstance<BaseRoute>()
                .filter { it.screenName != null }) {
            history.add(screen)
        }
    }

    override fun navigateTo(screen: Screen?) {
        super.navigateTo(screen)
        // Precondition: screen must be a non-null BaseRoute, otherwise the cast throws.
        screen as BaseRoute
        if (screen.screenName != null) history.add(screen)
    }

    override fun exit() {
        super.exit()
        if (!history.isEmpty())
            history.removeAt(history.lastIndex)
    }

    override fun replaceScreen(screen: Screen?) {
        super.replaceScreen(screen)
        screen as BaseRoute
        if (!history.isEmpty())
            history.removeAt(history.lastIndex)
        if (screen.screenName != null) history.add(screen)
    }

    override fun newRootScreen(screen: Screen?) {
        super.newRootScreen(screen)
        screen as BaseRoute
        history.clear()
        if (screen.screenName != null) history.add(screen)
    }

    override fun backTo(screen: Screen?) {
        super.backTo(screen)
        // A null target means back to the root, so only the first entry is kept.
        if (screen == null) {
            while (history.size > 1) history.removeAt(history.lastIndex)
            return
        }
        screen as BaseRoute
        // Walks from the newest entry and removes entries until an equal route is found. History
        // [A, B, C] with target B becomes [A, B], and a target not in the list empties it.
        for (i in history.indices.reversed()) {
            if (history[i] == screen) {
                return
            } else {
                history.removeAt(i)
            }
        }
    }

    fun setAnchorScreen(type: AnalyticsPage, screen: Screen) {
        type.setScreen(screen)
    }

    fun clearAnchor(type: AnalyticsPage) {
        // With no anchor stored, getScreen returns null and backTo goes to the root.
        backTo(type.getScreen())
        // For the auth anchor, one more exit also leaves the anchor screen itself.
        if (type == AnalyticsPage.PAGE_AUTH_ANCHOR) {
            exit()
        }
    }

}
