/*
 * Builds a static about screen from the fragment_about_app layout. It sets a fixed version label
 * and wires the site, rules and support buttons to URL or support-chat helpers on the host
 * activity. The community button and the description text depend on FlavorConfig, so each build
 * flavor can show a different screen. Every handler needs the fragment to be attached, because
 * each one reaches the activity through activity!!.
 */
package about

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.google.android.material.button.MaterialButton
import app.resources.ResourceIds
import app.util2.openFreshchatSupport
import app.util2.openUrl

class AboutAppFragment : AbsLoadingAndErrorFragment() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.dorsatix.android.medsestry.R.layout.fragment_about_app, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The version label is a literal string here, so it changes only when this line is edited.
        requireView().findViewById<TextView>(ResourceIds.versionText).text = "v3.00.34"
        requireView().findViewById<MaterialButton>(ResourceIds.siteButton).setOnClickListener { openWebsite(it) }
        requireView().findViewById<MaterialButton>(ResourceIds.rulesButton).setOnClickListener { openRules(it) }
        requireView().findViewById<MaterialButton>(ResourceIds.supportButton).setOnClickListener { sendSupportRequest(it) }
        // When the flag is off the button gets GONE rather than INVISIBLE, so it takes no layout
        // space; when it is on the listener is attached before the button is made visible.
        if (FlavorConfig.SHOW_WANT_COMMUNITY_IN_ABOUT_SCREEN) {
            requireView().findViewById<MaterialButton>(ResourceIds.communityButton).setOnClickListener { openCommunity(it) }
            requireView().findViewById<MaterialButton>(ResourceIds.communityButton).visibility = View.VISIBLE
        } else {
            requireView().findViewById<MaterialButton>(ResourceIds.communityButton).visibility = View.GONE
        }
        // update view based on flavor
        requireView().findViewById<TextView>(ResourceIds.descriptionText).setText(FlavorConfig.ABOUT_APP_DESCRIPTION_RES_ID)
    }

    /**
     * The view argument is unused; the URL comes from the app_site string resource. activity!!
     * throws if the fragment is detached when the click arrives.
     */
    private fun openWebsite(view: View) {
        activity!!.openUrl(getString(com.dorsatix.android.medsestry.R.string.app_site))
    }

    private fun openCommunity(view: View) {
        // The same support helper serves both the community and support buttons; only the topic
        // key ("want_community" or "want_support") tells the two entry points apart.
        activity!!.openFreshchatSupport("want_community")
    }

    private fun sendSupportRequest(view: View) {
        activity!!.openFreshchatSupport("want_support")
    }

    private fun openRules(view: View) {
        activity!!.openUrl(getString(com.dorsatix.android.medsestry.R.string.dorsatix_rules_url))
    }
}
