/*
 * Binds address suggestions into rows of text, each showing the suggestion text and its
 * description joined by a comma, and adds a footer view below the list.
 */
package app.place.mvp

import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.layers.placesearch.SuggestFooterView
import com.dorsatix.android.medsestry.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SuggestAdapter(data: List<GeoCodeMock>, val footerView: SuggestFooterView) : 
    BaseMultiItemQuickAdapter<GeoCodeMock, BaseViewHolder>(data) {
    
    init {
        addFooterView(footerView)
        // View types 0 and 1 choose between two row layouts per item; convert fills the same text
        // id in both.
        addItemType(0, R.layout.place_search_suggest_not_historied)
        addItemType(1, R.layout.place_search_suggest_historied)
    }

    override fun convert(helper: BaseViewHolder, item: GeoCodeMock) {
        helper.setText(R.id.text, listOf(item.text, item.description()).joinToString(", "))
    }
}
