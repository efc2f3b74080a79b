/*
 * Screen that shows providers on a map and loads them for the visible area whenever the user
 * finishes moving the camera. Each load request goes to the presenter with the selected category
 * tag and the focus region corners. The presenter's results come back through showProviders, which
 * hands them to the cluster camera listener for grouping and drawing. Tapping a single provider
 * pin fills the info panel. The cluster renderer, parameters and listener are created in
 * onViewCreated, and showProviders relies on them already existing.
 */
package app.providers.map

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.community.navigation.CommunityRoute
import app.util2.openMap
import app.util2.loadGlideUrl
import app.util2.zoomToFit
import app.util2.PriceFormatter
import camera.ClusterCameraListener
import map.cluster.ClusterAlgorithm as ClusterObserver
import map.cluster.DefaultAlgorithmParameter as ClusterParameters
import map.cluster.DistanceBasedAlgorithm as ClusterTransformer
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.services.ProviderCategory
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.BottomDialogFragment
import com.dorsatix.android.layers.providers.CategoryTagsHeaderView
import com.dorsatix.android.medsestry.R
import com.google.gson.Gson
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateSource
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.user_location.UserLocationLayer
import geo.ClusterItem
import geo.ConsentItem
import geo.VisibleRect
import geo.convert.toLatLng
import kotlinx.android.synthetic.main.fragment_providers_on_map.*
import org.kodein.di.generic.instance
import placemark.ClusterListener
import placemark.ClusterOptions
import placemark.ClusterRenderer
import placemark.PinProvider
import rendering.Renderer
import java.util.LinkedHashSet

class ProvidersMapFragment : AbsLoadingAndErrorFragment(), ProvidersView,
    CategoryTagsHeaderView.TagChangeListener, ClusterListener {

    /**
     * Both dependencies are resolved lazily from the app's Kodein container on first access.
     */
    private val prefs: IPrefs by App.kodein.instance()
    private val photoApi: IPhotoApi by App.kodein.instance()
    /**
     * Assigned in onViewCreated. clusterManager is set by addClusterListener, so showProviders
     * must not run before that.
     */
    private lateinit var clusterPinProvider: PinProvider
    private lateinit var clusterRenderer: Renderer<in ClusterOptions>
    private lateinit var clusterManager: ClusterCameraListener
    private lateinit var parameter: ClusterParameters


    /**
     * Reloads providers after user-driven camera moves.
     */
    private val cameraListener = object : CameraListener {

        private var enabled: Boolean = true

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        override fun onCameraPositionChanged(
            p0: Map,
            cameraPosition: CameraPosition,
            cameraUpdateReason: CameraUpdateSource,
            finished: Boolean
        ) {
            // Camera moves made by the app itself, such as the zoom-to-fit in showProviders, are
            // ignored, so showing results does not trigger another load.
            if (cameraUpdateReason == CameraUpdateSource.APPLICATION) return
            // A pending load is cancelled on every intermediate move. A new one starts only when
            // the move has finished and the listener is enabled.
            if (finished && enabled) {
                mPresenter.cancelLoading()
                loadProvidersInView()
            } else mPresenter.cancelLoading()
        }
    }

    lateinit var mPresenter: ProvidersOnMapPresenter

    /**
     * Opens the provider's community screen as a PROVIDER community, titled with the community
     * title.
     */
    private fun openCommunity(provider: Provider, view: View) {
        router.navigateTo(
            CommunityRoute(
                provider.community.id,
                communityType = Community.CommunityTypeCode.PROVIDER,
                title = provider.community.title
            )
        )
    }

    /**
     * Passes the coordinates and the provider title to openMap.
     */
    private fun openRoute(latitude: Double, longitude: Double, provider: Provider, view: View) =
        openMap(latitude, longitude, provider.title)


    /**
     * Wraps the renderer, grouping algorithm and parameters in a ClusterCameraListener. It keeps
     * that listener for item updates and registers it with the map so grouping follows the camera.
     * clusterRenderer and parameter must be set before this call.
     */
    private fun addClusterListener(map: Map, observer: ClusterObserver<ClusterParameters>) {
        ClusterCameraListener(
            clusterRenderer,
            observer, parameter
        ).also {
            clusterManager = it
            map.addCameraListener(it)
        }
    }


    /**
     * Returns early when the fragment is detached. Otherwise it requests providers inside the
     * map's focus region, using its top-left and bottom-right corners.
     */
    private fun loadProvidersInView() {
        if (context == null)
            return
        val visibleRegion = map_view.mapWindow.focusRegion
        val topLeft: Point = visibleRegion.topLeft
        val bottomRight: Point = visibleRegion.bottomRight


        mPresenter.loadProviders(
            categoryTagsHeaderView.getSelectedTagId(),
            topLeft.latitude,
            topLeft.longitude,
            bottomRight.latitude,
            bottomRight.longitude,
            map_view.map.cameraPosition
        )
    }

    @SuppressLint("SetTextI18n")
    override fun showProviders(providers: List<Provider>) {
        if (context == null)
            return
        // Keeps insertion order and drops items equal to ones already added. A provider without an
        // address throws at the !! below.
        val items = LinkedHashSet<ConsentItem>()
        map_view.map.removeCameraListener(cameraListener)
        clusterManager.clearItems()
        providers.forEach {
            items += ClusterItem(
                Point(
                    it.address!!.latitude,
                    it.address.longitude
                ).toLatLng(), it
            )
        }

        // Zooms to fit the providers only when at least one was placed; an empty result leaves the
        // camera where it is.
        if (items.isNotEmpty()) {
            map_view.let { mapView ->
                items.map { it.center }.map { Point(it.latitude, it.longitude) }.let { p ->
                    mapView.zoomToFit(p)
                }
            }
        }
        clusterManager.setItems(items)

        // Re-registers the reload listener once the new items are in place.
        cameraListener.setEnabled(false)
        map_view.map.addCameraListener(cameraListener)
        cameraListener.setEnabled(true)
    }

    override fun showError(error: ErrorResponse.Code) {
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Reloads for the current selection and hides the info panel, since the shown provider may no
     * longer belong to the results.
     */
    override fun onTagCleared() {
        if (context == null)
            return
        loadProvidersInView()
        providerClusterInfoView.visibility = View.GONE
    }

    /**
     * Cluster pins are ignored. A single pin's value is taken as the Provider it was built from.
     * Its address and distance are required and throw if null.
     */
    override fun onPlacemarkTap(cluster: ConsentItem, mapObject: PlacemarkMapObject) {
        if (cluster.isCluster) return
        val provider = cluster.value as Provider
        val latitude = provider.address!!.latitude
        val longitude = provider.address.longitude
        providerClusterInfoView.visibility = View.VISIBLE
        providerClusterInfoView.setOnClickListener {
            openCommunity(provider, it)
        }
        mapProviderTitleView.text = provider.title
        mapProviderAddressView.text = provider.address.title
        mapProviderDistanceView.text = PriceFormatter.formatDistance(
            requireContext(),
            provider.distance!!
        )
        // The price and SLA rows are shown only when they have text, and collapsed otherwise.
        if (provider.printablePriceFrom().isNotEmpty()) {
            mapProviderPriceFromView.text = provider.printablePriceFrom()
            mapProviderPriceFromView.visibility = View.VISIBLE
        } else {
            mapProviderPriceFromView.visibility = View.GONE
        }

        if (!provider.getStringSLA().isNullOrEmpty()) {
            mapProviderSlaView.text = provider.getStringSLA()
            mapProviderSlaView.visibility = View.VISIBLE
        }else{
            mapProviderSlaView.visibility = View.GONE
        }

        // The let yields Glide's target only when the provider has a logo. A null result means the
        // placeholder image is shown instead.
        val logoView = provider.getLogo()?.let {
            Glide.with(requireContext()).loadGlideUrl(photoApi.getImageLink(it))
                .into(mapProviderLogoView)
        }
        if (logoView ==null) mapProviderLogoView.setImageResource(R.drawable.ic_provider_ph)

        // The route button captures this provider's coordinates, so each tap rebinds it.
        buildRouteBtn.setOnClickListener { openRoute(latitude, longitude, provider, it) }

        providerClusterSaleContractView.bindContract(provider.saleContract, 15)
    }

    /**
     * Ends the loading state started by showLoading.
     */
    override fun moveCamera(cameraPosition: CameraPosition?) {
        progressBar.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // MapKit gets its API key and is initialized before the layout containing the map view is
        // inflated.
        mPresenter.attach(this)
        MapKitFactory.setApiKey(getString(R.string.mapkit_api_key))

        MapKitFactory.initialize(context)

        return inflater.inflate(
            R.layout.fragment_providers_on_map, container, false
        )
    }

    /**
     * Forwards start to the map view and MapKit, then calls lockDialog(false) on the shared bottom
     * dialog if one is held.
     */
    override fun onStart() {
        super.onStart()
        map_view.onStart()
        MapKitFactory.getInstance().onStart()
        BottomDialogFragment.instance.get()?.also {
            it.lockDialog(false)
        }
    }

    /**
     * Forwards stop to the map view and MapKit, and unlocks the shared bottom dialog if one is
     * held.
     */
    override fun onStop() {
        super.onStop()
        map_view.onStop()
        MapKitFactory.getInstance().onStop()
        BottomDialogFragment.instance.get()?.also {
            it.unlockDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // Shows the user's location with heading and turns off rotate gestures.
        val userLocationLayer: UserLocationLayer = MapKitFactory.getInstance()
            .createUserLocationLayer(map_view.mapWindow)
        userLocationLayer.apply {
            isVisible = true
            isHeadingEnabled = true
        }
        map_view.map.isRotateGesturesEnabled = false
        map_view.map.addCameraListener(cameraListener)
        val gson = Gson()

        // The category comes from the presenter's saved arguments as JSON under
        // "JSON_MODEL_EXTRA". Missing arguments or a null parse throw.
        val category: ProviderCategory =
            gson.fromJson(
                mPresenter.savedArguments!!.getString("JSON_MODEL_EXTRA"),
                ProviderCategory::class.java
            )!!
        categoryTagsHeaderView.bindCategory(category, this, true, false, null, false)

        // Loads at once only when the presenter reports it is not attached and a last position is
        // stored.
        if (!mPresenter.isAttached() && prefs.LAST_POSITION != null) {
            loadProvidersInView()
        }

        // Zoom is truncated to an integer, for example 12.7 becomes 12, before building the
        // cluster parameters.
        val zoom = map_view.map.cameraPosition.zoom.toInt()
        clusterPinProvider = ClusterPinProvider(requireContext())


        map_view.map.apply {
            clusterRenderer = ClusterRenderer(
                this,
                clusterPinProvider,
                ClusterOptions(),
                this@ProvidersMapFragment
            )
            // Cluster parameters use the map's visible region, while loads use its focus region.
            val topPoint = visibleRegion.topLeft.toLatLng()
            val bottomPoint = visibleRegion.bottomRight.toLatLng()
            val visibleRect = VisibleRect(topPoint, bottomPoint)
            parameter = ClusterParameters(visibleRect, zoom)

        }


        // Groups items by distance and wraps each group as a ClusterGroup.
        addClusterListener(
            map_view.map, ClusterTransformer(ClusterGroupFactory())
        )

    }

    /**
     * Same as onTagCleared. The selected tag is read inside loadProvidersInView rather than from
     * tagId.
     */
    override fun onTagSelected(tagId: String) {
        if (context == null)
            return
        loadProvidersInView()
        providerClusterInfoView.visibility = View.GONE
    }
}
