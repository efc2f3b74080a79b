/*
 * A lollipin lock screen that expects a 4-digit PIN; the per-digit, failure and success callbacks
 * are empty overrides. The forgot-PIN dialog offers a reset. Confirming it logs the user out
 * through the stored prefs and then restarts the app.
 */
package com.dorsatix.android.layers

import com.afollestad.materialdialogs.MaterialDialog
import com.dorsatix.android.App
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.medsestry.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.github.omadahealth.lollipin.lib.managers.AppLockActivity
import org.kodein.di.generic.instance
import app.util2.restartApp

class PinLockActivity : AppLockActivity() {

    override fun getPinLength(): Int = 4

    override fun onDigitEntered(digit: Int) {

    }

    override fun onPinFailure(position: Int) {

    }

    override fun onPinSuccess(position: Int) {

    }

    override fun showForgotDialog() {
        MaterialDialog(this).apply {
            title(R.string.reset_pin_code)
            message(R.string.reset_pin_dialog_message)
            positiveButton(R.string.yes) {
                // The coroutine runs in GlobalScope, so it is not bound to this activity. Logout
                // runs on the IO dispatcher, and restartApp is called on Main only after logout
                // has returned.
                GlobalScope.launch(Dispatchers.Main) {
                    val prefs: IPrefs by App.appContext.instance()
                    withContext(Dispatchers.IO) { prefs.logout() }
                    restartApp()
                }
            }
            // negativeButton returns the dialog itself, so show is called only after both buttons
            // are configured.
            negativeButton(R.string.back) {
                it.dismiss()
            }.show()
        }
    }
}
