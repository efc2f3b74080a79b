package app.places.tree

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.fields.ITreeListApi
import com.dorsatix.android.data.crabapi.fields.PlaceTreeResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.PlaceTreeLevel
import com.dorsatix.android.layers.PaginatedPresenter

import fields.presenter.FieldSelection

import app.router.AnalyticsRouter

import app.navigation.screens.PlaceTreeScreen

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.kodein.di.generic.instance

class PlaceTreePresenter : PaginatedPresenter<PlaceTreeLevel, PlaceTreeView>() {
    private val treeListApi: ITreeListApi by App.kodein.instance()

    /**
     * Must be set before selectLevel runs, because both of its branches dereference it with !!. It
     * is also passed on to any deeper tree screen.
     */
    var fieldSelectedCallback: FieldSelection.FieldSelectedCallback? = null

    /**
     * Builds the request from the saved arguments: FIELD_ID and OWNER_ID must be present, or the
     * !! throws, while PARENT_ID may be null. The current pageNumber is sent, so callers set it
     * before calling.
     */
    override suspend fun fetchPage(): BaseResponse {
        return treeListApi.getFieldPlaceList(
            fieldId = savedArguments!!.getString("FIELD_ID")!!,
            ownerId = savedArguments!!.getString("OWNER_ID")!!,
            parentId = savedArguments!!.getString("PARENT_ID"),
            page = pageNumber
        )
    }

    override fun loadPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // A full load restarts from page 1 and replaces items, unlike loadNextPage, which
            // appends to them.
            pageNumber = 1
            view.showEmptyView()
            // The network call runs on the IO dispatcher, and the coroutine returns to Main to
            // update the view.
            val response = withContext(Dispatchers.IO) { fetchPage() }
            view.showLoading2()
            if (response is PlaceTreeResponse) {
                // pageNumber -1 marks that no further page exists; loadNextPage checks it to stop
                // fetching. Otherwise the next page number is requested next time.
                if (response.paginationResult.meta.hasNextPage) pageNumber++ else pageNumber = -1
                // Clearing before adding makes a reload replace the list instead of growing it.
                items.clear()
                items.addAll(response.paginationResult.items)
                view.showItems(items)
                onSuccess(response)
            } else if (response is ErrorResponse) {
                // A failed first page is shown as a fatal error, while a failed later page only
                // uses showError.
                view.showFatalError(response.error)
            } else {
                view.showFatalError(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {
            // When no further page exists, nothing is fetched and the view is told that zero new
            // items arrived.
            if (pageNumber == -1) {
                view.showPageNumber(0)
                return@launch
            }
            val response = withContext(Dispatchers.IO) { fetchPage() }
            when (response) {
                is PlaceTreeResponse -> {
                    if (response.paginationResult.meta.hasNextPage) {
                        pageNumber++
                    } else pageNumber = -1
                    // New items are appended after the existing ones, and the view gets only this
                    // page's count.
                    items.addAll(response.paginationResult.items)
                    view.showPageNumber(response.paginationResult.items.size)
                }
                is ErrorResponse -> {
                    view.showError(response.error)
                }
                else -> {
                    view.showError(ErrorResponse.Code.UNKNOWN_ERROR)
                }
            }
        }
    }

    /**
     * Leaves tell the callback which level was chosen, while levels with children open a nested
     * tree screen.
     */
    fun selectLevel(level: PlaceTreeLevel) {
        val fieldId = savedArguments!!.getString("FIELD_ID")!!
        val ownerId = savedArguments!!.getString("OWNER_ID")!!
        val parentName = savedArguments!!.getString("PARENT_NAME")!!
        val parentId = savedArguments!!.getString("PARENT_ID")
        val selectedListLastIndex =
            savedArguments!!.getStringArrayList("SELECTED_LIST")!!

        // Keep the titles up to and including the parent's one
        val parentIndex = selectedListLastIndex.indexOf(parentName)
        // Trims the title path after the parent's entry: for [A, B, C, D] with parent B,
        // parentIndex is 1, so dropLast(4 - 1 - 1 = 2) gives [A, B]. If the parent is not in the
        // list, the whole list is kept.
        val selectedList: MutableList<String> =
            (if (parentIndex != -1) selectedListLastIndex.dropLast(selectedListLastIndex.size - 1 - parentIndex)
            else selectedListLastIndex).toMutableList()

        // The level's title is only appended when it is not the parent itself, so the parent's
        // title is not listed twice.
        if (parentId != level.id) {
            selectedList.add(level.title)
        }

        if (level.hasChildren) {
            // The nested screen uses this level's id and title as its parent, and it receives the
            // built title path.
            analyticsRouter.navigateTo(
                PlaceTreeScreen(
                    FieldSelection.Arguments(
                        fieldId,
                        ownerId,
                        level.id,
                        level.title,
                        null,
                        fieldSelectedCallback!!,
                        level.isGroup
                    ),
                    selectedList.toTypedArray()
                )
            )
        } else {
            // The callback receives the joined path, for example "A, B, X" after selecting leaf X
            // under [A, B].
            fieldSelectedCallback!!.onLevelSelected(
                fieldId,
                level.id,
                selectedList.joinToString(", ")
            )
            analyticsRouter.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR)
        }
    }

}
