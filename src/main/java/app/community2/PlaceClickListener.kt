package app.community2

import android.view.View
import app.community.navigation.CommunityRoute
import com.dorsatix.android.App
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Place
import org.kodein.di.generic.instance
import ru.terrakok.cicerone.Router
import y3.b_2

/**
 * Opens the community screen of the clicked place.
 */
class PlaceClickListener: b_2.g_2 {

    private val router: Router by App.kodein.instance()

    override fun L1(adapter: b_2<*, *>, view: View?, position: Int) {
        // Every item in the adapter list is expected to be a Place; any other item type fails the
        // cast.
        val place = adapter.u()[position] as Place
        router.e(CommunityRoute(place.community.id, community_type = Community.CommunityTypeCode.PLACE, title = place.community.title))
    }

}
