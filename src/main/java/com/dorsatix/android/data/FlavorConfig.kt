/*
 * Holds a flavor's settings in one singleton: feature flags for provider lists, drawers and
 * screens, an analytics key, tutorial pages, string resources and the start screen. Callers read
 * the values directly.
 */
package com.dorsatix.android.data

import androidx.annotation.StringRes
import app.events.providers.ProvidersView2
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.medsestry.R
import tutorial.TutorialItem

object FlavorConfig {
    /**
     * Every var here has a private setter, and nothing in this object assigns one, so each keeps
     * the value given at its declaration.
     */
    var AUTOREDIRECT_TO_SINGLE_PROVIDER = false
        private set
    var CALL_BTN_IN_PROVIDERS_LIST: Boolean = false
        private set
    var DEFAULT_LOCATION: GeoCodeMock? = null
        private set

    var EVENTS_LAYOUT_ON_SERVICES_SCREEN_ORIENTATION = 0
        private set
    var HIDE_DELIVERY_PREORDER_TABS_IN_PROVIDERS_SCREEN: Boolean = false
        private set
    var QUERY_SEARCH_IN_PROVIDERS_SCREEN: Boolean = false
        private set
    var SHOW_PLACES_ITEMS_IN_MAIN_DRAWER: Boolean = false
        private set
    var SHOW_WANT_COMMUNITY_IN_ABOUT_SCREEN: Boolean = false
        private set
    var SHOW_MY_WORKPLACE = true
        private set
    var SHOW_MY_PLACES = true
        private set
    var SHOW_MY_NEIGHBORS = true
        private set
    val SUPPORT_INTERNATIONAL_PHONE_REGISTRATION = true
    /**
     * Uses the JVM system property appmetrica.key when it is set; a missing property (null) falls
     * back to the fixed placeholder text.
     */
    val APPMETRIKA_KEY = System.getProperty("appmetrica.key") ?: "YOUR_APPMETRICA_API_KEY"

    var X_DORSATIX_API_KEY = "YOUR_API_KEY"
        private set

    /**
     * Must stay declared above homeScreenType. Evaluating that field loads FlavorMainScreen, and
     * its COMMUNITY_PRODUCTS entry reads this value during that load.
     */
    var START_SCREEN_OBJ_ID: String = ""
        private set

    var IS_PREFERRED_PROVIDER_CATEGORY: Boolean = true
        private set

    val tutorialList: List<TutorialItem> = listOf(
         TutorialItem(R.drawable.ic_intro_med_home, R.string.intro_med_home_title, R.string.intro_med_home_subtitle),
         TutorialItem(R.drawable.ic_intro_med_cert, R.string.intro_med_cert_title, R.string.intro_med_cert_subtitle),
         TutorialItem(R.drawable.ic_intro_med_delivery, R.string.intro_med_delivery_title,
             R.string.intro_med_delivery_subtitle),
    )

    val homeScreenType = FlavorMainScreen.CATEGORY_PROVIDERS

    var SHOW_MERCHANT_SELECTION_POSITION = ProvidersView2.ServicePosition.TOP
        private set

    var SHOW_ADD_MERCHANT_FAB = true
        private set

    @StringRes
    val ABOUT_APP_DESCRIPTION_RES_ID = R.string.about_app_description

    @StringRes
    val FIRST_TAB_TITLE_RES_ID = R.string.first_tab_title

    var BOTTOM_NAV_MENU_EXIST = true
        private set

    /**
     * True only for a non-null code with the prefix medoteka_. For example, medoteka_drugs gives
     * true, while a null code gives false because null == true is false.
     */
    fun filterServiceCategoryDone(category: ProviderCategory): Boolean {
        return category.code?.startsWith("medoteka_") == true
    }
}
