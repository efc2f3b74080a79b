/*
 * Shows the form for the action selected on an order: it parses the order from its arguments,
 * renders the action's fields through FieldSelection and passes the stored field values, uploads
 * and submission to the presenter. The presenter reports back through the ActionFieldsView
 * methods, and most of them hand the fragment's view and a field id to FieldSelection, which finds
 * the field by tag. Image fields form a chain. Tapping an empty ImageSquare opens a menu and
 * remembers the square's tag, and the menu choice checks permissions and starts EasyImage with the
 * square's view id. onActivityResult then maps that id back to the square's tag to upload the
 * file.
 */
package app.form

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu
import pl.aprilapps.easyimage.DefaultCallback
import pl.aprilapps.easyimage.EasyImage
import pub.devrel.easypermissions.AfterPermissionGranted as PermissionRequest
import pub.devrel.easypermissions.EasyPermissions as PermissionUtils
import app.util2.showToast
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.additionalfields.ImageSquare
import com.dorsatix.android.layers.additionalfields.ImageSquare.ImageState
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import fields.presenter.FieldSelection
import java.io.File

class OrderActionFragment : AbsLoadingAndErrorFragment(), ActionFieldsView,
    PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Lateinit: onCreateView reads it first, so it must be assigned before then or the read
     * throws. Its fieldValues map is keyed by field id; onViewCreated seeds it and image removal
     * clears entries.
     */
    lateinit var mPresenter: ActionFieldsPresenter
    /**
     * Tag of the ImageSquare whose menu was opened last; openCamera and openGallery look up the
     * square by it and return without starting a picker when no view matches.
     */
    private var selectedImageTag : String? = null

    override fun hideProgress(fieldId: String) {
    }

    /**
     * Marks only the field with this id, unlike showError(Code) below, which replaces the screen
     * with the error frame.
     */
    override fun showError(error: ErrorResponse.Code, fieldId: String) {
        FieldSelection.showFieldError(view, fieldId, error, this)
    }

    override fun showGeoSelected(
        geoCode: GeoCodeMock,
        fieldId: String,
        value: String,
        validate: Boolean,
        fieldType: String?
    ) {
       FieldSelection.showGeoSelected(view, fieldId, value, validate, fieldType)
    }

    override fun showValidationError(error: ValidationErrorResponse.ValidationErrorResult) {

        // The view is looked up by the field name from the error. Text inputs get an inline error,
        // while any other view, or no match at all, falls back to a toast.
        when(val field = view?.findViewWithTag<View>(error.field)){
            is AppCompatEditText -> {
                field.error = error.message
            }
            else -> {
                showToast(error.message)
            }
        }
    }

    override fun showUploadStarted(fieldId: String) {
        FieldSelection.showUploadStarted(view,fieldId,this)
    }

    override fun showLevelSelected(fieldId: String, value: String) {
        FieldSelection.showLevelSelected(view,fieldId,value)
    }

    override fun showImageUploaded(imageId: String, fieldId: String) {
        FieldSelection.showImageUploaded(view,fieldId,imageId,this)
    }

    override fun onClick(v: View) {
        // Only clicks whose parent is an ImageSquare are handled. An empty square opens the pick
        // menu; in any other state, such as ERROR after a failed upload, the tap drops the field's
        // value and resets the square to its add button.
        when (val parent = v.parent) {
            is ImageSquare -> when (parent.state) {
                ImageState.NONE -> {
                    val context = parent.context ?: return
                    val popup = PopupMenu(context, parent as View)
                    popup.setOnMenuItemClickListener(this)
                    popup.inflate(R.menu.avatar_pick_from_menu)
                    popup.show()
                    // The menu items lead to openCamera and openGallery, which read this tag.
                    selectedImageTag = parent.tag as String
                }
                ImageState.LOADING,
                ImageState.IMAGE,
                ImageState.ERROR -> {
                    val fieldId = parent.tag as String
                    mPresenter.fieldValues.remove(fieldId)
                    parent.showAddButton(this)
                }
                else -> {
                }
            }

        }
    }

    /**
     * Runs once the presenter reports the action done: it shows a success toast and leaves the
     * screen.
     */
    override fun onActionCompleted() {
        showToast(getString(R.string.success))
        router.exit()
    }

    override fun showLoading() {
        showLoadingFrame()
    }

    override fun hideLoading() {
        hideLoadingAndErrorFrame()
    }

    override fun showError(error: ErrorResponse.Code) {
        showErrorFrame(error)
    }

    override fun showBasketSelected(fieldId: String) {
       FieldSelection.showBasketSelected(view,fieldId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage returns the id that openCamera or openGallery passed, which is the
        // ImageSquare's view id. The square found by that id supplies its tag as the upload key,
        // and nothing happens if no such view exists.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this.activity, object :
            DefaultCallback() {
            override fun onImagesPicked(
                imageFiles: MutableList<File>,
                source: EasyImage.ImageSource?,
                id: Int
            ) {
                val imageSquare = view?.findViewById<ImageSquare>(id) ?: return
                // Only the first picked file is uploaded.
                val first = imageFiles.first()
                val key = imageSquare.tag as String
                mPresenter.uploadImage(first, key)
            }

            override fun onImagePickerError(
                e: Exception,
                source: EasyImage.ImageSource,
                id: Int
            ) {

            }
        })

    }


    /**
     * The same request code, 41344, is passed to requestPermissions below, which ties this method
     * to that request so EasyPermissions can call it again once the camera permission is granted.
     */
    @PermissionRequest(41344)
    private fun openCamera() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        val activity = this.activity ?: return
        if (PermissionUtils.hasPermissions(activity, *perms)) {
            val imageSquare = view?.findViewWithTag<ImageSquare>(selectedImageTag) ?: return
            // The square's view id is passed to the picker so the result can be matched back to
            // this square.
            EasyImage.openCamera(this, imageSquare.id)
        } else
            PermissionUtils.requestPermissions(
                this, getString(R.string.camera_permission_request),
                41344, *perms
            )
    }

    /**
     * Works like openCamera, but uses request code 41343 and needs both storage permissions at
     * once.
     */
    @PermissionRequest(41343)
    private fun openGallery() {
        val perms = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val activity = this.activity ?: return
        if (PermissionUtils.hasPermissions(activity, *perms)) {
            val imageSquare = view?.findViewWithTag<ImageSquare>(selectedImageTag) ?: return
            EasyImage.openGallery(this, imageSquare.id)
        } else PermissionUtils.requestPermissions(
            this, getString(R.string.gallery_permission_request),
            41343, *perms
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState: Bundle?): View? {
        // The presenter gets this fragment before the layout is inflated.
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.order_submit_action_fragment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gson = Gson()
        // The fragment needs arguments; the JSON_MODEL_EXTRA string is parsed as an Order.
        val args = arguments!!
        val order = gson.fromJson(
            args.getString("JSON_MODEL_EXTRA"),
            Order::class.java
        )
        val action = order.state?.selectedAction
        // If the order has no selected action, there is nothing to render, so the screen closes at
        // once.
        if (action == null) {
            router.exit()
            return
        }
        requireView().findViewById<ThemeGoBackToolbar>(R.id.toolbar).setTitle(action.label)
        val submitButton = requireView().findViewById<MaterialButton>(R.id.order_submit_button)
        submitButton.text = action.label

        //Инициализация полей
        //Поле корзины уже инициализирвано
        val basketField = action.fields?.firstOrNull { it.type == Field.Type.BASKET }
        // The order's basket value is copied only when the presenter has none for that field yet,
        // so a value the presenter already holds wins. The non-null assertions require the order
        // to carry a basket field with a value whenever the action has one.
        if (basketField != null && mPresenter.fieldValues[basketField.fieldId] == null)
            mPresenter.fieldValues[basketField.fieldId] = order.fields.firstOrNull { it.type == Field.Type.BASKET }!!.value!!
        // This puts the stored value on the field model before rendering. When the action has no
        // basket field, the safe calls make this a no-op.
        basketField?.value = mPresenter.fieldValues[basketField?.fieldId]

        //Если у экшена есть свои поля, значит создаем их
        action.fields?.let {
            // The presenter is passed three times, filling three separate parameters of
            // renderFields.
            FieldSelection.renderFields(
                it, requireView().findViewById(R.id.fields_layout),
                mPresenter.fieldValues, this, order.service!!.id, order.service.organization,
                mPresenter, mPresenter, mPresenter
            )
        }

        submitButton.setOnClickListener { mPresenter.submitAction(action.code) }

        // Because the flag lives on the presenter, the analytics event is logged once per
        // presenter rather than on every onViewCreated.
        if (!mPresenter.isActionLogged) {

            val label = AUtil.getOrderActionName(action)
            val code = AUtil.getOrderActionCode(action)
            val hasAdditionalFields = AUtil.getOrderActionNeedAdditionalFields(action)
            Crabalytics.logEvent(
                Crabalytics.Event.order_action,
                label, code, hasAdditionalFields
            )
            mPresenter.isActionLogged = true
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The cache is reached through FieldSelection itself, not through an instance, so it is
        // cleared here when the fragment is destroyed.
        FieldSelection.cache.clear()

    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.from_camera -> openCamera()
            R.id.from_gallery -> openGallery()
        }
        // Every menu click is reported as handled, including ids other than the two above.
        return true
    }
}
