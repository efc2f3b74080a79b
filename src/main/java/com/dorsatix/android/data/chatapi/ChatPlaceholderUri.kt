package com.dorsatix.android.data.chatapi

import android.content.ContentResolver
import android.net.Uri
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R

object ChatPlaceholderUri : () -> Uri {
    override fun invoke(): Uri {
        return with(App) {
            // Builds an android.resource URI of the form scheme, package, type, entry, so image
            // loaders that take a Uri can show the bundled placeholder drawable.
            Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(mContext.resources.getResourcePackageName(R.drawable.ic_chat_placeholder))
                    .appendPath(mContext.resources.getResourceTypeName(R.drawable.ic_chat_placeholder))
                    .appendPath(mContext.resources.getResourceEntryName(R.drawable.ic_chat_placeholder))
                    .build()
        }
    }

}
