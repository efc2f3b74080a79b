/*
 * Loads one level of a tree of field entries from the tree list API, one page at a time, using ids
 * read from savedArguments. loadPage starts again from page 1 and replaces the items. loadNextPage
 * appends later pages until pageNumber becomes -1, the marker for no further pages. selectLevel
 * builds a list of titles from SELECTED_LIST. It then either opens a child TreeLevelStep for a
 * group or reports a leaf through fieldSelectedCallback. onAction reloads from the first page
 * after the base handling.
 */
package app.places.tree

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.fields.ITreeListApi
import com.dorsatix.android.data.crabapi.fields.TreeResponse
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.TreeLevel
import com.dorsatix.android.layers.PaginatedPresenter
import com.dorsatix.android.layers.EventBus
import app.router.AnalyticsRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.navigation.screens.TreeLevelStep
import fields.presenter.FieldSelection
import org.kodein.di.generic.instance

class TreeLevelPresenter : PaginatedPresenter<TreeLevel, PlaceTreeView>() {

    /**
     * selectLevel dereferences this with !!, so it must be set before any level is chosen; it is
     * also passed on to child steps.
     */
    var fieldSelectedCallback: FieldSelection.FieldSelectedCallback? = null

    override val eventTypes: List<EventBus.EventAction> = listOf(EventBus.EventAction.PROFILE_CHANGED)

    private val treeListApi: ITreeListApi by App.kodein.instance()

    /**
     * FIELD_ID and OWNER_ID must be present, while PARENT_ID may be null; pageNumber is whatever
     * loadPage or loadNextPage last set.
     */
    override suspend fun fetchPage(): BaseResponse = treeListApi
            .getFieldList(
                    fieldId = savedArguments!!.getString("FIELD_ID")!!,
                    ownerId = savedArguments!!.getString("OWNER_ID")!!,
                    parentId = savedArguments!!.getString("PARENT_ID"),
                    pageNumber = pageNumber
            )

    override fun loadNextPage() {
        GlobalScope.launch(Dispatchers.Main + job) {

            // a page number of -1 means there are no further pages
            if (pageNumber == -1) {
                // Once pagination has ended, this reports zero new items instead of fetching.
                view.showPageNumber(pageNumber = 0)
            } else {

                val response = withContext(Dispatchers.IO) { fetchPage() }
                if (response is TreeResponse) {

                    // For example, after fetching page 1 with hasNextPage true, pageNumber becomes
                    // 2; if hasNextPage is false, it becomes -1, so the next call stops.
                    pageNumber = if (response.paginationResult.meta.hasNextPage) {
                        pageNumber + 1
                    } else {
                        -1
                    }
                    items.addAll(response.paginationResult.items)
                    // This passes the count of items just appended, not a page index.
                    view.showPageNumber(pageNumber = response.paginationResult.items.size)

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
            // The fetch below uses page 1, so a reload always starts over.
            pageNumber = 1
            view.showEmptyView()

            val response = withContext(Dispatchers.IO) { fetchPage() }
            // This runs after the fetch for every response type, before the result is handled.
            view.showLoading2()

            if (response is TreeResponse) {

                pageNumber = if (response.paginationResult.meta.hasNextPage) {
                    pageNumber + 1
                } else {
                    -1
                }
                // Clearing first makes a reload replace the list instead of appending to it.
                items.clear()
                items.addAll(response.paginationResult.items)
                view.showItems(items = items)
                onSuccess(response = response)

            } else if (response is ErrorResponse) {
                // A failure on the first page is shown as fatal, whereas loadNextPage uses
                // showError.
                view.showFatalError(errorCode = response.error)
            } else {
                view.showFatalError(errorCode = ErrorResponse.Code.UNKNOWN_ERROR)
            }
        }
    }

    fun selectLevel(level: TreeLevel) {
        val ownerId = savedArguments!!.getString("OWNER_ID")!!
        val fieldId = savedArguments!!.getString("FIELD_ID")!!
        val parentId = savedArguments!!.getString("PARENT_ID")
        val providerId = savedArguments!!.getString("PROVIDER_ID_EXTRA")
        val parentName = savedArguments!!.getString("PARENT_NAME")!!
        val selectedList = savedArguments!!.getStringArrayList("SELECTED_LIST")!!

        // keep the selected path up to and including the parent level
        val selectedTitle = selectedList.indexOf(parentName).let {
            if (it == -1) selectedList else selectedList.dropLast(selectedList.size - 1 - it)
        }.toMutableList()

        // This skips adding the title when the chosen level is the parent itself, so the title is
        // not repeated.
        if (parentId != level.id) selectedTitle.add(level.title)

        // A group opens another step with this level as the parent and carries the title list
        // forward.
        if (level.isGroup) {
            router.navigateTo(TreeLevelStep(
                    bus = FieldSelection.Arguments(
                            fieldId = fieldId,
                            ownerId = ownerId,
                            parentId = level.id,
                            parentName = level.title,
                            providerId = providerId,
                            callback = fieldSelectedCallback!!,
                            isGroup = level.isGroup
                    ),
                    selectedList = selectedTitle.toTypedArray()
            ))
        } else {
            // The titles are joined with ", ", so [A, B, D] becomes "A, B, D".
            fieldSelectedCallback!!.onLevelSelected(fieldId, level.id, selectedTitle.joinToString(", "))
            router.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_FIELDS_ANCHOR)
        }
    }

    override fun onAction() {
        super.onAction()
        // Reloads from page 1 after the base class handles the action.
        loadPage()
    }

}
