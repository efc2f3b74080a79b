/*
 * Loads one level of a provider's service tree page by page, then sends the user deeper into the
 * tree or on to the order form. loadPageJob restarts at page 1 and replaces the list, while
 * loadNextPageJob appends the following page. Both call fetchPage on the IO dispatcher and update
 * the view on the main thread. They share pageNumber, which becomes -1 once the last page has
 * arrived.
 */
package app.servicetree

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.communityservices.ICommunityServicesApi
import com.dorsatix.android.data.crabapi.communityservices.ServiceTreeResponse
import com.dorsatix.android.data.crabapi.profile.BasePaginationResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.layers.PaginatedPresenter
import app.navigation.screens.OrderFormStep
import app.navigation.screens.ServiceLevelStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance

class ServiceLevelPresenter : PaginatedPresenter<ServiceLevel, ServiceLevelView>() {

  private val servicesApi: ICommunityServicesApi by App.appContext.instance()

  override suspend fun fetchPage(): BaseResponse {
    // Unlike the provider id, this id is not forced non-null; a missing provider id throws here.
    val serviceLevel = savedArguments!!.getString("SERVICE_LEVEL_ID")
    val providerId = savedArguments!!.getString("PROVIDER_ID_EXTRA")!!
    return servicesApi.getServicesLevel(providerId, serviceLevel, pageNumber)
  }

  override fun loadNextPageJob() {
    // The presenter's job is added to the context, so cancelling that job also stops this load.
    GlobalScope.launch(Dispatchers.Main + job) {
      // -1 marks that there are no more pages to load
      if (pageNumber == -1) {
        // Once the last page has loaded, this reports zero new items and makes no request.
        view.showPageNumber(0)
        return@launch
      }
      val response = withContext(Dispatchers.IO) {
        fetchPage()
      }
      if (response is ServiceTreeResponse) {
        val success = response as BasePaginationResponse<ServiceLevel>
        if (success.paginationResult.meta.hasNextPage) {
          pageNumber++
        } else {
          // For example, page 3 with hasNextPage false sets -1, so the next loadNextPageJob call
          // returns early.
          pageNumber = -1
        }
        items.addAll(success.paginationResult.items)
        view.showPageNumber(success.paginationResult.items.size)
      } else if (response is ErrorResponse) {
        // A failure on a later page uses showError, while the first-page load uses showFatalError.
        view.showError(response.error)
      } else {
        view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
      }
    }
  }

  override fun loadPageJob() {
    GlobalScope.launch(Dispatchers.Main + job) {
      pageNumber = 1
      view.showEmptyView()
      val response = withContext(Dispatchers.IO) {
        fetchPage()
      }
      view.showLoading2()
      if (response is ServiceTreeResponse) {
        val success = response as BasePaginationResponse<ServiceLevel>
        if (success.paginationResult.meta.hasNextPage) {
          pageNumber++
        } else {
          pageNumber = -1
        }
        // The list is cleared only after a successful response, so a failed refresh keeps the old
        // items.
        items.clear()
        items.addAll(success.paginationResult.items)
        view.showItems(items)
        onSuccess(response)
      } else if (response is ErrorResponse) {
        view.showFatalError(response.error)
      } else {
        view.showFatalError(ErrorResponse.Code.UNKNOWN_ERROR)
      }
    }
  }

  fun onServiceLevelSelected(serviceLevel: ServiceLevel) {
    val providerId = savedArguments!!.getString("PROVIDER_ID_EXTRA")!!
    val isNotUserAddress = savedArguments!!.getBoolean("SERVICE_CARD_VIEW")
    // A group opens another ServiceLevelStep one level down, and a leaf opens the order form.
    if (serviceLevel.isGroup) {
      router.navigateTo(
        ServiceLevelStep(
          providerId,
          serviceLevel.id,
          serviceLevel.title,
          isNotUserAddress
        ),
      )
    } else {
      router.navigateTo(OrderFormStep(serviceLevel.id, providerId))
    }
  }
}
