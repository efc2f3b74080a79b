/*
 * On a successful back-pagination, the callback records the expected event count as a
 * BackPaginateResponse. It then polls incomingEventsCount, which processPagingBackEvent raises, on
 * an IO coroutine. When all events are counted or 10 seconds pass, it publishes a sorted copy of
 * messageList to a second wrapper.
 */
package com.dorsatix.android.data.chatapi

import com.dorsatix.android.data.chatapi.response.BackPaginateResponse
import com.dorsatix.android.data.chatapi.response.MessagesResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util2.currentTimeMillis

class RequestPagingBackCallback(
        private val requestPagingBackWrapper: ChatApiCallback.Wrapper,
        private val incomingEventsCount: Ref.IntRef,
        private val resultWrapper: ChatApiCallback.Wrapper,
        private val messageList: ArrayList<BaseMessage>
) : ChatApiCallback<Int>(requestPagingBackWrapper) {
    override fun onSuccess(info: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            requestPagingBackWrapper.response = BackPaginateResponse(info)
            val startTime = currentTimeMillis()
            // Wait up to 10 seconds for the paginated events to be processed
            while (info > incomingEventsCount.element) {
                val now = currentTimeMillis()
                // Example: if polling starts at 1000 ms, the loop breaks once now reaches 11000
                // ms, even if fewer than info events were counted.
                if (now - 10000 >= startTime) break
                delay(50)
            }
            // The result holds only the messages gathered so far, which after a timeout may be
            // fewer than info.
            val copy = messageList.toList().sortedWith(PagingBackComparator())
            resultWrapper.response = MessagesResponse(copy)
        }
    }
}
