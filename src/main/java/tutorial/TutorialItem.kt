/*
 * Image and string resource ids for one tutorial page.
 */
package tutorial

import androidx.annotation.StringRes

class TutorialItem(
        val imageRes: Int,
        @StringRes
        val titleRes: Int,
        @StringRes
        val descriptionRes: Int
)
