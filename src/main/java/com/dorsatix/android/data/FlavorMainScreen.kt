/*
 * Lists the screens a flavor can start on. Each entry is bound to a route that is built once, when
 * the enum loads, and then shared by every use of that entry.
 */
package com.dorsatix.android.data

import app.communitydetail.CommunityDetailFragment
import app.orders.adapter.UserRoles
import app.navigation.BaseRoute
import app.community.navigation.CommunityRoute
import app.orders.OrdersListScreen
import app.navigation.screens.CategoryListScreen
import app.navigation.screens.CategoryMainScreen
import services.ServicesScreen

enum class FlavorMainScreen (val screen: BaseRoute) {
    SERVICES (ServicesScreen()),
    TASKS (OrdersListScreen(UserRoles.PayerType.EXECUTOR, true)),
    CATEGORY_PROVIDERS(CategoryListScreen()),
    CATEGORY_PROVIDERS_LIGHT(CategoryMainScreen()),
        /**
         * Copies START_SCREEN_OBJ_ID as it is when the enum loads, so the route keeps that value.
         */
        COMMUNITY_PRODUCTS(
        CommunityRoute(
            FlavorConfig.START_SCREEN_OBJ_ID,
            selectedTab = CommunityDetailFragment.Tab.products,
            hideBackButton = true,
            title = null
        )
    )
}
