/*
 * Defines the callbacks the work-organization presenter drives, on top of paginated views:
 * progress, a success signal, and next-page errors.
 */
package app.community.workorg

import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.layers.PaginatedView

interface WorkOrganizationView : PaginatedView {

    fun showProgress()

    fun onOrganizationSet()

    fun showNextPageError(code: ErrorResponse.Code)

    override fun showError(code: ErrorResponse.Code)
}
