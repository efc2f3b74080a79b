/*
 * Builds the route for the main feed list. The signed-in user is serialised to JSON as the post
 * owner and passed to the list fragment together with the FEED type name.
 */
package app.feed

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.google.gson.Gson
import app.feed.list.FeedListFragment
import app.feed.list.FeedListPresenter
import app.navigation.BaseRoute
import org.kodein.di.generic.instance
import app.feed.analytics.PostOwner
import app.util2.withArguments

class FeedScreen : BaseRoute() {
    private val tag = "lenta"
    /**
     * The Kodein delegate resolves prefs only when it is first read, which happens inside
     * createFragment.
     */
    private val prefs: IPrefs by App.kodein.instance()

    override fun createFragment(): Fragment {
        val fragment = FeedListFragment()

        val args = Bundle().apply {
            // If user is null, the avatar becomes null and the name falls back to an empty string,
            // while USER_ID is still read directly; isThisUser is always true here.
            putString("JSON_MODEL_EXTRA", Gson().toJson(PostOwner(
                    prefs.USER_ID,
                    prefs.user?.avatarId,
                    prefs.user?.fullName.orEmpty(),
                    null,
                    isThisUser = true)))
            putString("FEED_TYPE_EXTRA", FeedListPresenter.FeedType.FEED.name)
        }

        return fragment.withArguments(args)
    }

    override fun getTag(): String {
        return tag
    }
}
