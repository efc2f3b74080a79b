/*
 * Binds GeoCodeMock items to rows in two layouts chosen by each item's type, and getFooterView
 * hands back the footer added at construction.
 */
package app.place.mvp

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.layers.placesearch.SuggestFooterView
import com.dorsatix.android.medsestry.R

/**
 * Places found for the typed query or picked before, with the footer options below them.
 */
class PlaceSearchAdapter(data: List<GeoCodeMock>, private val footerView: SuggestFooterView) :
    BaseMultiItemQuickAdapter<GeoCodeMock, BaseViewHolder>(data) {

    init {
        addFooterView(footerView)
        // Item types 0 and 1 each map to their own layout, and both layouts need a view with id
        // text for convert.
        addItemType(0, R.layout.place_search_suggest_not_historied)
        addItemType(1, R.layout.place_search_suggest_historied)
    }

    fun getFooterView() = footerView

    override fun convert(helper: BaseViewHolder, item: GeoCodeMock) {
        // The row joins text and description, so "Lenina 5" and "Moscow" give "Lenina 5, Moscow".
        helper.setText(R.id.text, listOf(item.text, item.description()).joinToString(", "))
    }
}
