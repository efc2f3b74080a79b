/*
 * Shows one level of a paginated place tree as a list, and sends taps, scroll-to-end and retry
 * requests to a presenter. The presenter pushes data and loading state back through the
 * PlaceTreeView methods. newInstance packs the selection arguments into the bundle but keeps the
 * selection callback only in a field. onCreateView matches that callback with the presenter's copy
 * and syncs the arguments. onViewCreated then builds the adapter and starts the first load, so
 * mPresenter must be assigned before onCreateView runs.
 */
package app.places.tree

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.TreeLevel
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import fields.presenter.FieldSelection
import kotlinx.android.synthetic.main.fragment_simple_tree.*

class PlaceTreeFragment : AbsLoadingAndErrorFragment(),
    PlaceTreeView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * The callback is not written into the bundle, so it lives only as long as this instance;
         * a recreated fragment can only get it back from the presenter in onCreateView.
         */
        fun newInstance(args: FieldSelection.Arguments, selectedList: ArrayList<String>): PlaceTreeFragment {
            val fragment = PlaceTreeFragment()
            val bundle = Bundle()
            bundle.putString("OWNER_ID", args.ownerId)
            bundle.putString("FIELD_ID", args.fieldId)
            bundle.putString("PARENT_ID", args.parentId)
            bundle.putString("PARENT_NAME", args.parentName)
            bundle.putString("PROVIDER_ID_EXTRA", args.providerId)
            bundle.putStringArrayList("SELECTED_LIST", selectedList)
            fragment.callback = args.callback
            fragment.arguments = bundle
            return fragment
        }
    }

    // Assigned from outside; reading it before assignment throws
    // UninitializedPropertyAccessException.
    lateinit var mPresenter: TreeLevelPresenter

    private lateinit var callback: FieldSelection.FieldSelectedCallback

    // Used as the retry action of the error frame; the view argument is ignored and the first page
    // is reloaded from scratch.
    private fun PlaceTreeFragment.onGoBackClicked(view: View) {
        mPresenter.loadPage()
    }

    override fun showItems(items: List<PaginationItem>) {
        recycler.showItems(items)
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Every row in the adapter is treated as a TreeLevel; any other item type throws
        // ClassCastException here.
        mPresenter.selectLevel((adapter as TreeAdapter).data[position] as TreeLevel)
    }

    override fun showError(error: ErrorResponse.Code) {
        recycler.showError(error)
    }

    // Besides emptying the list, this covers the screen with the loading frame and its tree-levels
    // message.
    override fun showEmptyView() {
        recycler.showEmptyView()
        showLoadingFrame(message = getString(R.string.loading_tree_levels))
    }

    // Removes the frame that showEmptyView put up, after the list itself is switched to its
    // loading state.
    override fun showLoading2() {
        recycler.showLoading()
        hideLoadingAndErrorFrame()
    }

    override fun showPageNumber(countItemsInCurrentPage: Int) {
        recycler.showPageNumber(countItemsInCurrentPage)
    }

    override fun showFatalError(error: ErrorResponse.Code) {
        recycler.showFatalError(error)
        // Only AUTH_ERROR sets this flag; every other code reaches the error frame with false.
        val isAuthError = error == ErrorResponse.Code.AUTH_ERROR
        showErrorFrame(error, isAuthError, {
            onGoBackClicked(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Whichever side holds the callback wins: a new fragment hands its own to a presenter that
        // has none, while a fragment without the field takes the presenter's.
        if (mPresenter.fieldSelectedCallback == null) {
            // Unset after the system recreates the screen with a fresh presenter: neither holds one then.
            if (::callback.isInitialized) mPresenter.fieldSelectedCallback = callback
        } else {
            callback = mPresenter.fieldSelectedCallback!!
        }
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_simple_tree, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments!!.getString("PARENT_NAME")?.let {
            toolbar.setTitle(it)
        }
        val adapter = TreeAdapter(requireContext())
        recycler.setUpAdapter(adapter, this, this)
        // A request is started here only when the presenter reports it is not attached; otherwise
        // no load begins on view creation.
        if (!mPresenter.isAttached()) {
            mPresenter.loadPage()
        }
    }

}
