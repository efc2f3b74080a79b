/*
 * Feeds tutorial pages to a ViewPager from views inflated up front, one per
 * FlavorConfig.tutorialList entry, each filled with that entry's title, description and image. The
 * same view objects are added, removed and used as the pager's item keys. When a page is selected,
 * its title height is set on a later UI pass.
 */
package tutorial

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.viewpager.widget.PagerAdapter
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.view_tutorial_screen.view.*
import app.util2.dpToPx

class TutorialPagerAdapter(context: Context) : PagerAdapter() {

    private val views = ArrayList<View>()

    init {
        for (item in FlavorConfig.tutorialList) {
            views.add(LayoutInflater.from(context).inflate(R.layout.view_tutorial_screen, null).apply {
                textTitleTextView.text = context.getString(item.titleRes)
                descriptionTextView.text = context.getString(item.descriptionRes)
                imageView.setImageResource(item.imageRes)
            })
        }
    }

    override fun getCount(): Int = FlavorConfig.tutorialList.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The stored view itself serves as the page key, which is why isViewFromObject compares by
        // equality.
        container.addView(views[position], 0)
        return views[position]
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    private fun scheduleHeightAdjust(view: View) {
        // Fits the title height to its laid-out lines, hiding the description meanwhile.
        view.post {
            view.descriptionTextView.visibility = View.GONE
            // Type 0 is TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE, which switches auto-sizing off
            // for the title.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(view.textTitleTextView, 0)
            // For example, 3 lines at a 20 px line height give 60 px, and the value returned by
            // dpToPx(10) is then added.
            val textHeight = view.textTitleTextView.lineCount * view.textTitleTextView.lineHeight
            val textHeightPlusMargins = textHeight + view.context.dpToPx(10)
            val params = view.textTitleTextView.layoutParams
            params.height = textHeightPlusMargins
            view.textTitleTextView.layoutParams = params
            view.descriptionTextView.visibility = View.VISIBLE
        }
    }

    fun onPageSelected(position: Int) {
        scheduleHeightAdjust(views[position])
    }
}
