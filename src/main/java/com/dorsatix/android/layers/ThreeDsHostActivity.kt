/*
 * A base activity that turns 3-D Secure listener callbacks into onActivityResult calls with
 * THREE_DS_REQUEST_CODE, carrying the error message or the md and paRes values as extras. Every
 * activity result is passed on to the fragment in activity_content_layout. Back presses go to that
 * fragment when it is an AbsLoadingAndErrorFragment. A navigator from createContentFragment is
 * attached to App.appNavHolder only while the activity is resumed.
 */
package com.dorsatix.android.layers

import android.content.Intent
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import base.BaseActivity
import ru.terrakok.cicerone.Navigator
import threeds.ThreeDsListener

abstract class ThreeDsHostActivity : BaseActivity(), ThreeDsListener {

    companion object {

        const val THREE_DS_REQUEST_CODE = 32459

        const val THREE_DS_ERROR_MSG_EXTRA = "THREE_DS_ERROR_MSG_EXTRA"

        const val THREE_DS_MD_EXTRA = "THREE_DS_MD_EXTRA"

        const val THREE_DS_PA_RES_EXTRA = "THREE_DS_PA_RES_EXTRA"

        const val THREE_DS_FAILURE = 32457

        const val THREE_DS_RESULT = 32458
    }

    /**
     * The fragment tells outcomes apart by resultCode: 32457 means failure, and 32458 means a
     * result with md and paRes.
     */
    override fun onThreeDsError(errorMsg: String?) {
        val data = Intent()
        data.putExtra(THREE_DS_ERROR_MSG_EXTRA, errorMsg)
        onActivityResult(THREE_DS_REQUEST_CODE, THREE_DS_FAILURE, data)
    }

    override fun onThreeDsResult(md: String?, paRes: String?) {
        val data = Intent()
        data.putExtra(THREE_DS_MD_EXTRA, md)
        data.putExtra(THREE_DS_PA_RES_EXTRA, paRes)
        onActivityResult(THREE_DS_REQUEST_CODE, THREE_DS_RESULT, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any fragment in the content container receives the result, including results of requests
        // it did not start itself.
        val fragment = supportFragmentManager.findFragmentById(
            R.id.activity_content_layout)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.activity_content_layout)

        if (fragment is AbsLoadingAndErrorFragment) {
            fragment.handleBackPress()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        // Removed before super.onPause, so navigation commands are not applied to this activity
        // while it is paused.
        App.appNavHolder.removeNavigator()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // createContentFragment runs on every resume, so each resume installs a newly created
        // Navigator.
        App.appNavHolder.setNavigator(createContentFragment())

    }

    abstract fun createContentFragment(): Navigator

}
