/*
 * A single category tile. It inflates its layout and sets grid margins shared with the parent
 * grid. In setupView it fills the title and icon and decides whether the tile can be tapped.
 * Active categories navigate to the category screen through the injected router. Inactive ones get
 * no click listener and show an overlay instead.
 */
package com.dorsatix.android.layers.services

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.dorsatix.android.medsestry.R
import org.kodein.di.generic.instance
import app.resources.ResourceIds
import ru.terrakok.cicerone.Router
import app.navigation.screens.ProviderCategoryScreen
import app.util2.loadPhotoInto

class ServiceCategoryView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mRouter: Router by App.kodein.instance()

    /**
     * The clicked view is not used; only the category chosen in setupView decides the screen.
     */
    private fun onCategoryClick(category: ProviderCategory, v: View) {
        mRouter.navigateTo(ProviderCategoryScreen(category))
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.service_category_view, this)
        // These margins are the same values the parent grid uses to compute its column count, so
        // the tiles fit the calculated columns.
        layoutParams = GridLayout.LayoutParams().apply {
            topMargin = ServiceCategoriesView.marginLarge
            bottomMargin = ServiceCategoriesView.marginLarge
            marginStart = ServiceCategoriesView.marginSmall
            marginEnd = ServiceCategoriesView.marginSmall
        }
    }

    fun setupView(category: ProviderCategory) {
        findViewById<TextView>(ResourceIds.categoryTitle).setText(category.title)
        // With a null icon id nothing is loaded, and the image keeps whatever it already shows.
        category.iconId?.apply {
            loadPhotoInto(findViewById<ServiceCategoryImageView>(ResourceIds.categoryImage).imageView, this)
        }
        // Both branches set the listener and the overlay explicitly, so calling setupView again
        // with another category fully resets the tile's state.
        if (!category.isActive()) {
            setOnClickListener(null)
            findViewById<FrameLayout>(ResourceIds.inactiveOverlay).visibility = View.VISIBLE
        } else {
            setOnClickListener { onCategoryClick(category, it) }
            findViewById<FrameLayout>(ResourceIds.inactiveOverlay).visibility = View.GONE
        }
    }
}
