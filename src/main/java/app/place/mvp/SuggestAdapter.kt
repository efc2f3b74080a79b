package app.place.mvp

import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.layers.placesearch.SuggestFooterView
import com.dorsatix.android.medsestry.R
import y3.a_2
import y3.d_2

/**
 * The footer is registered first, then two item view types: 0 for suggestions without history and
 * 1 for historied ones.
 */
class SuggestAdapter(data: List<GeoCodeMock>, val footerView: SuggestFooterView) : 
    a_2<GeoCodeMock, d_2>(data) {
    
    init {
        h(footerView)
        B0(0, R.layout.place_search_suggest_not_historied)
        B0(1, R.layout.place_search_suggest_historied)
    }

    override fun q(helper: d_2, item: GeoCodeMock) {
        // Each row shows the text and description joined by a comma and space.
        helper.n(com.yandex.mapkit.R.id.text, listOf(item.text, item.description()).joinToString(", "))
    }
}
