/*
 * Describes a failed API call by an error Code, whose user-facing text comes from an Android
 * string resource.
 */
package com.dorsatix.android.data.crabapi.response

import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R

open class ErrorResponse(private var errorCode: Code? = Code.SERVER_ERROR) : BaseResponse() {

    /**
     * A null errorCode is replaced by SERVER_ERROR on first read and stored, so error never
     * returns null.
     */
    val error: Code
    get() {
        if(errorCode == null) errorCode = Code.SERVER_ERROR
        return errorCode!!
    }

    var message: String? = null
    protected set

    enum class Code(private val stringRes: Int?) {
        EMPTY_PLACES_LIST(R.string.error_no_data_in_places_list),
        EMPTY_MY_PLACES_LIST(R.string.error_no_data_in_my_places_list),
        EMPTY_PROFILE_PLACES_LIST(R.string.error_no_data_in_profile_places_list),
        EMPTY_ORDERS_LIST(R.string.error_no_data_in_orders_list),
        UNSUPPORTED_IMAGE_CONTENT_TYPE(R.string.api_errors_unsupport_image),
        USER_ID_IS_NULL(R.string.api_errors_userid_not_exist_error),
        NO_CONNECTION(R.string.api_errors_internet_error),
        UNKNOWN_ERROR(R.string.api_errors_unknown_error),
        AUTH_ERROR(R.string.api_errors_auth_error),
        GEO_TURNED_OFF(R.string.turn_on_geo_setting),
        GEO_DETERMINE_PROBLEM(R.string.determine_geo_error),
        GOOGLE_PAY_IS_NOT_SUPPORTED(R.string.google_pay_not_supported),
        SERVER_ERROR(null);

        /**
         * Codes with a resource read it through App.mContext on every access, so assigning message
         * has no effect for them; SERVER_ERROR has none and returns the assignable field, empty by
         * default.
         */
        var message: String = ""
        get() = stringRes?.let { App.mContext.getString(it) } ?: field

    }
}
