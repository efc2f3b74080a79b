/*
 * Drives a screen that submits a request to join a community. On first attach it fetches the
 * user's own profile. loadData fetches the community's fields and then the profile, and
 * sendRequest posts the join request using values from savedArguments plus the requestFields map.
 * Each network call runs on the IO dispatcher inside a coroutine launched on Main with the shared
 * job, with show and hide progress calls on viewState around it. The type of the response then
 * picks which view method to call. savedArguments must hold the extras before loadData or
 * sendRequest runs.
 */
package app.ui.join

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.community.CommunityResponse
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.profile.ProfileResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.layers.EventBus
import fields.presenter.BaseFieldsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance
import ru.terrakok.cicerone.Router

class SubmitJoiningPresenter() : BaseFieldsPresenter<SubmitJoiningView>() {
  /**
   * Returns observedEvents, so PROFILE_CHANGED is the only EventBus action this presenter lists.
   */
  override fun getActions() = observedEvents

  /**
   * The profile load needs no savedArguments, so it can start as soon as the view first attaches.
   */
  override fun onFirstViewAttach() {
     loadProfile()
   }

  private val observedEvents = arrayListOf(EventBus.EventAction.PROFILE_CHANGED)
  private val profileApi: IProfileApi by App.kodein().instance()
  private val communityApi: ICommunityApi by App.kodein().instance()
  private val photoApi: IPhotoApi by App.kodein().instance()
  /**
   * Public and mutable, so callers fill it with field values keyed by name; sendRequest passes the
   * map as it stands.
   */
  val requestFields = hashMapOf<String, Any>()
  fun closeScreen() {
     router.exit()
   }
  /**
   * The raw id is converted through AUtil first, so the analytics event carries the community UID
   * rather than the id.
   */
  private fun logCommunityRequest(communityId: String) {
     val communityUID = AUtil.getCommunityUID(communityId)
     Crabalytics.logEvent(Crabalytics.Event.staff_community_request,
             communityUID)
   }
  /**
   * Requires savedArguments with COMMUNITY_ID_EXTRA, since both !! throw otherwise; progress is
   * hidden before the when, so it clears on every outcome.
   */
  private fun loadCommunity() = GlobalScope.launch(Dispatchers.Main + job) {
    val communityId = savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!
    viewState.showCommunityProgress()
    val response = withContext(Dispatchers.IO) {
      communityApi.getFields(communityId)
    }
    viewState.hideCommunityProgress()
    // Any response that is neither a CommunityResponse nor an ErrorResponse is shown as
    // UNKNOWN_ERROR.
    when (response) {
      is CommunityResponse -> viewState.showCommunity(response.result)
      is ErrorResponse -> viewState.showCommunityError(response.error)
      else -> viewState.showCommunityError(ErrorResponse.Code.UNKNOWN_ERROR)
    }
  }
  private fun loadProfile() = GlobalScope.launch(Dispatchers.Main + job) {
    viewState.showProfileProgress()
    val response = withContext(Dispatchers.IO) {
      profileApi.getUserSelf()
    }
    viewState.hideProfileProgress()
    when (response) {
      is ProfileResponse -> viewState.showProfile(response.result)
      is ErrorResponse -> viewState.showProfileError(response.error)
      else -> viewState.showProfileError(ErrorResponse.Code.UNKNOWN_ERROR)
    }
  }
  /**
   * Only loadData sets this, and it does so at its start, so true means loading has begun, not
   * finished.
   */
  var isDataLoaded = false
    private set

  fun loadData() = GlobalScope.launch(Dispatchers.Main + job) {
    isDataLoaded = true
    // join() waits for the community coroutine to finish, so the profile request starts only
    // afterwards and the two loads run in sequence.
    loadCommunity().join()
    loadProfile()
  }
  fun sendRequest() = GlobalScope.launch(Dispatchers.Main + job) {
    viewState.showRequestProgress()
    val communityId = savedArguments!!.getString("COMMUNITY_ID_EXTRA")!!
    val communityName = savedArguments!!.getString("COMMUNITY_NAME_EXTRA")!!
    val latitude = savedArguments!!.getDouble("LATITUDE_EXTRA")
    val longitude = savedArguments!!.getDouble("LONGITUDE_EXTRA")
    val setAsWork = savedArguments!!.getBoolean("SET_AS_WORK_EXTRA")
    val response = withContext(Dispatchers.IO) {
      communityApi.joinToCommunityWithRequest(communityId,
              communityName,
              latitude,
              longitude,
              requestFields,
              setAsWork)
    }
    viewState.hideRequestProgress()
    // ValidationErrorResponse is matched before ErrorResponse, so per-field results go to
    // showValidationErrors.
    when (response) {
      is OkResponse -> {
        viewState.showRequestSuccess()
        logCommunityRequest(communityId)
        // After a successful request, other EventBus listeners are told that the community status
        // changed.
        EventBus.instance.notifyAction(EventBus.EventAction.COMMUNITY_STATUS_CHANGED)
      }
      is ValidationErrorResponse -> viewState.showValidationErrors(response.result)
      is ErrorResponse -> viewState.showRequestError(response.error)
      else -> viewState.showRequestError(ErrorResponse.Code.UNKNOWN_ERROR)
    }
  }
}
