/*
 * Handles a tap on a place row by taking the Place at the tapped position and asking the injected
 * router to open that place's community screen.
 */
package app.community2

import android.view.View
import app.community.navigation.CommunityRoute
import com.dorsatix.android.App
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Place
import org.kodein.di.generic.instance
import ru.terrakok.cicerone.Router
import com.chad.library.adapter.base.BaseQuickAdapter

class PlaceClickListener: BaseQuickAdapter.OnItemClickListener {

    private val router: Router by App.kodein.instance()

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // The cast assumes every adapter item is a Place; any other item type throws
        // ClassCastException.
        val place = adapter.data[position] as Place
        router.navigateTo(CommunityRoute(place.community.id, communityType = Community.CommunityTypeCode.PLACE, title = place.community.title))
    }

}
