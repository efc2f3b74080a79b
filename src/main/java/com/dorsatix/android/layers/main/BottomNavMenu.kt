/*
 * Bottom navigation bar whose items come from the NavTab enum. init styles the bar and adds one
 * item per constant in declaration order, so each item's position equals its constant's ordinal.
 * setBadgeCount relies on this to put the badge on the ORDERS item.
 */
package com.dorsatix.android.layers.main

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import app.feed.FeedScreen
import app.orders.StaffTasksScreen
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.medsestry.R
import com.vbytsyuk.ahbottomnavigation.AHBottomNavigation
import com.vbytsyuk.ahbottomnavigation.AHBottomNavigationItem
import ru.terrakok.cicerone.Screen

class BottomNavMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AHBottomNavigation(context, attrs, defStyle) {

    init {
        titleState = TitleState.ALWAYS_SHOW
        accentColor = ResourcesCompat.getColor(resources, R.color.nav_accent_color, null)
        inactiveColor = ResourcesCompat.getColor(resources, R.color.nav_gray_color, null)

        NavTab.values().forEach {
            addItem(AHBottomNavigationItem(context.getString(it.titleRes), it.iconRes))
        }
    }

    /**
     * Each tab holds its title and icon resources and the screen it opens. MORE has no screen
     * (null), and SERVICES takes its title and screen from FlavorConfig.
     */
    enum class NavTab(val titleRes: Int, val iconRes: Int, val screen: Screen?) {
        SERVICES(
            FlavorConfig.FIRST_TAB_TITLE_RES_ID,
            R.drawable.ic_services,
            FlavorConfig.homeScreenType.screen
        ),
        FEED(R.string.feed, R.drawable.ic_feed, FeedScreen()),
        ORDERS(R.string.orders_nav, R.drawable.ic_orders, StaffTasksScreen()),
        MORE(R.string.more_nav, R.drawable.ic_more_dots, null)
    }

    fun setBadgeCount(count: Int) {
        // Zero clears the badge with an empty string, and counts above 99 are capped. For example,
        // 150 shows "99+" and 42 shows "42".
        val countStr = when {
            count == 0 -> ""
            count > 99 -> "99+"
            else -> count.toString()
        }
        // indexOf yields 2 for ORDERS, which is the position of the item added for it in init.
        setNotification(countStr, NavTab.values().indexOf(NavTab.ORDERS))
    }

}
