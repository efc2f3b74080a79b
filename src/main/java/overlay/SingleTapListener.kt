/*
 * Callback for a single tap on one object.
 */
package overlay

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as f_2

interface SingleTapListener {
    fun onTap(mapObject: f_2)
}
