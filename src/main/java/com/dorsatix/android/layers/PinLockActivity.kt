package com.dorsatix.android.layers

import com.afollestad.materialdialogs.MaterialDialog
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.medsestry.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.security.c_2
import org.kodein.di.generic.instance
import util.restart

class PinLockActivity : c_2() {

    /**
     * PIN length is four digits.
     */
    override fun n0(): Int = 4

    override fun g0(digit: Int) {

    }

    override fun w0(position: Int) {

    }

    override fun x0(position: Int) {

    }

    /**
     * Resetting the PIN logs the user out and restarts the app, since the PIN cannot be recovered.
     */
    override fun showForgotDialog() {
        MaterialDialog(this).apply {
            title(R.string.reset_pin_code)
            message(R.string.reset_pin_dialog_message)
            positiveButton(R.string.yes) {
                GlobalScope.launch(Dispatchers.Main) {
                    val prefs: IPrefs by App.appContext.instance()
                    // Logout runs on the IO dispatcher, and the restart happens on Main only after
                    // it completes.
                    withContext(Dispatchers.IO) { prefs.logout() }
                    restart()
                }
            }
            negativeButton(R.string.back) {
                it.dismiss()
            }.show()
        }
    }
}
