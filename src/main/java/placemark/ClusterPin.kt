/*
 * The private constructor makes create the only way to build a pin; a null iconStyle makes
 * ClusterRenderer use the plain addPlacemark overload.
 */
package placemark

import com.yandex.mapkit.map.IconStyle
import com.yandex.runtime.ui_view.ViewProvider

/**
 * The look of one placemark: its view and, optionally, its icon style.
 */
class ClusterPin private constructor(val viewProvider: ViewProvider, val iconStyle: IconStyle?) {

    companion object {
        fun create(viewProvider: ViewProvider, iconStyle: IconStyle? = null) = ClusterPin(viewProvider, iconStyle)
    }
}
