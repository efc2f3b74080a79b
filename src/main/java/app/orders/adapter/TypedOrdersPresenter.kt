/*
 * Fetches the fragment's order list page by page from IOrderApi and keeps the items and the next
 * page number as shared state. loadPage restarts at page 1 and replaces the items, while
 * loadNextPage appends to them. Both fetch on the IO dispatcher and report to the view on Main.
 * pageNumber is the page to fetch next, or -1 after the server says no page follows.
 */
package app.orders.adapter

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.orders.IOrderApi
import com.dorsatix.android.data.crabapi.orders.OrderListResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.EventBus.EventAction
import com.dorsatix.android.layers.EventBus.EventAction.ORDER_PUSH_RECEIVED
import com.dorsatix.android.layers.EventBus.EventAction.ORDER_STATUS_CHANGED
import com.dorsatix.android.layers.EventBus.EventAction.TASK_PUSH_RECEIVED
import com.dorsatix.android.layers.PaginatedPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.generic.instance
import app.orders.adapter.UserRoles.PayerType as UserRole

class TypedOrdersPresenter : PaginatedPresenter<Order, TypedOrdersView>() {

    override val eventTypes = arrayListOf(ORDER_STATUS_CHANGED, TASK_PUSH_RECEIVED, ORDER_PUSH_RECEIVED)

    private val orderApi: IOrderApi by App.kodein.instance()

    override suspend fun fetchPage(): BaseResponse {
        // Arguments are decoded on every fetch, and a missing key or an unknown name throws
        // through !! or valueOf.
        val types = savedArguments!!.getStringArray("ORDER_TYPES_EXTRA")!!.map { Order.Status.StatusCode.valueOf(it) }
        val role = UserRole.valueOf(savedArguments!!.getString("USER_ROLE_EXTRA")!!)
        // CUSTOMER reads orders, and every other role reads tasks.
        return if (role == UserRole.CUSTOMER) {
            orderApi.getOrders(pageNumber, types)

        } else {
            orderApi.getTasks(pageNumber, types)
        }
    }

    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // A page number of -1 means there are no more pages to load
            if (pageNumber == -1) {
                // After the last page, zero new items are reported without a request.
                view.showPageNumber(0)
            } else {
                val response = withContext(Dispatchers.IO) {
                    fetchPage()
                }
                // For example, after loadPage with hasNextPage true, pageNumber is 2. This call
                // then fetches page 2, and if no page follows, pageNumber becomes -1. An error
                // leaves pageNumber unchanged, so the next call asks for the same page.
                if (response is OrderListResponse) {
                    if (response.paginationResult.meta.hasNextPage) {
                        pageNumber++
                    } else {
                        pageNumber = -1
                    }
                    items.addAll(response.paginationResult.items)
                    // This is the count of newly added items, not a page number.
                    view.showPageNumber(response.paginationResult.items.size)
                } else if (response is ErrorResponse) {
                    view.showError(response.error)
                } else {
                    view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
                }
            }
        }
    }

    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            pageNumber = 1
            view.showEmptyView()
            val response = withContext(Dispatchers.IO) {
                fetchPage()
            }
            view.showLoading2()
            if (response is OrderListResponse) {
                if (response.paginationResult.meta.hasNextPage) {
                    pageNumber++
                } else {
                    pageNumber = -1
                }
                // Items are cleared only on success, so a failed reload keeps the earlier list.
                items.clear()
                items.addAll(response.paginationResult.items)
                view.showItems(items)
                onSuccess(response)
            } else if (response is ErrorResponse) {
                view.showFatalError(response.error)
            } else {
                view.showFatalError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    override fun getActions(): ArrayList<EventAction> {
        return eventTypes
    }

}
