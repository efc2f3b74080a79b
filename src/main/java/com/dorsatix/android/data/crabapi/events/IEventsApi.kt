package com.dorsatix.android.data.crabapi.events

import com.cocoahero.android.geojson.Position
import com.dorsatix.android.data.crabapi.response.BaseResponse

interface IEventsApi {
    /**
     * Возвращает поставщиков-участников события [eventId]
     *
     * @param eventId id события
     * @param limit кол-во записей в ответе, по умолчанию 1.
     */
    fun getEventProviders(
        eventId: String,
        limit: Int = 1
    ): BaseResponse

    /**
     * With position left null, EventsApi falls back to the saved place, then the cached location.
     */
    fun getNearestEventsWithGeo(
        limit: Int,
        position: Position? = null
    ): BaseResponse
}
