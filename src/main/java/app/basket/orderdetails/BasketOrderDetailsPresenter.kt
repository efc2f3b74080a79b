/*
 * Drives a basket checkout screen. loadSystemServices fetches the service for the basket's
 * provider, prefills its address field from the latest saved place, and gives its fields to the
 * view. createOrder then validates the collected values and submits them as an order. Both share
 * fieldValues, which holds the user's input plus a 0/1 "delivery" flag. syncArguments must run
 * first to set basketKey, and loadSystemServices must succeed before createOrder. A
 * products-in-basket update reloads the view.
 */
package app.basket.orderdetails

import androidx.fragment.app.Fragment
import app.products.BasketKeyProvider
import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.communityservices.ICommunityServicesApi
import com.dorsatix.android.data.crabapi.communityservices.ServiceResponse
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.orders.OrderDetailsResponse
import com.dorsatix.android.data.crabapi.products.CreateProductOrderRequest
import com.dorsatix.android.data.crabapi.products.IProductsApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.localstorage.IDatabase
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.layers.EventBus
import fields.presenter.BaseFieldsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class BasketOrderDetailsPresenter : BaseFieldsPresenter<BasketOrderDetailsView>(),
    BasketKeyProvider {
    override lateinit var basketKey: String

    private lateinit var service: ServiceLevel
    override val eventTypes = listOf<EventBus.EventAction>(EventBus.EventAction.PRODUCTS_IN_BASKET_UPDATED)

    private val productsApi: IProductsApi by App.kodein.instance()
    private val serviceApi: ICommunityServicesApi by App.kodein.instance()
    private val database: IDatabase by App.kodein.instance()

    init {
        // Starting the flag at 0 keeps "delivery" present in the submitted data even if
        // setDelivery is never called.
        fieldValues["delivery"] = 0
    }

    override fun getActions(): List<EventBus.EventAction> {
        return eventTypes
    }

    override fun syncArguments(fragment: Fragment) {
        super.syncArguments(fragment)
        // Both savedArguments and the BASKET_KEY_EXTRA string are non-null asserted, so a missing
        // one throws here.
        val extras = savedArguments!!
        basketKey = extras.getString("BASKET_KEY_EXTRA")!!
    }

    override fun onAction() {
        reloadData()
    }

    fun createOrder() = GlobalScope.launch(Dispatchers.Main + job) {
        val fields = service.fields ?: arrayOf()

        // The validator is told whether delivery is on (flag equal to 1). On failure the coroutine
        // returns before any order loading indicator appears.
        if (!validateRequiredFields(fields, (fieldValues["delivery"] == 1))) return@launch

        view.showOrderLoading()

        // Only values of the service's own fields plus the delivery flag are sent
        val data = fieldValues.filter { fields.any { f -> f.fieldId == it.key } || it.key == "delivery"}.toMap()
        val result = withContext(Dispatchers.IO) {
            // first throws if the service has no BASKET-type field, which cancels the order
            // request.
            val fieldId = fields.first { f -> f.type == Field.Type.BASKET }.fieldId
            productsApi.createOrder(
                getBasket().provider.serviceBasketId!!,
                CreateProductOrderRequest(fieldId, data, basketKey)
            )
        }

        view.hideOrderLoading()

        // A validation response shows only its first error, and any unrecognised result type is
        // reported as UNKNOWN_ERROR.
        when(result) {
            is OrderDetailsResponse -> {
                // Basket analytics are logged only after a successful order response.
                val basketGoodsCount = AUtil.getBasketGoodsCount(getBasket())
                val basketGoodTotalRub = AUtil.getBasketGoodTotalRub(getBasket())
                val providerName = AUtil.getProviderName(getBasket().provider)
                val providerUID = AUtil.getProviderUID(getBasket().provider)
                Crabalytics.logEvent(Crabalytics.Event.basket_add, basketGoodsCount, basketGoodTotalRub, providerName, providerUID)

                view.showOrderCreated(result.result)
            }
            is ValidationErrorResponse -> view.showValidationError(result.result.first())
            is ErrorResponse -> view.showOrderError(result.error)
            else -> view.showOrderError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    fun reloadData() {
        view.reload()
    }

    fun loadSystemServices() = GlobalScope.launch(Dispatchers.Main + job) {
        view.showLoading()
        val serviceResponse = withContext(Dispatchers.IO) {
            serviceApi.getServiceDetails("${getBasket().provider.serviceBasketId!!}")
        }
        view.hideLoading()
        when(serviceResponse) {
            is ServiceResponse -> {
                val address = serviceResponse.result.fields?.firstOrNull { it.type == Field.Type.ADDRESS}
                if( address != null) {
                    // Only the single most recent saved place is read. If there is none, the
                    // address value is left as it was.
                    val lastPlace = withContext(Dispatchers.IO) { database.getLastSearchPlaces(1, true) }.firstOrNull()
                    if(lastPlace != null) fieldValues[address.fieldId] = lastPlace
                }

                // service is assigned only on success, so calling createOrder before this point
                // fails on the uninitialised lateinit property.
                service = serviceResponse.result
                view.showFields(service.fields ?: arrayOf())
            }
            is ErrorResponse -> view.showLoadError(serviceResponse.error)
            else -> view.showLoadError(ErrorResponse.Code.UNKNOWN_ERROR)
        }
    }

    fun setDelivery(delivery: Boolean) {
        // compareTo(false) turns true into 1 and false into 0, matching the numeric check in
        // createOrder.
        fieldValues["delivery"] = delivery.compareTo(false)
    }
}
