/*
 * View shown as a cluster pin, inflated from the pin_cluster layout into this frame, with a count
 * label.
 */
package app.providers.map

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.dorsatix.android.medsestry.R

class ClusterPinView(context: Context) : FrameLayout(context) {

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.pin_cluster, this)
    }

    fun setText(text: String) {
        // Any text longer than two characters is shown as "99+". For example "100" becomes "99+"
        // while "42" stays "42". Nothing happens if the layout has no countView.
        findViewById<TextView>(R.id.countView)?.text = if(text.length>2) "99+" else text
    }
}
