/*
 * Opens the about screen from the drawer, then checks its texts, the hidden community button and
 * what each of the three buttons does.
 */
package about

import android.view.View
import android.widget.TextView
import app.drawer.DrawerMenuItem
import app.drawer.tapDrawerItem
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The drawer's "about" item shows the version and description; its buttons open the site, the rules and support. */
class AboutAppTest : AppTest() {

    @Test
    fun aboutScreenShowsVersionAndOpensSiteRulesAndSupport() {
        val activity = startMain()
        activity.tapDrawerItem(DrawerMenuItem.ABOUT_APP)
        val about = activity.shown<AboutAppFragment>().requireView()
        assertEquals("v3.00.34", about.findViewById<TextView>(R.id.versionText).text.toString())
        assertEquals(app.getString(R.string.about_app_description), about.findViewById<TextView>(R.id.descriptionText).text.toString())
        // The community button must be hidden on this screen.
        assertEquals(View.GONE, about.findViewById<View>(R.id.communityButton).visibility)

        about.findViewById<View>(R.id.siteButton).performClick()
        // nextStartedActivity takes the next intent started by the activity, so each assertion
        // sees only the intent from the click just before it.
        assertEquals(app.getString(R.string.app_site), shadowOf(activity).nextStartedActivity.dataString)
        about.findViewById<View>(R.id.rulesButton).performClick()
        assertEquals(app.getString(R.string.dorsatix_rules_url), shadowOf(activity).nextStartedActivity.dataString)
        about.findViewById<View>(R.id.supportButton).performClick()
        // The support button starts no activity here, so its effect is checked through a
        // preferences flag being true.
        assertTrue(prefs.IS_FRESHCHAT_INITIALIZED)
    }
}
