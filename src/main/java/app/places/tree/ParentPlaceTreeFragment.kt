/*
 * Shows the child levels under one parent of a place tree as a paged list and hands the user's
 * pick to a PlaceTreePresenter. newInstance packs the field arguments into the Bundle and keeps
 * the selection callback in a plain field. onCreateView swaps that callback with the presenter and
 * syncs the arguments, and onViewCreated builds the list and asks for the first page. The
 * presenter replies through the PlaceTreeView methods, which forward to the recycler widget, while
 * row, select and retry clicks call back into it.
 */
package app.places.tree

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.PlaceTreeLevel
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import fields.presenter.FieldSelection
import kotlinx.android.synthetic.main.fragment_places_tree.*
import com.chad.library.adapter.base.BaseQuickAdapter

class ParentPlaceTreeFragment : AbsLoadingAndErrorFragment(),
    PlaceTreeView,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    override fun showEmptyView() {
        recycler
            .showEmptyView()


        showLoadingFrame(message = getString(R.string.loading_tree_levels))

    }

    override fun showLoading2() {
        recycler
            .showLoading2()

        hideLoadingAndErrorFrame()

    }

    override fun showPageNumber(
        pageNumber: Int
    ) {
        recycler
            .showPageNumber(pageNumber)
    }

    override fun showError(
        error: ErrorResponse.Code
    ) {
        recycler
            .showError(error)

    }

    /**
     * A fatal error also covers the screen with the base class's error frame, passing true only
     * for AUTH_ERROR; its retry click calls loadPage on the presenter.
     */
    override fun showFatalError(
        error: ErrorResponse.Code
    ) {
        recycler
            .showFatalError(error)

        showErrorFrame(
            error,
            error == ErrorResponse.Code.AUTH_ERROR,
            View.OnClickListener {
                onRetryClick(it)
            }
        )

    }

    private fun onRetryClick(
        view: View
    ) {
        mPresenter.loadPage()
    }

    /**
     * Public lateinit: whoever creates this fragment must set it before onCreateView, whose first
     * line reads it and would otherwise throw.
     */
    lateinit var mPresenter: PlaceTreePresenter

    /**
     * Lives only in this field, not in the Bundle, so only instances made by newInstance have it.
     */
    private lateinit var callback: FieldSelection.FieldSelectedCallback

    companion object {

        fun newInstance(
            args: FieldSelection.Arguments,
            selectedList: ArrayList<String>
        ): ParentPlaceTreeFragment {

            val fragment = ParentPlaceTreeFragment()

            val bundle = Bundle()

            bundle.putString("OWNER_ID", args.ownerId)
            bundle.putString("FIELD_ID", args.fieldId)
            bundle.putString("PARENT_ID", args.parentId)
            bundle.putString("PARENT_NAME", args.parentName)
            bundle.putBoolean("IS_GROUP", args.isGroup)
            bundle.putStringArrayList("SELECTED_LIST", selectedList)



            fragment.callback = args.callback

            fragment.arguments = bundle

            return fragment

        }

    }

    /**
     * Selects the parent itself rather than a child row; PARENT_ID and PARENT_NAME must be
     * non-null in the arguments or the !! calls throw.
     */
    private fun onSelectParentClick(
        view: View
    ) {
        mPresenter.selectLevel(
            PlaceTreeLevel(
                arguments!!.getString("PARENT_ID")!!,
                arguments!!.getString("PARENT_NAME")!!,
                false,
                null,
                false
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // When the presenter already holds a callback, that one wins and refills this field.
        if (mPresenter.fieldSelectedCallback == null) {
            // Unset after the system recreates the screen with a fresh presenter: neither holds one then.
            if (::callback.isInitialized) mPresenter.fieldSelectedCallback = callback
        }else {
            callback = mPresenter.fieldSelectedCallback!!
        }

        mPresenter.syncArguments(this)

        return inflater.inflate(
            R.layout.fragment_places_tree,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val parentName = arguments!!.getString(
            "PARENT_NAME"
        )

        if (parentName != null) {
            placeTreeToolbar
                .setTitle(parentName)

        }

        val adapter = PlaceTreeAdapter(
            requireContext()
        )

        recycler
            .setUpAdapter(
                adapter,
                this,
                this
            )

        // The select-parent bar shows, and its button gets a listener, only when IS_GROUP is
        // false.
        if (!arguments!!.getBoolean("IS_GROUP")) {
            selectItemLayout
                .visibility = View.VISIBLE


            selectBtn
                .setOnClickListener {
                    onSelectParentClick(it)
                }


        }

        // The first page is requested only while isAttached() returns false, so rebuilding the
        // view against an attached presenter makes no new initial request.
        if (!mPresenter.isAttached()) {
            mPresenter.loadPage()
        }

    }

    override fun onLoadMoreRequested() {
        // Load-more is handled by loadNextPage, not by a direct page request.
        mPresenter.loadNextPage()
    }

    override fun showItems(
        list: List<PaginationItem>
    ) {

        recycler
            .showItems(list)
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // A null or different adapter throws ClassCastException here; the cast lets the next line
        // read its data, whose items must be PlaceTreeLevel.
        adapter as PlaceTreeAdapter

        mPresenter.selectLevel(
            adapter.data[position] as PlaceTreeLevel
        )

    }


}
