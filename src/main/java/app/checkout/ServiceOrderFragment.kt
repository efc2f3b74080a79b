/*
 * Shows one service level's details with a form of dynamic fields and sends it as an order, acting
 * as the view that ServiceDetailPresenter drives. onCreateView passes the fragment's arguments to
 * the presenter, onViewCreated starts loading, and the presenter answers through the show and hide
 * callbacks here. Image fields run from a popup menu through a permission check and the EasyImage
 * picker to onActivityResult, which hands the file to the presenter. The send button carries the
 * ServiceLevel in its tag, and showOrder routes on the created order. Field values live in
 * mPresenter.fieldValues, and FieldSelection.cache is cleared on destroy.
 */
package app.checkout

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu

import com.afollestad.materialdialogs.MaterialDialog

import com.bumptech.glide.Glide

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse.Code
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse.ValidationErrorResult
import com.dorsatix.android.data.localstorage.IDatabase
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.data.model.service.ServiceLevel
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.additionalfields.ImageSquare
import com.dorsatix.android.medsestry.R

import app.router.AnalyticsRouter

import app.util2.PriceFormatter
import app.util2.loadGlideUrl as loadLegacy
import app.util2.setHtmlText
import app.util2.showToast

import app.orders.adapter.UserRoles

import java.io.File

import kotlinx.android.synthetic.main.fragment_new_service_order.*

import app.orders.PayScreen
import app.orders.Payment3dsScreen

import fields.presenter.FieldSelection

import org.kodein.di.generic.instance

import pl.aprilapps.easyimage.DefaultCallback
import pl.aprilapps.easyimage.EasyImage

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class ServiceOrderFragment : AbsLoadingAndErrorFragment(), PopupMenu.OnMenuItemClickListener,
    View.OnClickListener, ServiceDetailView {

  /**
   * Must be assigned before onCreateView runs, because that method reads it, and reading an unset
   * lateinit throws UninitializedPropertyAccessException.
   */
  lateinit var mPresenter: ServiceDetailPresenter
  private val photoApi: IPhotoApi by App.kodein.instance()
  /**
   * Holds the tag of the ImageSquare whose picker menu was last opened; openCamera and openGallery
   * use it to find that view and return without acting if none matches.
   */
  private var pendingImageTag: String? = null
  private val database: IDatabase by App.kodein.instance()
  private val prefs: IPrefs by App.kodein.instance()

  override fun showLoading() {
    showLoadingFrame(message = getString(R.string.service_details_loading))
  }

  override fun hideProgress(fieldId: String) {
  }

  override fun hideLoading() {
    hideLoadingAndErrorFrame()
  }

  override fun showError(error: Code) {
    showErrorFrame(error)
  }

  /**
   * Field-level errors are drawn next to the field with this id instead of replacing the whole
   * screen with the error frame.
   */
  override fun showError(error: Code, fieldId: String) {
    FieldSelection.showFieldError(view, fieldId, error, this)
  }

  override fun hideDetailsLoader() {
    hideLoadingAndErrorFrame()
  }

  @SuppressLint("SetTextI18n")
  override fun showServiceDetails(service: ServiceLevel) {
    // The ServiceLevel is kept in the button's tag so onClick can read it back and pass it to
    // createServiceOrder.
    send_order_btn.tag = service
    send_order_btn.setOnClickListener(this)
    // Assumes service.organization is non-null; this and the later !! reads throw if it is null.
    offerTerms.setupView(service.organization!!.id)
    if (service.organization?.getLogo() != null) {
      Glide.with(provider_image)
          .loadLegacy(photoApi.getImageLink(service.organization!!.getLogo()!!))
          .into(provider_image)
    } else {
      provider_image.setImageResource(R.drawable.ic_provider_ph)
    }
    providerName.text = service.organization!!.title
    // Falls back to the generic provider string when the organization has no provider type.
    shopType.text = service.organization!!.providerType?.title ?: getString(
        R.string.provider
    )
    // A null priceFixed is treated as true when the price is formatted.
    val costText =
        PriceFormatter.formatPrice(service.currencyShortTitle, service.getServicePrice(false),
            service.pricePromo, service.priceFixed ?: true)
    if (service.iconId != null) {
      Glide.with(ivServicePhoto).loadLegacy(photoApi.getImageLink(service.iconId!!)).centerCrop()
          .into(ivServicePhoto)
    } else {
      ivServicePhoto.visibility = View.GONE
    }
    priceTitle.text = costText
    serviceName.text = service.title
    // If the fragment has no context, the method returns here, so the description, fields and
    // login check below are skipped. A null lead time hides the row and sets empty text.
    service_duration.text = service.getLeadTime(context ?: return).let {
      if (it == null) {
        service_duration.visibility = View.GONE
        ""
      } else {
        it
      }
    }
    if (service.description.isNullOrEmpty()) {
      service_details_info.visibility = View.GONE
    } else {
      service_details_info.setHtmlText(service.description)
    }
    // Old field views are removed first, so calling this again does not stack a second copy of the
    // form.
    fields_layout.removeAllViews()
    // Passes the presenter's fieldValues map, the same map onClick removes image entries from, and
    // the presenter as the click, selection and async listener.
    service.fields?.let { fields ->
      FieldSelection.renderFields(
          fields,
          fields_layout,
          mPresenter.fieldValues,
          this, service.id,
          organization = service.organization,
          clickListener = mPresenter,
          fieldValueSelectListener = mPresenter,
          setAsyncListener = mPresenter
      )
    }
    // A logged-out user gets the AUTH_ERROR frame over the details that were just filled in.
    if (!prefs.IS_LOGGED_IN) {
      showError(Code.AUTH_ERROR)
    }
  }

  override fun showGeoSelected(
      geoCode: GeoCodeMock,
      fieldId: String,
      value: String,
      returnOnlyItem: Boolean,
      label: String?
  ) {
    FieldSelection.showGeoSelected(
        view,
        fieldId,
        value,
        returnOnlyItem,
        label
    )
    // The chosen geocode is also saved to the database through putSearchPlace, with the flag set
    // to true.
    database.putSearchPlace(geoCode, true)
  }

  override fun showValidationError(error: ValidationErrorResult) {
    // Fields are found by a view tag equal to error.field. Only an AppCompatEditText shows the
    // message inline; any other view, or no view at all, gets a toast.
    val field = view?.findViewWithTag<View>(error.field)
    if (field != null && field is AppCompatEditText) {
      field.error = error.message
    } else {
      showToast(error.message)
    }
  }

  override fun showOrderError(error: Code) {
    // The second argument is true only for AUTH_ERROR, and the callback tells the presenter to
    // hide its loading state.
    showErrorFrame(error, error == Code.AUTH_ERROR, { mPresenter.hideLoading() })
  }

  override fun showSubmitting() {
    showLoadingFrame(message = getString(R.string.submit_order_loading))
  }

  override fun showUploadStarted(fieldId: String) {
    FieldSelection.showUploadStarted(view, fieldId, this)
  }

  override fun showLevelSelected(fieldId: String, value: String) {
    FieldSelection.showLevelSelected(view, fieldId, value)
  }

  override fun showImageUploaded(imageId: String, fieldId: String) {
    FieldSelection.showImageUploaded(view, fieldId, imageId, this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The id passed to EasyImage when the picker opened is the ImageSquare's view id. It comes
    // back here and is used to find that view and read its field-id tag. Only the first picked
    // file is uploaded, and picker errors do nothing.
    EasyImage.handleActivityResult(requestCode, resultCode, data, activity,
        object : DefaultCallback() {
          override fun onImagePickerError(
              e: Exception,
              source: EasyImage.ImageSource,
              id: Int
          ) = Unit

          override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, id: Int) {
            view?.findViewById<ImageSquare>(id)?.let { imageView ->
              mPresenter.uploadImage(imageFiles.first(), imageView.tag as String)
            }
          }
        })
  }

  /**
   * The request code matches the one passed to requestPermissions below, so EasyPermissions calls
   * this method again once the user grants both storage permissions.
   */
  @AfterPermissionGranted(41343)
  private fun openGallery() {
    val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    activity?.let {
      if (EasyPermissions.hasPermissions(it, *permissions)) {
        // If no ImageSquare carries pendingImageTag, the return leaves openGallery without opening
        // anything.
        with(view?.findViewWithTag<ImageSquare>(pendingImageTag) ?: return) {
          EasyImage.openGallery(this@ServiceOrderFragment, id)
        }
      } else {
        EasyPermissions.requestPermissions(
            this,
            getString(R.string.gallery_permission_request),
            41343,
            *permissions
        )
      }
    }
  }

  /**
   * Same mechanism as openGallery, with request code 41344 and only the camera permission.
   */
  @AfterPermissionGranted(41344)
  private fun openCamera() {
    val permissions = arrayOf(Manifest.permission.CAMERA)
    activity?.let {
      if (EasyPermissions.hasPermissions(it, *permissions)) {
        with(view?.findViewWithTag<ImageSquare>(pendingImageTag) ?: return) {
          EasyImage.openCamera(this@ServiceOrderFragment, id)
        }
      } else {
        EasyPermissions.requestPermissions(
            this,
            getString(R.string.camera_permission_request),
            41344,
            *permissions
        )
      }
    }
  }

  override fun onClick(p0: View) {
    when {
      // The click comes from a child of an ImageSquare. An empty square offers the camera or
      // gallery menu; a square in any other state is cleared back to its add button.
      p0.parent is ImageSquare -> {
        with(p0.parent as ImageSquare) {
          when (state) {
            ImageSquare.ImageState.NONE -> {
              context
                  ?.let { context -> PopupMenu(context, this).apply { setOnMenuItemClickListener(this@ServiceOrderFragment) } }
                  ?.apply {
                    inflate(R.menu.avatar_pick_from_menu)
                    show()
                    // The tag is stored while the menu is showing, before any item can be picked,
                    // so openCamera and openGallery find this square.
                    pendingImageTag = this@with.tag as String
                  }
            }

            ImageSquare.ImageState.LOADING,
            ImageSquare.ImageState.IMAGE,
            ImageSquare.ImageState.ERROR -> {
              // The square's tag is the field id, so this drops the field's value, uploaded or
              // not, from the data that will be sent.
              mPresenter.fieldValues.remove(tag as String)
              showAddButton(this@ServiceOrderFragment)
            }
          }
        }
      }
      p0.id == R.id.send_order_btn -> (p0.tag as ServiceLevel).also { mPresenter.createServiceOrder(it) }
    }
  }

  override fun showOrder(order: Order) {
    // The detail anchor is cleared before any navigation happens.
    router.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR)
    // If the order's state has an action with code "pay", both screens are pushed:
    // Payment3dsScreen first, then PayScreen. Otherwise a dialog that cannot be cancelled asks
    // whether to open Payment3dsScreen.
    val payed = order.state?.actions?.find { it.code == "pay" }
    if (payed != null) {
      router.navigateTo(Payment3dsScreen(UserRoles.PayerType.CUSTOMER, order.id))
      router.navigateTo(PayScreen(order))
    } else {
      val dialog = MaterialDialog(context ?: return).apply {
        title(R.string.order_created)
        message(R.string.open_order_details_after_create)
        positiveButton(R.string.yes) {
          router.navigateTo(
              Payment3dsScreen(
                  UserRoles.PayerType.CUSTOMER,
                  order.id
              )
          )
        }
        negativeButton(R.string.no) {
          it.dismiss()
        }
      }
      dialog.cancelable(false)
      dialog.show()
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // Arguments are synced before inflation, so the presenter can read the service id.
    mPresenter.syncArguments(this)
    return inflater.inflate(R.layout.fragment_new_service_order, container, false)
  }

  override fun onMenuItemClick(menuItem: MenuItem): Boolean {
    // Every item is reported as handled, including unknown ones.
    return when (menuItem.itemId) {
      R.id.from_camera -> {
        openCamera()
        true
      }
      R.id.from_gallery -> {
        openGallery()
        true
      }
      else -> true
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // The cache is held on FieldSelection rather than on this fragment, so it is emptied here to
    // keep it from outliving the screen.
    FieldSelection.cache.clear()
  }

  override fun showBasketSelected(fieldId: String) {
    FieldSelection.showBasketSelected(view, fieldId)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Details are loaded only when isAttached() is false, so a view recreated over a live
    // presenter keeps the details it already has.
    if (!mPresenter.isAttached()) {
      mPresenter.loadServiceDetails()
    }
  }

  companion object
}
