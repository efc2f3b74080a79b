/*
 * Lets the user pick an address by moving a map. Camera movement drives geocoding through the
 * presenter, and the presenter calls back into the view methods to show progress, suggestion chips
 * and the resolved address. While the camera moves, the address panel hides and any pending lookup
 * is cancelled; once movement finishes, the map centre is geocoded. Tapping a chip moves the
 * camera, and the select button hands the shown result to the presenter. mPresenter must be set
 * before the view is created, because onViewCreated and the camera listener use it.
 */
package app.map

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.util2.showToast
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Place
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.BottomDialogFragment
import com.dorsatix.android.medsestry.R
import com.google.android.material.chip.Chip
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateSource
import com.yandex.mapkit.map.Map
import kotlinx.android.synthetic.main.fragment_search_on_map.*
import org.kodein.di.generic.instance

open class MapSearchFragment : AbsLoadingAndErrorFragment(), MapSearchView {

   private val prefs: IPrefs by App.kodein.instance()

   /**
    * Kept in a field so the same instance can be removed and re-added in showSelectedGeoCode and
    * removed in onDestroy.
    */
   private val cameraListener = CameraListener { map, cameraPosition, cameraUpdateSource, finished ->
      onCameraPositionChanged(map, cameraPosition, cameraUpdateSource, finished)
   }

   lateinit var mPresenter: SearchOnMapPresenter

   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      // Runs on each view creation, before the layout holding map_view is inflated.
      MapKitFactory.setApiKey(getString(R.string.mapkit_api_key))
      MapKitFactory.initialize(context)

      return inflater
          .inflate(R.layout.fragment_search_on_map, container, false)
   }

   private fun onCameraPositionChanged(
      map: Map,
      cameraPosition: CameraPosition,
      cameraUpdateSource: CameraUpdateSource,
      finished: Boolean
   ) {
      // Geocoding waits until the camera has stopped, so one drag yields one request rather than
      // one per intermediate position.
      if (finished) {
         mPresenter.loadGeocode(
             cameraPosition.target.latitude,
             cameraPosition.target.longitude
         )
      } else {
         // Each intermediate move hides the now stale address and cancels the lookup still in
         // flight.
         if (address_layout?.visibility == View.VISIBLE) {
            address_layout?.visibility = View.GONE
         }
         mPresenter.cancelGeocode()
      }
   }

   override fun showLoading() {
      // The hint is removed on the first load and never re-added. The synthetic view lookups
      // return null when the fragment has no view, so later calls then return early.
      root_layout?.removeView(search_hint_view)
      if (address_text == null) {
         return
      }
      address_layout.visibility = View.GONE
      address_progress.visibility = View.VISIBLE
   }

   override fun hideLoading() {
      if (address_text == null) {
         return
      }
      address_progress.visibility = View.INVISIBLE
   }

   override fun showError(error: ErrorResponse.Code) {
      showToast(error.message)
   }

   override fun clearChips() {
   }

   @SuppressLint("SetTextI18n")
   override fun showGeoCodes(list: List<GeoCodeMock>) {
      if (list.isEmpty()) {
         return
      }
      for (geoCode in list) {
         val chip = Chip(
             context, null,
             R.style.Widget_MaterialComponents_Chip_Choice
         )
         chip.checkedIcon = null
         chip.isClickable = true
         chip.isCheckable = false
         chip.isFocusable = true
         // At most 25 characters are kept and the ellipsis is appended regardless of length, so a
         // 10-character name still ends with "...".
         chip.text = geoCode.text.take(25) + "..."
         chip.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.theme_toolbar_text))
         chip.setChipBackgroundColor(ContextCompat.getColorStateList(requireContext(), R.color.theme_toolbar_bg))
         // Chips are added to whatever the group already holds; nothing here clears it first.
         suggests_chip_group.addView(chip)

         chip.setOnClickListener {
            onChipClick(geoCode, it)
         }
      }
   }

   override fun showEmptyResults() {
   }

   override fun hideEmptyResults() {
   }

   private fun onChipClick(geoCode: GeoCodeMock, view: View) {
      // Zoom 17 with no tilt or azimuth; once this move finishes, the camera listener geocodes the
      // new centre.
      map_view.map.move(
          CameraPosition(
              Point(
                  geoCode.latitude,
                  geoCode.longitude
              ), 17f, 0f, 0f
          ),
          Animation(Animation.Type.SMOOTH, 0F),
          null
      )
   }

   override fun showSelectedGeoCode(geoCode: GeoCodeMock) {
      if (address_text == null) {
         return
      }
      if (geoCode.text.isBlank()) {
         return
      }
      address_text.text = geoCode.text
      address_layout.visibility = View.VISIBLE
      map_view.map.removeCameraListener(cameraListener)
      // The current zoom is reused, so only the centre shifts to the geocoded point.
      map_view.map.move(
          CameraPosition(
              Point(
                  geoCode.latitude,
                  geoCode.longitude
              ), map_view.map.cameraPosition.zoom, 0f, 0f
          ),
          Animation(Animation.Type.SMOOTH, 0F),
          null
      )
      map_view.map.addCameraListener(cameraListener)
      // The click listener is replaced each time, so the button selects the most recently shown
      // result.
      select_address_button.setOnClickListener {
         onPlaceButtonClick(geoCode, it)
      }
   }

   private fun onPlaceButtonClick(geoCode: GeoCodeMock, it: View) {
      mPresenter.selectPlace(geoCode)
   }

   override fun showPlaces(placeList: List<Place>, geoCode: GeoCodeMock) {
   }


   override fun showPlacesError(error: ErrorResponse.Code) {
   }

   override fun hideSelectedGeoCode() {
   }

   override fun showRequestError(error: ErrorResponse.Code) {
      // Request errors are shown the same way as general errors, as a toast.
      showError(error)
   }

   override fun showGeoCode(geoCode: GeoCodeMock) {
      // Delegating gives a single result the same null and blank checks as a selected one.
      showSelectedGeoCode(geoCode)
   }

   override fun onStart() {
      super.onStart()
      // The map view and MapKit get start and stop calls paired with the fragment's own onStart
      // and onStop.
      map_view.onStart()
      MapKitFactory.getInstance().onStart()
      // The shared bottom dialog, if one is referenced, is locked while this map is started and
      // unlocked in onStop.
      BottomDialogFragment.instance.get()?.lockDialog(false)
   }

   override fun onStop() {
      super.onStop()
      map_view.onStop()
      MapKitFactory.getInstance().onStop()
      BottomDialogFragment.instance.get()?.unlockDialog()
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      val mapKit = MapKitFactory.getInstance()
      val userLocationLayer = mapKit.createUserLocationLayer(map_view.mapWindow)
      userLocationLayer.isVisible = true
      userLocationLayer.isHeadingEnabled = true
      // With a saved last position, the camera opens there at zoom 17; otherwise MapKit's default
      // position stays.
      prefs.LAST_POSITION?.let {
         map_view.map.move(
             CameraPosition(
                 Point(
                     it.latitude,
                     it.longitude
                 ), 17f, 0f, 0f
             ),
             Animation(Animation.Type.SMOOTH, 0F),
             null
         )
      }
      map_view.map.addCameraListener(cameraListener)
      if (!mPresenter.isAttached()) {
         mPresenter.loadSuggests()
      }
   }

   override fun onDestroy() {
      super.onDestroy()
      // Safe calls are used because the view may already be gone by the time onDestroy runs.
      map_view?.map?.removeCameraListener(cameraListener)
   }
}
