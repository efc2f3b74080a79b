/*
 * Activities that extend this class instead of MvpAppCompatActivity pair startListening on resume
 * with launchStopListening on pause.
 */
package base

import app.chat.AppAnalytics
import com.dorsatix.android.extensions.androidx.MvpAppCompatActivity

/**
 * Base of the app's activities: the chat session listens while one of them is in the foreground
 * and stops a while after the last one leaves it.
 */
abstract class BaseActivity : MvpAppCompatActivity() {

    override fun onResume() {
        super.onResume()
        // This runs after super.onResume, so the activity is already resumed when listening
        // starts.
        AppAnalytics.startListening()
    }

    override fun onPause() {
        AppAnalytics.launchStopListening()
        super.onPause()
    }
}
