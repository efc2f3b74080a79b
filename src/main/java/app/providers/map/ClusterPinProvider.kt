/*
 * Supplies map pins for clusters, picking a pin by the cluster's item count. A single item gets a
 * provider pin anchored at its bottom center. Larger counts get a numbered pin view, built when
 * first needed and cached.
 */
package app.providers.map

import android.content.Context
import android.graphics.PointF
import com.dorsatix.android.layers.providers.onmap.ProviderPinView
import com.yandex.mapkit.map.IconStyle
import com.yandex.runtime.ui_view.ViewProvider
import geo.ConsentItem
import java.lang.ref.WeakReference
import placemark.ClusterPin
import placemark.PinProvider

class ClusterPinProvider(private val context: Context) : PinProvider {
    private val iconStyle = IconStyle(
        PointF(0.5f, 1f),
        null,
        null,
        null,
        null,
        null,
        null
    )
    /**
     * Field-level strong reference keeps the count-1 cache entry from ever being collected.
     */
    private val viewProvider = ViewProvider(ProviderPinView(context))
    private val defaultPin = ClusterPin.create(viewProvider, iconStyle)
    /**
     * Values are weak references, so pins for other counts may be collected and then rebuilt on
     * demand.
     */
    private val pinCache = mutableMapOf(1 to WeakReference(defaultPin))

    /**
     * Builds a numbered pin and replaces any cleared cache entry for that count.
     */
    private fun createPin(count: Int) =
        ClusterPinView(context).apply {
            setText(count.toString())
        }.let {
            ClusterPin.create(ViewProvider(it))
        }.also {
            pinCache[count] = WeakReference(it)
        }

    override fun pinFor(cluster: ConsentItem): ClusterPin =
        cluster.size.let {
            pinCache[it]?.get()?:createPin(it)
        }

}
