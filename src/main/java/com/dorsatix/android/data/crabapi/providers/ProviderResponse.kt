/*
 * Response carrying a single Provider, which is supplied through the constructor as result.
 */
package com.dorsatix.android.data.crabapi.providers

import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.model.place.Provider

class ProviderResponse(val result: Provider) : BaseResponse()
