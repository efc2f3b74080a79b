/*
 * Hosts the intro tutorial: a pager shows one page per FlavorConfig.tutorialList entry, and the
 * next button steps through the pages. On the last page, the button navigates onward and records
 * in prefs that the tutorial was seen. Page selections are forwarded to the adapter so it can
 * resize the title.
 */
package tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.intro_tutorial_fragment.*
import org.kodein.di.generic.instance
import app.navigation.screens.ScreenWithoutId

class TutorialFragment : AbsLoadingAndErrorFragment(),
        View.OnClickListener {

    private val prefs: IPrefs by App.kodein.instance()

    override fun onClick(v: View) {
        if (v.id == R.id.next_button) {
            // The last index is size - 1. With three entries, a click on page 2 navigates, and a
            // click on any earlier page advances by one.
            if (mode.currentItem == FlavorConfig.tutorialList.size - 1) {
                router.navigateTo(ScreenWithoutId())
                prefs.INTRO_TUTORIAL_SEEN = true
            } else {
                mode.currentItem = mode.currentItem + 1
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.intro_tutorial_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        next_button.setOnClickListener(this)
        // Without a context the method returns here, so the pager gets no adapter and no page
        // listener, although the button listener is already set.
        mode.adapter = TutorialPagerAdapter(context ?: return)
        mode.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                (mode.adapter as TutorialPagerAdapter).onPageSelected(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
