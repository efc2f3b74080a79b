/*
 * Hosts the main screens. A Cicerone navigator places fragments into activity_content_layout, and
 * on each transaction it snapshots the window, blurs the snapshot and shows it in the
 * blurredBackground image view. onCreate picks the first screen. An intent action naming a
 * Destination opens that destination on top of a ScreenWithoutId root. Otherwise, on a fresh
 * start, it sets ScreenWithoutId as root, or pushes EmptyScreen while the tutorial is pending.
 * Navigation goes through the injected AnalyticsRouter, and intent extras supply the ids each
 * destination needs.
 */
package com.dorsatix.android.layers.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.chats.ChatFragment
import app.chats.ChatScreen
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailFragment
import app.feed.PostScreen
import app.navigation.screens.EmptyScreen
import app.navigation.screens.OrderFormStep
import app.navigation.screens.ScreenWithoutId
import app.orders.OrdersListScreen
import app.orders.Payment3dsScreen
import app.orders.adapter.UserRoles
import app.resources.ResourceIds
import ru.terrakok.cicerone.commands.Command
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.ThreeDsHostActivity
import com.dorsatix.android.medsestry.R
import app.router.AnalyticsRouter
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import profile.ProfileOpenRequest
import org.kodein.di.generic.instance

class MainActivity : ThreeDsHostActivity() {

    /**
     * The intent action is matched with valueOf, so it must spell a constant exactly; any other
     * non-null action throws IllegalArgumentException.
     */
    enum class Destination {
        POST, ORDER, TASK, COMMUNITY, USER, TASKS, SERVICE, CHAT
    }

    private val mRouter: AnalyticsRouter by App.kodeinInstance.instance()
    private val prefs: IPrefs by App.kodeinInstance.instance()

    private val navigator = object : SupportAppNavigator(
        this,
        R.id.activity_content_layout
    ) {
        // Runs for each transaction the navigator applies. The transaction itself is left as it
        // is; only the blurred backdrop is refreshed.
        override fun setupFragmentTransaction(
            command: Command,
            fromFragment: Fragment?,
            toFragment: Fragment?,
            fragmentTransaction: FragmentTransaction
        ) {
            val target = window.decorView.rootView
            target.run {
                // A view that is not laid out yet has zero size, and createBitmap rejects zero
                // dimensions, so the blur is skipped in that case.
                if (width > 0 && height > 0) {
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    draw(canvas)

                    val rs = RenderScript.create(this@MainActivity)

                    val input = Allocation.createFromBitmap(rs, bitmap)
                    val output = Allocation.createTyped(rs, input.type)
                    // U8_4 matches the four 8-bit channels of an ARGB_8888 bitmap. The radius of
                    // 16 is within the intrinsic's allowed range, which ends at 25.
                    val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                    script.setRadius(16f)
                    script.setInput(input)
                    script.forEach(output)
                    // The blurred pixels overwrite the source bitmap, so one bitmap serves as both
                    // the snapshot and the displayed result.
                    output.copyTo(bitmap)
                    // A new RenderScript context is created on every transaction, and its objects
                    // hold native resources, so all of them are destroyed here.
                    script.destroy()
                    input.destroy()
                    output.destroy()
                    rs.destroy()

                    this@MainActivity.findViewById<ImageView>(ResourceIds.blurredBackground).setImageBitmap(bitmap)
                }
            }


        }
    }

    override fun createContentFragment() = navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Only a null action skips destination handling.
        val destination = intent.action?.let { Destination.valueOf(it) }
        if (destination != null) {
            openDestination(destination)
        } else if (savedInstanceState == null) {
            // The tutorial is skipped once seen or when the flavor defines no tutorial pages.
            // Otherwise EmptyScreen is pushed instead of a root being set.
            if (prefs.INTRO_TUTORIAL_SEEN || FlavorConfig.tutorialList.isEmpty()) {
                mRouter.newRootScreen(ScreenWithoutId())
            } else {
                mRouter.navigateTo(EmptyScreen())
            }
        }
    }

    private fun openDestination(destination: Destination) {
        // ScreenWithoutId becomes the root and the chosen screen is stacked on it, so going back
        // from that screen reaches the root.
        mRouter.newRootChain(ScreenWithoutId(), when (destination) {
            // Extras read with !! must be present for their destination, or opening throws. USER
            // passes its id as is, which may be null.
            Destination.POST -> PostScreen(
                intent.getStringExtra("POST_ID_EXTRA")!!,
                PostScreen.OpenSource.valueOf(
                    intent.getStringExtra("POST_OPEN_SOURCE_EXTRA")!!
                )
            )
            // ORDER and TASK open the same payment screen and differ only in payer type.
            Destination.ORDER -> Payment3dsScreen(
                UserRoles.PayerType.CUSTOMER,
                intent.getStringExtra("ORDER_ID_EXTRA")!!
            )
            Destination.TASK -> Payment3dsScreen(
                UserRoles.PayerType.EXECUTOR,
                intent.getStringExtra("ORDER_ID_EXTRA")!!
            )
            Destination.COMMUNITY -> {
                val selectedTabName = intent.getStringExtra("SELECT_TAB_EXTRA")
                // Without a community id, the flavor's start community is used.
                val communityId = intent.getStringExtra("COMMUNITY_ID_EXTRA")
                    ?: FlavorConfig.START_SCREEN_OBJ_ID
                // A tab name is optional; one that matches no Tab constant (e.g. "qr") selects no
                // tab.
                if (selectedTabName != null) {
                    CommunityRoute(
                        communityId = communityId,
                        selectedTab = CommunityDetailFragment.Tab.values().find { it.name == selectedTabName },
                        hideBackButton = true,
                        title = null
                    )
                } else {
                    CommunityRoute(communityId = communityId, hideBackButton = true, title = null)
                }
            }
            Destination.USER -> ProfileOpenRequest(
                intent.getStringExtra("USER_ID_EXTRA")
            )
            Destination.SERVICE -> OrderFormStep(
                intent.getStringExtra("SERVICE_ID_EXTRA")!!, null
            )
            // TASKS needs no extras.
            Destination.TASKS -> OrdersListScreen(UserRoles.PayerType.EXECUTOR)
            Destination.CHAT -> ChatScreen(
                intent.getStringExtra("CHAT_ID_EXTRA")!!, ChatFragment.NotificationMode.PUSH
            )
        })
    }

}
