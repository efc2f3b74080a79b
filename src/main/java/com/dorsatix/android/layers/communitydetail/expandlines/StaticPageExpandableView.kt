/*
 * Adds an expandable line linking to the community's static page. It hides itself when the
 * community has no static page. Otherwise it uses the page title as header, starts collapsed, and
 * opens the page URL from the host activity on tap.
 */
package com.dorsatix.android.layers.communitydetail.expandlines

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.layers.expandlines.BaseExpandLineView
import com.dorsatix.android.medsestry.R
import app.util2.openUrl

class StaticPageExpandableView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseExpandLineView(
    context,
    attributeSet,
    defStyleAttr
) {

    override fun setupExpandableContent(content: Any?) {
        // Throws unless content is a non-null Community.
        content as Community
        if (content.static == null) {
            visibility = View.GONE
        } else {
            // The header is only set when a page exists, so a hidden line keeps whatever header it
            // had.
            setupHeader(
                title = content.static.title,
                iconRes = R.drawable.ic_info
            )
            collapse()
            setOnClickListener {
                // Requires the view's context to be an Activity; any other context type makes this
                // cast throw when tapped.
                val compatActivity = context as Activity
                compatActivity.openUrl(
                    url = content.static.url
                )
            }
        }
    }

}
