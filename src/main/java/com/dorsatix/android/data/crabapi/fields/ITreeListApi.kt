/*
 * Paged tree lookups that each return a BaseResponse. parentId may be null, and callers check
 * which concrete response type they got.
 */
package com.dorsatix.android.data.crabapi.fields

import com.dorsatix.android.data.crabapi.response.BaseResponse

interface ITreeListApi {
    fun getFieldList(fieldId: String, ownerId: String, parentId: String?, pageNumber: Int): BaseResponse

    fun getFieldPlaceList(fieldId: String, ownerId: String, parentId: String?, page: Int): BaseResponse

    fun getLocalPlaces(placeId: String, pageNumber: Int): BaseResponse
}
