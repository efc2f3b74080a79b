/*
 * Covers the orders tab and the tasks screens: which list requests go out, with which status and
 * page parameters, and what the lists show. saveUser stores a profile with is_staff set and
 * answers GET /user/current with it. Staff status decides whether the tasks page and the new-task
 * badge exist. openOrdersTab starts the app, waits for the main tabs and taps the third bottom bar
 * item; titles reads the order titles straight from the list adapter.
 */
package app.orders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.drawer.MainTabsFragment
import app.orderdetail.OrderDetailFragment
import app.orders.adapter.OrdersTasksFragment
import app.orders.adapter.TypedOrdersFragment
import app.orders.adapter.OrdersAdapterBase
import com.dorsatix.android.AppTest
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.fragment
import com.dorsatix.android.layers.main.MainActivity
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.texts
import com.google.gson.Gson
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The ORDERS tab lists my orders (and, for staff, my tasks) by status. */
class OrdersListTest : AppTest() {

    /**
     * The profile inside a status and result envelope; only is_staff changes.
     */
    private fun user(staff: Boolean) = """{"status":200,"result":{"id":"1","first_name":"Max","is_staff":$staff}}"""

    private fun saveUser(staff: Boolean) {
        // For example, {"status":200,"result":{"id":"1",...,"is_staff":false}} becomes
        // {"id":"1",...,"is_staff":false}: substringAfter drops the envelope's head and
        // dropLast(1) drops its final closing brace.
        prefs.saveUser(Gson().fromJson(user(staff).substringAfter("\"result\":").dropLast(1), Profile::class.java))
        answer("GET /user/current", user(staff))
    }

    private fun openOrdersTab(): MainActivity {
        val activity = startMain()
        // Waits for the main tabs so that the bottom bar exists.
        activity.shown<MainTabsFragment>()
        val bar = activity.findViewById<ViewGroup>(R.id.bottom_nav)
        // Index 2 is the orders tab.
        bar.getChildAt(2).performClick()
        return activity
    }

    private fun TypedOrdersFragment.titles(): List<String> {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_id)
        // Every item is cast to Order; any other item type throws.
        return (list.adapter as OrdersAdapterBase).data.map { (it as com.dorsatix.android.data.model.order.Order).title }
    }

    @Test
    fun ordersTabListsMyActiveOrders() {
        signIn()
        saveUser(staff = false)
        answer("GET /order/my", OrderJson.list(OrderJson.order("7", title = "Home visit"), OrderJson.order("8", title = "Injection")))
        val activity = openOrdersTab()
        waitFor { activity.fragment<TypedOrdersFragment>()?.titles()?.size == 2 }
        val typed = activity.fragment<TypedOrdersFragment>()!!
        assertEquals(listOf("Home visit", "Injection"), typed.titles())
        // The snippet description built by OrderJson is shown in the row.
        waitFor { typed.requireView().texts().contains("Visit of Injection") }
        // Active orders are requested with status NEW,ACCEPTED from page 1; other requests to the
        // same path may carry other statuses.
        val url = requestsTo("GET /order/my").map { it.requestUrl!! }.first { it.queryParameter("status") == "NEW,ACCEPTED" }
        assertEquals("1", url.queryParameter("page"))
    }

    @Test
    fun customersSeeNoTasksPage() {
        signIn()
        saveUser(staff = false)
        answer("GET /order/my", OrderJson.list())
        // a fresh route: the bottom bar's route keeps the settings of the first app of the test run
        val activity = startMain()
        open(StaffTasksScreen())
        waitFor { activity.fragment<TypedOrdersFragment>() != null }
        val tabs = activity.fragment<OrdersTasksFragment>()!!.requireView()
        // For a customer, the tab strip is gone and the pager has a single page, so the tasks
        // endpoint is never called.
        assertEquals(View.GONE, tabs.findViewById<TabLayout>(R.id.ordersTasksTabs).visibility)
        assertEquals(1, tabs.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertTrue(requestsTo("GET /task/my").isEmpty())
    }

    @Test
    fun staffSeeTheirTasksAndTheNewTaskBadge() {
        signIn()
        saveUser(staff = true)
        answer("GET /order/my", OrderJson.list())
        answer("GET /task/my", OrderJson.list(OrderJson.order("9", title = "Dressing"), OrderJson.order("10"), OrderJson.order("11")))
        val activity = startMain()
        // The badge is the first child of the third bottom bar item.
        val badge = (activity.findViewById<ViewGroup>(R.id.bottom_nav).getChildAt(2) as ViewGroup).getChildAt(0) as TextView
        waitFor { badge.visibility == View.VISIBLE }
        assertEquals("3", badge.text.toString())
        // The counter request asks for one NEW task per page; the answer holds three items and a
        // totalCount of 3, so either count gives "3".
        val counter = requestsTo("GET /task/my").first { it.requestUrl!!.queryParameter("per-page") == "1" }.requestUrl!!
        assertEquals("NEW", counter.queryParameter("status"))

        open(StaffTasksScreen())
        waitFor { activity.fragment<OrdersTasksFragment>() != null }

        val general = activity.fragment<OrdersTasksFragment>()!!.requireView()
        assertEquals(View.VISIBLE, general.findViewById<TabLayout>(R.id.ordersTasksTabs).visibility)
        // Page 1 of the pager is the tasks list.
        general.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitFor { activity.fragment<TypedOrdersFragment>()?.titles()?.firstOrNull() == "Dressing" }
        assertTrue(requestsTo("GET /task/my").any { it.requestUrl!!.queryParameter("page") == "1" && it.requestUrl!!.queryParameter("status") == "NEW" })
    }

    @Test
    fun noOrdersShowsTheEmptyListFrame() {
        signIn()
        saveUser(staff = false)
        answer("GET /order/my", OrderJson.list())
        val activity = openOrdersTab()
        // An empty first page shows the empty-list frame with that code's message.
        waitFor { activity.fragment<TypedOrdersFragment>()?.requireView()?.texts()?.contains(ErrorResponse.Code.EMPTY_ORDERS_LIST.message) == true }
    }

    @Test
    fun signedOutUserIsAskedToSignIn() {
        // There is no signIn and the answer is a 401, so the list shows the sign_in prompt
        // instead.
        answer("GET /order/my", """{"status":401,"message":"Unauthorized"}""", 401)
        val activity = openOrdersTab()
        val signIn = app.getString(R.string.sign_in)
        waitFor { activity.fragment<TypedOrdersFragment>()?.requireView()?.texts()?.contains(signIn) == true }
    }

    @Test
    fun theNextPageIsAppendedAtTheEndOfTheList() {
        signIn()
        saveUser(staff = false)
        answerBy("GET /order/my") {
            // Each request is answered according to its page parameter; pageCount 2 makes the list
            // ask for page 2 after page 1, and the two items must appear in page order.
            if (it.requestUrl!!.queryParameter("page") == "1") OrderJson.list(OrderJson.order("7", title = "Home visit"), pageCount = 2)
            else OrderJson.list(OrderJson.order("8", title = "Injection"), pageCount = 2, page = 2)
        }
        val activity = openOrdersTab()
        waitFor { activity.fragment<TypedOrdersFragment>()?.titles() == listOf("Home visit", "Injection") }
        val active = requestsTo("GET /order/my").map { it.requestUrl!! }.filter { it.queryParameter("status") == "NEW,ACCEPTED" }
        // Exactly pages 1 and 2, once each, among the active-order requests.
        assertEquals(listOf("1", "2"), active.map { it.queryParameter("page") })
    }

    @Test
    fun aTaskWithoutACustomerStillShowsItsTitleAndDescription() {
        signIn()
        saveUser(staff = true)
        // profile is set to true in the snippet, so a row whose order has no customer must still
        // show its title and description.
        answer("GET /task/my", OrderJson.list(OrderJson.order("9", title = "Dressing").replace("\"profile\":false", "\"profile\":true")))
        // A MainActivity intent with the action TASKS opens straight on the tasks list.
        val activity = startMain(intent = android.content.Intent("TASKS").setClass(app, MainActivity::class.java))
        waitFor { activity.fragment<TypedOrdersFragment>()?.requireView()?.texts()?.containsAll(listOf("Dressing", "Visit of Dressing")) == true }
    }

    @Test
    fun tasksDestinationListsMyTasksByStatus() {
        signIn()
        saveUser(staff = true)
        answer("GET /task/my", OrderJson.list(OrderJson.order("9", title = "Dressing")))
        val activity = startMain(intent = android.content.Intent("TASKS").setClass(app, MainActivity::class.java))
        waitFor { activity.fragment<TypedOrdersFragment>()?.titles() == listOf("Dressing") }
        // The tasks screen is found as the UserRoles fragment.
        val roles = activity.fragment<app.orders.adapter.UserRoles>()!!.requireView()
        // executors see new, taken and archived tasks
        assertEquals(3, roles.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        // Tasks are requested with status NEW from page 1.
        assertTrue(requestsTo("GET /task/my").any { it.requestUrl!!.queryParameter("status") == "NEW" && it.requestUrl!!.queryParameter("page") == "1" })
    }
}
