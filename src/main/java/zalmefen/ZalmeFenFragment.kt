/*
 * Shows one address on a Yandex map: onViewCreated decodes an Address from the JSON arguments,
 * draws its GeoJSON outline, adds a pin, turns on the user location layer and centres the camera
 * there. When an organisation id is passed, the presenter fetches that provider and calls back
 * showDeliveryZone, which adds filled zone polygons and rewrites the toolbar title. MapKit is set
 * up in onCreateView before the layout holding the map view is inflated. The map view then follows
 * the fragment's start and stop calls. A shared helper turns GeoJSON polygons into MapKit
 * polygons.
 */
package zalmefen

import com.arellomobile.mvp.presenter.InjectPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.cocoahero.android.geojson.GeoJSONObject
import com.cocoahero.android.geojson.MultiPolygon
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.model.place.Address
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.providers.onmap.ProviderPinView
import com.dorsatix.android.medsestry.R
import com.google.gson.Gson
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.LinearRing
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polygon
import com.yandex.mapkit.map.CameraPosition
import com.yandex.runtime.ui_view.ViewProvider
import app.util2.openMap
import kotlinx.android.synthetic.main.fragment_place_on_map.*

class ZalmeFenFragment : AbsLoadingAndErrorFragment(), ZalmeFenView {

    // Injected through the Moxy annotation; the fragment only calls attach and loadDeliveryZone on
    // it.
    @InjectPresenter
    lateinit var mPresenter: ZalmeFenPresenter

    // The first GeoJSON ring is the outer boundary, the remaining rings are holes.
    private fun toMapPolygon(polygon: com.cocoahero.android.geojson.Polygon) = Polygon(
        LinearRing(polygon.rings.first().positions.map {
            Point(it.latitude, it.longitude)
        }), polygon.rings.let {
            // Example: three rings give holes from rings 1 and 2, while a single ring gives an
            // empty hole list; rings.first() throws if the polygon has no rings.
            when {
                it.size > 1 -> {
                    it.subList(1, it.size).map {
                        LinearRing(it.positions.map {
                            Point(it.latitude, it.longitude)
                        })
                    }
                }
                else -> {
                    mutableListOf<LinearRing>()
                }
            }
        })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The API key is set before initialize, and both happen before inflating, since the layout
        // contains the MapKit map view.
        MapKitFactory.setApiKey(getString(R.string.mapkit_api_key))
        MapKitFactory.initialize(this.context)
        mPresenter.attach(this)
        return inflater.inflate(R.layout.fragment_place_on_map, container, false)
    }

    override fun onStart() {
        super.onStart()
        // MapKit expects both the map view and the global MapKit instance to get matching start
        // and stop calls.
        map_view.onStart()
        MapKitFactory.getInstance().onStart()
    }

    override fun onStop() {
        super.onStop()
        map_view.onStop()
        MapKitFactory.getInstance().onStop()
    }

    override fun showProgress() {

    }

    override fun hideProgress() {
    }

    override fun showError(error: ErrorResponse.Code) {
    }

    // The current toolbar title is fed into the format string, so the title set in onViewCreated
    // becomes part of the new one.
    override fun showDeliveryZone(geo: GeoJSONObject) {
        toolbar.title =
            String.format(getString(R.string.s_and_delivery_zone), toolbar.title)
        if (geo is com.cocoahero.android.geojson.Polygon) {
            val polygon = map_view.map.mapObjects.addPolygon(
                toMapPolygon(geo)
            )
            polygon.strokeWidth = 1f
            // Without a context the elvis return exits the whole method, leaving the polygon just
            // added with a stroke but no fill.
            polygon.fillColor = context?.let {
                ContextCompat.getColor(
                    it,
                    R.color.place_delivery_zone_bg
                )
            } ?: return
        } else if (geo is MultiPolygon) {
            // Each part of a MultiPolygon becomes its own map object; any other GeoJSON type adds
            // nothing, though the title is still changed.
            geo.polygons.forEach {
                val polygon = map_view.map.mapObjects.addPolygon(
                    toMapPolygon(it)
                )
                polygon.strokeWidth = 1f
                // This return leaves showDeliveryZone, not just this iteration, so later polygons
                // are skipped when there is no context.
                polygon.fillColor = context?.let {
                    ContextCompat.getColor(
                        it,
                        R.color.place_delivery_zone_bg
                    )
                } ?: return
            }
        }
    }

    private var address: Address? = null

    // Unlike the delivery zone, the address outline gets a stroke width of 1 and no fill colour.
    fun showAddressOnMap(geo: GeoJSONObject, lat: Double, lon: Double) {
        if (geo is com.cocoahero.android.geojson.Polygon) {
            val polygon = map_view.map.mapObjects.addPolygon(
                toMapPolygon(geo)
            )
            polygon.strokeWidth = 1f
        } else if (geo is MultiPolygon) {
            geo.polygons.forEach {
                val polygon = map_view.map.mapObjects.addPolygon(
                    toMapPolygon(it)
                )
                polygon.strokeWidth = 1f
            }
        }
        val mapObjects = map_view.map.mapObjects
        val point = Point(lat, lon)

        // The custom pin view is wrapped in a ViewProvider so MapKit can draw it as the placemark
        // icon.
        val markerView =
            ProviderPinView(
                requireContext()
            )
        mapObjects.addPlacemark(
            point,
            ViewProvider(markerView)
        )
        val mapKit = MapKitFactory.getInstance()
        // A new user location layer is created on each call; it shows the device position with
        // heading.
        val userLocationLayer = mapKit.createUserLocationLayer(map_view.mapWindow)
        userLocationLayer.isVisible = true
        userLocationLayer.isHeadingEnabled = true
        // Zoom 17 with azimuth and tilt 0 looks straight down on the address, and a duration of 0
        // makes the SMOOTH move instant.
        map_view.map.move(
            CameraPosition(Point(lat, lon), 17f, 0f, 0f),
            Animation(Animation.Type.SMOOTH, 0f),
            null
        )
        // The title and the open-in-maps button use the address field, not the lat and lon
        // parameters; without it the button is hidden and the title is left alone.
        if (address == null) {
            open_in_maps_button.visibility = View.GONE
            return
        }
        address_title.text = address!!.title
        // The click handler reads the field at click time, so it sees any later reassignment of
        // address.
        open_in_maps_button.setOnClickListener {
            openMap(
                address!!.latitude,
                address!!.longitude,
                address!!.title
            )
        }
    }

    // Arguments and JSON_MODEL_EXTRA must be present or the !! throws; OUTSIDE_ERROR_EXTRA
    // defaults to false, which hides the outside error text.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        outside_error_text.visibility =
            if (arguments!!.getBoolean(OUTSIDE_ERROR_EXTRA, false)) View.VISIBLE else View.GONE
        val gson = Gson()
        val address = gson.fromJson(
            arguments!!.getString(JSON_MODEL_EXTRA)!!,
            Address::class.java
        )
        this.address = address
        showAddressOnMap(address!!.getGeoJson(), this.address!!.latitude, this.address!!.longitude)
        // The delivery zone is requested only when an organisation id is in the arguments, which
        // the presenter then looks up in its own saved arguments.
        if (arguments!!.getString(ORG_ID_EXTRA) == null)
            toolbar.setTitle(getString(R.string.address))
        else {
            mPresenter.loadDeliveryZone()
            toolbar.setTitle(getString(R.string.our_address))
        }
    }

    // Argument keys; the presenter also reads ORG_ID_EXTRA from its saved arguments.
    companion object {
        const val JSON_MODEL_EXTRA = "JSON_MODEL_EXTRA"
        const val ORG_ID_EXTRA = "ORG_ID_EXTRA"
        const val OUTSIDE_ERROR_EXTRA = "OUTSIDE_ERROR_EXTRA"
    }
}
