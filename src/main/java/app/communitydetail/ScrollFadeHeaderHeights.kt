package app.communitydetail

import com.dorsatix.android.layers.ScrollFadeFragment

/**
 * Height of the header an embedded tab fragment keeps free above its list (its top padding).
 */
fun ScrollFadeFragment.getHeaderHeight(): Int = requireArguments().getInt("PADDING_TOP_EXTRA")

/**
 * Gives the embedded fragment a new header height; like applyPaddingTop, it only ever shrinks.
 */
fun ScrollFadeFragment.setInitialHeaderHeight(height: Int) = applyPaddingTop(height)
