package com.dorsatix.android.layers

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import base.BaseActivity
import com.dorsatix.android.medsestry.R

abstract class DeepLinkBaseActivity : BaseActivity() {

    abstract fun onDeepLink(uri: Uri)

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.deeplink_layout)
        // The deep link is handled only on first creation, not when the activity is recreated from
        // saved state.
        if(savedInstanceState == null) {
            // Without intent data, nothing is dispatched and only the layout is shown.
            val deepLinkUri = intent.data ?: return
            onDeepLink(deepLinkUri)
        }
    }

    override fun startActivity(intent: Intent) {
        // Every launch from this activity starts a fresh task and clears the current one,
        // overwriting any flags the caller set.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        super.startActivity(intent)
    }

    /** Open with chooser */
    fun openWithChooser(primaryIntent: Intent) {
        // Implicit VIEW intent with the data and type of the given one
        val actionIntent = Intent().apply {
            action = Intent.ACTION_VIEW
            setDataAndType(primaryIntent.data, primaryIntent.type)
        }

        // A copy of the VIEW intent for every other app that can handle it
        val otherIntents = packageManager.queryIntentActivities(actionIntent, 0)
            .filter { it.activityInfo.packageName != applicationContext.packageName }
            .mapTo(java.util.ArrayList<Parcelable>()) { resInfo ->
                Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(actionIntent.data, actionIntent.type)
                    `package` = actionIntent.`package`
                    component = ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name)
                }
            }

        // With no other handler, nothing is started and this activity stays open.
        if(otherIntents.size > 0) {
            // Create total chooser, with the first found intent as primary
            val total = Intent.createChooser(otherIntents.removeAt(0) as Intent, "Open with")
            // The remaining intents are offered alongside the primary one; the first was removed
            // so it is not listed twice.
            total.putExtra(Intent.EXTRA_INITIAL_INTENTS, otherIntents.toTypedArray())
            // Finish this mediator activity
            startActivity(total)
            finish()
        }
    }
}
