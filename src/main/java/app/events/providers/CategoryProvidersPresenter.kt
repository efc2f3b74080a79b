/*
 * Presents a paged list of providers for one category, filtered by order type, an optional tag and
 * an optional search text. loadAllData first resolves a place code (saved or reverse-geocoded from
 * the device location), then makes sure a category is held, and only then starts a page load.
 * fetchPage sends the current filter fields with every request, and on the first page it may
 * redirect, show a merchant button or add a selection service level. Search, tag and event
 * callbacks change the shared filter fields and then reload.
 */
package app.events.providers

import androidx.fragment.app.Fragment
import app.events.providers.ProvidersView2.ServicePosition
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.crabapi.communityservices.ServiceResponse
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.providers.IProvidersApi
import com.dorsatix.android.data.crabapi.providers.ProvidersResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.services.CategoryResponse
import com.dorsatix.android.data.crabapi.services.IServicesApi
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.ILocationService
import com.dorsatix.android.data.location.yandexapi.IGeoApi
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.EventBus
import com.dorsatix.android.layers.PaginatedPresenter
import com.dorsatix.android.layers.providers.CategoryTagsHeaderView
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class CategoryProvidersPresenter : PaginatedPresenter<Provider, ProvidersView2>(),
    CategoryTagsHeaderView.TagChangeListener {

    /**
     * Each request sends two flags taken from this value: DELIVERY gives (true, false) and
     * PRE_ORDER gives (false, true), so exactly one of the two is set.
     */
    enum class OrderType {
        PRE_ORDER,
        DELIVERY
    }

    /**
     * Null means no tag filter; onTagSelected sets it and onTagCleared and clearFilters reset it.
     */
    private var selectedTagId: String? = null
    /**
     * Null means no text filter; search turns an empty string into null.
     */
    private var query: String? = null
    /**
     * Taken from the fragment arguments in syncArguments or fetched in loadCategory; fetchPage and
     * getCategory both require it to be set.
     */
    private var category: ProviderCategory? = null
    private var orderType: OrderType = OrderType.PRE_ORDER

    /**
     * The only event this presenter listens for; when it fires, onAction reloads geo, category and
     * the list.
     */
    private val headerItems = listOf<EventBus.EventAction>(
        EventBus.EventAction.CURRENT_PLACE_UPDATED
    )

    override fun getActions(): List<EventBus.EventAction> {
        return headerItems
    }

    private val providersApi: IProvidersApi by App.kodein.instance()
    private val servicesApi: IServicesApi by App.kodein.instance()
    private val geoApi: IGeoApi by App.kodein.instance()
    private val locationService: ILocationService by App.kodein.instance()
    private val prefs: IPrefs by App.kodein.instance()

    /**
     * Fails with a NullPointerException if no category is held; loadAllData starts a page load
     * only after a category is set.
     */
    override suspend fun fetchPage(): BaseResponse {
        val result = providersApi.getProviders(
            category?.id!!,
            getOrderType() == OrderType.DELIVERY,
            getOrderType() == OrderType.PRE_ORDER, selectedTagId, getQuery(), pageNumber
        )
        // Extra actions are only taken for the first page of results
        if (pageNumber == 1 && result is ProvidersResponse) {
            // With one result the screen jumps straight to that provider's community, and the
            // early return skips the button and selection steps below.
            if (FlavorConfig.AUTOREDIRECT_TO_SINGLE_PROVIDER && result.paginationResult.items.size == 1) {
                withContext(Dispatchers.Main) {
                    view.openCommunityScreen(result.paginationResult.items.first().community)
                }
                return result
            }
            // Only the first provider's community is checked for a popular service with code
            // "register".
            if (FlavorConfig.SHOW_ADD_MERCHANT_FAB) {
                val model = result.paginationResult.items.firstOrNull()
                val level = model?.community?.popularServices?.firstOrNull { it.code == "register" }
                if (level != null) {
                    withContext(Dispatchers.Main) {
                        view.showMerchantFab(level)
                    }
                }
            }
            // If the first provider's community has no service with code "podbor", the provider's
            // basket is fetched instead and its title is used to request the register service. If
            // the list is empty, nothing happens.
            if (FlavorConfig.SHOW_MERCHANT_SELECTION_POSITION != ServicePosition.NONE) {
                val position = FlavorConfig.SHOW_MERCHANT_SELECTION_POSITION
                val model = result.paginationResult.items.firstOrNull()
                val level = model?.community?.popularServices?.firstOrNull { it.code == "podbor" }
                if (level != null) {
                    withContext(Dispatchers.Main) {
                        view.addServiceLevel(level, position)
                    }
                } else if (model != null) {
                    val basketResult = withContext(Dispatchers.IO) {
                        providersApi.getProviderBasket(model.id)
                    }
                    withContext(Dispatchers.Main) {
                        // Any other response type is dropped without showing an error.
                        if (basketResult is ServiceResponse) {
                            view.onRegisterServiceRequested(
                                model.community.id,
                                basketResult.result.title,
                                position
                            )
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * A saved CURRENT_PLACE takes priority over location. Without one, a missing position gives
     * null, and otherwise the position is reverse-geocoded with longitude passed first.
     */
    private suspend fun loadGeo(): Boolean {
        view.showLoading()
        val currentPos = withContext(Dispatchers.IO) {
            locationService.getCurrentLocation()
        }
        val geoPosition = currentPos?.position
        val code = if (prefs.CURRENT_PLACE != null) {
            prefs.CURRENT_PLACE!!
        } else if (geoPosition == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                geoApi.findGeoCodeByPosition(geoPosition.longitude, geoPosition.latitude)
            }
        }
        view.hideLoading()
        if (code != null) {
            view.showGeoCode(code)
        } else if (geoPosition != null) {
            view.showRequestError(ErrorResponse.Code.NO_CONNECTION)
        } else {
            view.showRequestError(ErrorResponse.Code.GEO_DETERMINE_PROBLEM)
        }
        return code != null
    }

    /**
     * Parses the category only when none is held, so a category already loaded survives a later
     * sync. The arguments must contain JSON under "JSON_MODEL_EXTRA".
     */
    override fun syncArguments(fragment: Fragment) {
        super.syncArguments(fragment)
        if (category == null) {
            category = Gson().fromJson(
                savedArguments!!.getString("JSON_MODEL_EXTRA"),
                ProviderCategory::class.java
            )
        }
    }

    /**
     * A held category is only re-bound to the header. Otherwise the "current" category is fetched,
     * and a null result, an error response or an unknown response each end in showError.
     */
    private suspend fun loadCategory() {
        if (category != null) {
            view.bindCategoryHeader()
            return
        }
        view.hideLoading4()
        val catResponse = withContext(Dispatchers.IO) {
            if (FlavorConfig.IS_PREFERRED_PROVIDER_CATEGORY) {
                servicesApi.getCategory("current")
            } else {
                TODO()
            }
        }
        view.onRefresh()
        when (catResponse) {
            is CategoryResponse -> {
                category = catResponse.result
                if (category != null) {
                    view.bindCategoryHeader()
                } else {
                    view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
                }
            }
            is ErrorResponse -> {
                view.showError(catResponse.error)
            }
            else -> {
                view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    override fun loadNextPage() {
        loadNextPageJob()
    }

    override fun loadPage() {
        loadPageJob()
    }

    /**
     * Only resets the fields and the search view; the list is not reloaded here.
     */
    fun clearFilters() {
        query = null
        selectedTagId = null
        view.resetSearch()
    }

    fun getCategory(): ProviderCategory {
        return category!!
    }

    /**
     * Clears the selection flag on every tag object of the held category, then reloads with no tag
     * filter.
     */
    override fun onTagCleared() {
        selectedTagId = null
        getCategory().tags.forEach {
            it.isSelected = false
        }
        loadPageJob()
    }

    public fun getOrderType(): OrderType {
        return orderType
    }

    public fun getQuery(): String? {
        return query
    }

    override fun onAction() {
        loadAllData()
    }

    /**
     * Runs on Main under job, one step after another. The category check lets fetchPage's non-null
     * assertion hold.
     */
    fun loadAllData() {
        GlobalScope.launch(Dispatchers.Main + job) {
            loadGeo()
            loadCategory()
            if (category != null) {
                loadPageJob()
            }
        }
    }

    /**
     * For example, search("") sets query to null, which removes the text filter before the reload.
     */
    fun search(query: String) {
        this.query = if (query.isNotEmpty()) {
            query
        } else {
            null
        }
        loadPage()
    }

    /**
     * Does not reload; the new type applies from the next fetch.
     */
    fun setOrderType(orderType: OrderType) {
        this.orderType = orderType
    }

    /**
     * All tags are unselected first, so at most one tag is marked. An id not in the list leaves
     * none marked but still filters by that id.
     */
    override fun onTagSelected(tagId: String) {
        selectedTagId = tagId
        getCategory().tags.forEach {
            it.isSelected = false
        }
        getCategory().tags.firstOrNull { it.id == tagId }?.isSelected = true
        loadPageJob()
    }

}

/** The category the presenter works on; read before one is set, it throws. */
val CategoryProvidersPresenter.category: ProviderCategory get() = getCategory()
