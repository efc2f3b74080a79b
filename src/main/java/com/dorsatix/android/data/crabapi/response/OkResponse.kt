/*
 * Success response with no payload beyond the shared status fields.
 */
package com.dorsatix.android.data.crabapi.response

class OkResponse : BaseResponse()
