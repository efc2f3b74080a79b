/*
 * Starts MainActivity with the tutorial flag unset or set and checks which screen comes first. The
 * first test clicks next once per pager page, idling after each click, then expects the main tabs
 * and INTRO_TUTORIAL_SEEN.
 */
package tutorial

import app.drawer.MainTabsFragment
import com.dorsatix.android.AppTest
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The first start shows the tutorial; its last page leads to the main tabs and is not shown again. */
class TutorialTest : AppTest() {

    @Test
    fun firstStartShowsTutorialUntilItsLastPage() {
        val activity = startMain(tutorialSeen = false)
        val tutorial = activity.shown<TutorialFragment>()
        val pages = tutorial.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.mode).adapter!!.count
        assertEquals(3, pages)
        // Three clicks for three pages: the last one leaves the tutorial.
        repeat(pages) { tutorial.requireView().findViewById<android.view.View>(R.id.next_button).performClick(); idle() }
        activity.shown<MainTabsFragment>()
        assertTrue(prefs.INTRO_TUTORIAL_SEEN)
    }

    @Test
    fun laterStartsGoStraightToTheMainTabs() {
        startMain(tutorialSeen = true).shown<MainTabsFragment>()
    }
}
