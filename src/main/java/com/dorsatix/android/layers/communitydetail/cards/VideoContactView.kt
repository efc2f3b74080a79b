/*
 * Embeds a YouTube player for the community's first YOUTUBE contact whose link carries a "v" query
 * parameter, and hides itself when there is none. loadVideo finds the contact, takes the video id
 * from its URL and ties the player view to the caller's lifecycle. It then registers
 * VideoCueListener, which cues the video once the player reports ready. The video is cued, not
 * started, so the user presses play.
 */
package com.dorsatix.android.layers.communitydetail.cards

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization
import com.dorsatix.android.medsestry.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class VideoContactView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attributeSet,
    defStyleAttr
) {

    init {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.video_contact_view, this)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        setBackgroundResource(R.color.place_bg)
    }

    private fun extractVideoId(url: String): String? {
        val uri = Uri.parse(url)
        return uri.getQueryParameter("v")
    }

    fun loadVideo(lifecycle: Lifecycle, community: Community) {
        // find returns the first YOUTUBE contact; any later ones are ignored even if the first has
        // no usable id.
        val contact = community
            .contacts()
            .find { contact ->
                contact.type.code == Organization.Contact.Type.Code.YOUTUBE
            }
        // Null either when no YouTube contact exists or when its link lacks the "v" parameter;
        // both cases hide the view.
        val videoId = contact?.let {
            extractVideoId(contact.value)
        }
        if (videoId == null) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            val youtubePlayerView = findViewById<YouTubePlayerView>(R.id.youtubePlayerView)
            // Registering the player view as an observer lets it receive the host's lifecycle
            // events.
            lifecycle.addObserver(youtubePlayerView)
            youtubePlayerView.addYouTubePlayerListener(VideoCueListener(videoId))
        }
    }

    class VideoCueListener(
        private val videoId: String
    ) : AbstractYouTubePlayerListener() {

        /**
         * Runs once the player is initialised; cueVideo loads the video at 0 seconds without
         * playing it.
         */
        override fun onReady(youTubePlayer: YouTubePlayer) {
            youTubePlayer.cueVideo(videoId, 0f)
        }

    }

}
