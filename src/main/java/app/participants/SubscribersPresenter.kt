/*
 * Supplies subscriber pages to the shared participants presenter by calling the profile API with
 * the saved user id and the current page number.
 */
package app.participants

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.crabapi.response.BaseResponse
import org.kodein.di.generic.instance

class SubscribersPresenter : BaseParticipantsPresenter() {
    private val profileApi: IProfileApi by App.appContext.instance()

    override suspend fun fetchPage(): BaseResponse {
        // Throws if the saved arguments or the user id are absent.
        return profileApi.getSubscribers(savedArguments!!.getString("USER_ID_EXTRA")!!, pageNumber)
    }
}
