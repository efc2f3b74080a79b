/*
 * Shows a provider category header: a title, an icon, a row of filter chips built from the
 * category's tags, and a service button that later calls turn into a link. bindCategory rebuilds
 * the chips each time and writes each chip's generated view id back onto its tag. It re-checks the
 * tag marked selected and forwards check changes to a TagChangeListener, either as the chip's tag
 * id or as a clear. getSelectedTagId and clearSelectedTag read and reset that chip state directly.
 * bindServiceHeader and showProvidersButton reuse one service button for two destinations, so the
 * last call sets where it leads.
 */
package com.dorsatix.android.layers.providers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.community.navigation.CommunityRoute
import app.communitydetail.CommunityDetailFragment
import app.router.AnalyticsRouter
import org.kodein.di.generic.instance
import app.events.providers.CategoryProvidersPresenter
import app.resources.ResourceIds
import app.navigation.screens.OrderFormStep
import app.util2.loadPhotoInto
import androidx.core.view.children

class CategoryTagsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.providers_tag_layout, this, true)
        orientation = VERTICAL
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        layoutParams = LinearLayout.LayoutParams(-1, -2)
        // An id from XML is kept; the fixed id is assigned only when none was given, e.g. when the
        // view is created in code.
        if (id == NO_ID) id = R.id.providers_category_tags_layout
    }

    fun bindCategory(
        category: ProviderCategory,
        onTagChangeListener: TagChangeListener,
        isMap: Boolean,
        showTitle: Boolean,
        onServiceClick: OnClickListener?,
        hideTags: Boolean
    ) {
        // Clearing first keeps a rebind from stacking a second set of chips.
        findViewById<ChipGroup>(ResourceIds.chip_group).removeAllViews()
        // In map mode the title, icon and category button are all hidden and onServiceClick is
        // ignored.
        if (!isMap) {
            findViewById<TextView>(ResourceIds.category_title).text = category.title
            category.iconId?.let { iconId ->
                loadPhotoInto(findViewById<ImageView>(ResourceIds.category_image), iconId)
            }
            findViewById<MaterialButton>(ResourceIds.category_button).setOnClickListener(onServiceClick)
            // hideTags hides the category button and left-aligns the title; otherwise the title is
            // centred.
            findViewById<MaterialButton>(ResourceIds.category_button).isVisible = !hideTags
            findViewById<TextView>(ResourceIds.category_title).textAlignment =
                if (hideTags) TEXT_ALIGNMENT_TEXT_START else TEXT_ALIGNMENT_CENTER
        } else {
            findViewById<MaterialButton>(ResourceIds.category_button).isVisible = false
            findViewById<TextView>(ResourceIds.category_title).isVisible = false
            findViewById<ImageView>(ResourceIds.category_image).isVisible = false
        }
        // Only the icon is hidden here; the title stays as set above.
        if (!showTitle) {
            findViewById<ImageView>(ResourceIds.category_image).isVisible = false
        }
        category.tags.forEach { tag ->
            val chipView = Chip(context, null, R.style.Widget_MaterialComponents_Chip_Filter).also {
                // Without a checked icon, the selected state is shown only through the text and
                // background colour selectors.
                it.checkedIcon = null
                it.isClickable = true
                it.isCheckable = true
                it.isFocusable = true
                it.isChecked = tag.isSelected
                it.text = tag.title
                // The view tag holds the tag id as a String. The check listener and
                // getSelectedTagId cast it back.
                it.tag = tag.id
                it.id = ViewCompat.generateViewId()
                // The generated id is stored on the model so the selected tag can be checked by id
                // below.
                tag.chipId = it.id
                it.setTextColor(ContextCompat.getColorStateList(context, R.color.color_selector_chip_text))
                it.chipBackgroundColor =
                    if (isMap) ContextCompat.getColorStateList(context, R.color.color_selector_chip_on_map)
                    else ContextCompat.getColorStateList(context, R.color.color_selector_chip_on_light)
            }
            findViewById<ChipGroup>(ResourceIds.chip_group).addView(chipView)
        }
        // Replaces any earlier listener. When the checked chip is unchecked, checkId no longer
        // matches a chip, findViewById returns null and onTagCleared is called.
        findViewById<ChipGroup>(ResourceIds.chip_group).setOnCheckedChangeListener { checkGroup, checkId ->
            val chip = checkGroup.findViewById<Chip>(checkId)
            if (chip != null) {
                onTagChangeListener.onTagSelected(chip.tag as String)
            } else {
                onTagChangeListener.onTagCleared()
            }

        }
        // If several tags are flagged selected, only the first is checked through the group.
        val selectedTag = category.tags.firstOrNull { it.isSelected }
        if (selectedTag != null) {
            findViewById<ChipGroup>(ResourceIds.chip_group).check(selectedTag.chipId)
        }
        // Hidden on every bind; bindServiceHeader or showProvidersButton must run afterwards to
        // show it again.
        findViewById<MaterialButton>(ResourceIds.service_button).isVisible = false
        // A category with no tags hides the chip group entirely.
        if (category.tags.isEmpty()) {
            findViewById<ChipGroup>(ResourceIds.chip_group).isVisible = false
        } else {
            findViewById<ChipGroup>(ResourceIds.chip_group).isVisible = true
        }
    }

    /**
     * Returns the tag id of the first checked Chip, or null when none is checked. Children that
     * are not Chips are skipped.
     */
    fun getSelectedTagId(): String? {
        return findViewById<ChipGroup>(ResourceIds.chip_group).children.firstOrNull { child ->
            return@firstOrNull child is Chip && child.isChecked
        }?.tag as String?
    }

    fun clearSelectedTag() {
        findViewById<ChipGroup>(ResourceIds.chip_group).clearCheck()
    }

    /**
     * The button is visible only for DELIVERY, but its text and click action are set in every
     * case.
     */
    fun bindServiceHeader(service: ServiceLevel, providersType: CategoryProvidersPresenter.OrderType) {
        findViewById<MaterialButton>(ResourceIds.service_button).isVisible =
            providersType == CategoryProvidersPresenter.OrderType.DELIVERY
        // Resolved from the container on each call; the delegate looks the router up when the
        // click first reads it.
        val router: AnalyticsRouter by App.kodein.instance()
        findViewById<MaterialButton>(ResourceIds.service_button).text = service.title
        findViewById<MaterialButton>(ResourceIds.service_button).setOnClickListener {
            router.navigateTo(OrderFormStep(service.id, null))
        }
    }

    /**
     * Uses the same service button as bindServiceHeader, but opens the community on its products
     * tab titled with serviceTitle.
     */
    fun showProvidersButton(
        communityId: String,
        serviceTitle: String,
        providersType: CategoryProvidersPresenter.OrderType
    ) {
        findViewById<MaterialButton>(ResourceIds.service_button).isVisible =
            providersType == CategoryProvidersPresenter.OrderType.DELIVERY
        val router: AnalyticsRouter by App.kodein.instance()
        findViewById<MaterialButton>(ResourceIds.service_button).text = serviceTitle
        findViewById<MaterialButton>(ResourceIds.service_button).setOnClickListener {
            router.navigateTo(CommunityRoute(communityId, selectedTab = CommunityDetailFragment.Tab.products, title = serviceTitle))
        }
    }

    /**
     * Implemented by the screen using this header to receive tag id selections and clears.
     */
    interface TagChangeListener {

        fun onTagSelected(tagId: String)

        fun onTagCleared()

    }
}
