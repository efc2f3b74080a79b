/*
 * Callbacks for changes to an object, each receiving the changed object and, where relevant, its
 * new value. The object and value types are aliases of the YouTube player library's YouTubePlayer
 * and PlayerConstants enums.
 */
package overlay

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality as a_2
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate as b_2
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError as c_2
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as d_2
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as f_2

interface MapObjectListener {
    fun onClosed(obj: f_2)
    fun onCoordinateChanged(obj: f_2, coordinate: a_2)
    fun onIconChanged(obj: f_2, icon: b_2)
    fun onColorChanged(obj: f_2, color: d_2)
    /**
     * Width, angle and scale arrive as bare Float values, with no unit or range set here.
     */
    fun onWidthChanged(obj: f_2, width: Float)
    fun onAngleChanged(obj: f_2, angle: Float)
    fun onDragged(obj: f_2)
    fun onTextChanged(obj: f_2, text: String)
    fun onScaleChanged(obj: f_2, scale: Float)
    fun onPropertyChanged(obj: f_2, property: c_2)
}
