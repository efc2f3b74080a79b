/*
 * Maps each ITreeListApi call one to one onto a service request and runs it through exec, which
 * yields the BaseResponse. Nothing is cached or changed here.
 */
package com.dorsatix.android.data.crabapi.fields

import com.dorsatix.android.data.crabapi.BaseCrabApi

class TreeListApi : BaseCrabApi(), ITreeListApi {
    override fun getFieldList(fieldId: String, ownerId: String, parentId: String?, pageNumber: Int) =
        exec(service.getFieldsTree(fieldId, ownerId, parentId, pageNumber))

    override fun getFieldPlaceList(fieldId: String, ownerId: String, parentId: String?, page: Int) =
        exec(service.getFieldsPlaceTree(fieldId, ownerId, parentId, page))

    override fun getLocalPlaces(placeId: String, pageNumber: Int) =
        exec(service.localPlacesTree(placeId, pageNumber))
}
