/*
 * Lets the user drill into a place tree to pick an address: it lists the child places of one place
 * page by page through PlaceTreePresenter2 and reports the chosen level to it. newInstance stores
 * the place id, title, group flag, field id, a JSON form of the geocode and a select-if-empty flag
 * in the Bundle, and keeps the address callback in a field. onCreateView hands that callback to
 * the presenter or restores it from there, then syncs arguments. onViewCreated wires the list, its
 * empty view and the buttons, then asks for the first page. Results and errors come back through
 * the PlaceTreeView methods, and an empty result can trigger the select button by itself.
 */
package app.places.tree

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.PlaceTreeLevel
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import fields.presenter.FieldSelection
import kotlinx.android.synthetic.main.fragment_places_tree.*
import app.util2.openFreshchatSupport
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlaceSelectFragment : AbsLoadingAndErrorFragment(),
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

    override fun showFatalError(
        error: ErrorResponse.Code
    ) {
        recycler
            .showFatalError(error)

        // Only a fatal error adds the base class's full error frame; AUTH_ERROR is flagged with
        // true, and retry calls loadPage.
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
     * Must be assigned before onCreateView reads it.
     */
    lateinit var mPresenter: PlaceTreePresenter2

    /**
     * Kept outside the Bundle, so a recreated instance gets it only from a presenter that still
     * holds one.
     */
    private lateinit var callback: FieldSelection.AddressSelectCallback

    companion object {

        fun newInstance(
            fieldId: String,
            geoCode: GeoCodeMock,
            addressSelectedCallback: FieldSelection.AddressSelectCallback,
            placeId: String,
            isGroup: Boolean,
            placeTitle: String?,
            selectCurrentIfEmpty: Boolean
        ): PlaceSelectFragment {

            val fragment = PlaceSelectFragment()

            val args = Bundle()

            args.putString("PLACE_ID_EXTRA", placeId)
            args.putBoolean("PLACE_IS_GROUP_EXTRA", isGroup)
            args.putString("FIELD_ID_EXTRA", fieldId)
            args.putString("PLACE_TITLE_EXTRA", placeTitle)
            // The geocode is stored as the text from GeoCodeMock.toJson, not as an object.
            args.putString("GEOCODE_EXTRA", GeoCodeMock.toJson(geoCode))
            args.putBoolean("SELECT_CURRENT_IF_EMPTY_EXTRA", selectCurrentIfEmpty)

            fragment.callback = addressSelectedCallback

            fragment.arguments = args

            return fragment

        }

    }

    /**
     * Picks the current place instead of a child; PLACE_ID_EXTRA and PLACE_TITLE_EXTRA must be
     * non-null in the arguments, else the !! calls throw.
     */
    private fun onSelectPlaceClick(
        view: View
    ) {
        mPresenter.onLevelSelected(
            PlaceTreeLevel(
                arguments!!.getString("PLACE_ID_EXTRA")!!,
                arguments!!.getString("PLACE_TITLE_EXTRA")!!,
                false,
                null,
                false
            )
        )
    }

    private fun onNewCompanyClick(
        view: View
    ) {
        // Skipped while the fragment has no context, so a click after detach opens nothing.
        context?.let {
            it.openFreshchatSupport(
                "want_new_company"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        if (mPresenter.addressSelectedCallback == null) {
            // Unset after the system recreates the screen with a fresh presenter: neither holds one then.
            if (::callback.isInitialized) mPresenter.addressSelectedCallback = callback
        }else {
            callback = mPresenter.addressSelectedCallback!!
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

        val parentName = arguments!!.getString("PLACE_TITLE_EXTRA")

        if (parentName != null) {
            placeTreeToolbar
                .setTitle(parentName)
        }

        newCompany
            .setOnClickListener {
                onNewCompanyClick(it)
            }

        val adapter: BaseQuickAdapter<PaginationItem, BaseViewHolder> = PlaceTreeAdapter(
            requireContext()
        )

        recycler
            .setUpAdapter(
                adapter,
                this,
                this
            )

        // Attached after setUpAdapter; the adapter shows this layout inside the recycler when it
        // holds no rows.
        adapter.setEmptyView(
            R.layout.place_tree_empty_view,
            recycler
        )

        // Non-group places get the select bar and the only listener ever set on selectBtn.
        if (!arguments!!.getBoolean("PLACE_IS_GROUP_EXTRA")) {
            selectItemLayout
                .visibility = View.VISIBLE


            selectBtn
                .setOnClickListener {
                    onSelectPlaceClick(it)
                }


        }

        if (!mPresenter.isAttached()) {
            mPresenter.loadPage()
        }

    }

    override fun onLoadMoreRequested() {
        mPresenter.loadNextPage()
    }

    override fun showItems(
        list: List<PaginationItem>
    ) {

        recycler
            .showItems(list)

        // no deeper levels: pick the current place
        if (list.isEmpty()) {
            // For a group place selectBtn has no listener, so callOnClick does nothing. Otherwise
            // it runs onSelectPlaceClick just as a tap would, on any empty list that arrives.
            selectBtn
                .callOnClick()
        }
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // Same casts as in a tap handler: a different adapter or a row that is not a
        // PlaceTreeLevel throws ClassCastException.
        adapter as PlaceTreeAdapter

        mPresenter.onLevelSelected(
            adapter.data[position] as PlaceTreeLevel
        )

    }


}
