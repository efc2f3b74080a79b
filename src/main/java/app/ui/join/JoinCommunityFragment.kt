/*
 * Shows the signed-in user's profile and a community's additional fields, collects the field
 * values and sends a join request through the presenter. The presenter loads the data and calls
 * back into the view methods here for the profile, the community, the request and each field's
 * result. mPresenter must be assigned before onCreateView, which passes the arguments to it.
 * Values are kept in the presenter's requestFields map: text and checkbox values are copied from
 * the views only when the send button is clicked, and cleared image fields are removed from it.
 * Picking an image goes from a popup menu through a permission check and EasyImage to
 * onActivityResult, linked by pendingFieldId and the ImageSquare's view id.
 */
package app.ui.join

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu

import com.bumptech.glide.Glide

import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.additionalfields.ImageSquare
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment

import com.google.android.material.button.MaterialButton

import app.util2.showToast
import app.util2.loadGlideUrl

import fields.presenter.FieldSelection

import app.router.AnalyticsRouter

import java.io.File

import pl.aprilapps.easyimage.DefaultCallback
import pl.aprilapps.easyimage.EasyImage

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import org.kodein.di.generic.instance

class JoinCommunityFragment : AbsLoadingAndErrorFragment(), SubmitJoiningView,View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Must be set from outside before onCreateView runs, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: SubmitJoiningPresenter

    /**
     * Tag of the ImageSquare whose add button opened the source menu; openGallery and openCamera
     * read it to find that square again, including when EasyPermissions calls them after a grant.
     */
    private var pendingFieldId : String? = null


    /**
     * Resolved from the application's Kodein container on first use; here it only builds the
     * avatar image link.
     */
    private val photoApi by App.getAppContext().instance<IPhotoApi>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_submit_joining, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // FieldSelection.cache is reached through the class rather than through this fragment, so
        // it is cleared only when the fragment itself is destroyed, not on every view teardown.
        FieldSelection.cache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.back_button)
                .setOnClickListener { mPresenter.closeScreen() }
        view.findViewById<MaterialButton>(R.id.send_request_button)
                .setOnClickListener(this)

        // Loading is skipped when the presenter already holds data, so a view rebuilt with the
        // same presenter does not fetch again.
        if(!mPresenter.isDataLoaded) {
            mPresenter.loadData()
        }

    }


    @SuppressLint("SetTextI18n")
    override fun showProfile(profile: Profile) {
        view!!.findViewById<TextView>(R.id.text_user_name).text = profile.firstName+" "+profile.lastName
        // With no birth date the text view keeps its layout text.
        profile.birthDate?.let { view!!.findViewById<TextView>(R.id.text_user_birthdate).text = String.format(getString(R.string.profile_birthdate), it)}
        // Glide.with needs the activity, so a detached fragment stops here after setting the
        // texts.
        activity?: return
        val imageLoader = Glide.with(activity!!)
        // A profile with no avatarId returns before loading, leaving the user_logo image
        // unchanged.
        imageLoader.loadGlideUrl(photoApi.getImageLink(profile.avatarId?:return)).into(view!!.findViewById<ImageView>(R.id.user_logo))
    }

    override fun showProfileError(error: ErrorResponse.Code) {
        // The second argument is true only for AUTH_ERROR; retry reloads all the screen's data.
        showErrorFrame(error, error == ErrorResponse.Code.AUTH_ERROR, { mPresenter.loadData() })
    }

    override fun showProfileProgress() {
        showLoadingFrame(message = getString(R.string.my_profile_loading))
    }

    override fun hideProfileProgress() {
        hideLoadingAndErrorFrame()
    }

    override fun showCommunity(community: Community) {
        // The community is kept as the send button's tag so onClick can read its field list;
        // community.fields must not be null here or the call throws.
        view!!.findViewById<MaterialButton>(R.id.send_request_button).tag = community
        FieldSelection.renderFields(community.fields!!, view!!.findViewById<ViewGroup>(R.id.fields_layout), mPresenter.requestFields,this, community.id,null, mPresenter,mPresenter,mPresenter)
    }

    override fun showCommunityProgress() {
        showLoadingFrame(message = getString(R.string.loading_additional_fields_join_community))
    }

    override fun hideCommunityProgress() {

    }

    override fun showCommunityError(error: ErrorResponse.Code) {
        showErrorFrame(error, error == ErrorResponse.Code.AUTH_ERROR, { mPresenter.loadData() })
    }

    override fun showRequestProgress() {
        showLoadingFrame(message = getString(R.string.submit_join_request_loading))
    }

    override fun hideRequestProgress() {
        hideLoadingAndErrorFrame()
    }

    /**
     * Each error's field name is looked up as a view tag, for example a field "email" shown as an
     * AppCompatEditText tagged "email" gets an inline error, while an unmatched tag or any other
     * view type falls back to a toast.
     */
    override fun showValidationErrors(errors: Array<ValidationErrorResponse.ValidationErrorResult>) {
        for (result in errors) {
            // This local shadows the fragment's view property inside the loop.
            val view = view?.findViewWithTag<View>(result.field)
            if (view != null) {
                if(view is AppCompatEditText){
                    (view).setError(result.message)
                    continue
                }
            }
            showToast(result.message)
        }
    }

    override fun showError(error: ErrorResponse.Code, fieldId: String) {
        FieldSelection.showFieldError(view, fieldId,error,this)
    }

    override fun showRequestError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun showValidationError(error: ValidationErrorResponse.ValidationErrorResult) {
        showToast(error.message)
    }

    override fun showRequestSuccess() {
        showToast(getString(R.string.join_request_sent_success))
        // The detail-page anchor is cleared only after a successful request.
        mPresenter.analyticsRouter.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR)
    }

    override fun showLevelSelected(fieldId: String, value: String) {
        FieldSelection.showLevelSelected(view, fieldId, value)

    }

    override fun showGeoSelected(geoCode: GeoCodeMock, fieldId: String, value: String, new: Boolean, geoId: String?) {
        FieldSelection.showGeoSelected(view, fieldId, value, new, geoId)

    }
    override fun showBasketSelected(fieldId: String) {
        FieldSelection.showBasketSelected(view, fieldId)
    }

    override fun showImageUploaded(imageId: String, fieldId: String) {
        FieldSelection.showImageUploaded(view, fieldId, imageId,this)
    }

    override fun showUploadStarted(fieldId: String) {
        FieldSelection.showUploadStarted(view,fieldId,this)
    }

    override fun hideProgress(fieldId: String) {
    }
    
    /**
     * The fragment is passed as the click listener to renderFields and showAddButton, so this
     * receives both clicks on children of an ImageSquare and the send button's click.
     */
    override fun onClick(view: View) {
        var parent = view.parent
        if(parent is ImageSquare ){
            when(parent.state){
                // An empty square opens the source menu and remembers its field id for the picker.
                ImageSquare.ImageState.NONE-> {
                    val context = parent.context?: return
                    val popupMenu = PopupMenu(context, parent)
                    popupMenu.setOnMenuItemClickListener(this)
                    popupMenu.inflate(R.menu.avatar_pick_from_menu)
                    popupMenu.show()
                    pendingFieldId = parent.tag as String
                }
                // Clicking a square that is loading, shows an image or failed acts as removal: its
                // value is dropped from the map and the add button is restored.
                ImageSquare.ImageState.LOADING,ImageSquare.ImageState.IMAGE,ImageSquare.ImageState.ERROR-> {
                    mPresenter.requestFields.remove(parent.tag as String)
                    parent.showAddButton(this)
                }
            }
        } else if (view.id == R.id.send_request_button) {
            // The tag is set in showCommunity; if it has not run yet the cast of a null tag
            // throws.
            val community: Community = view.tag as Community
            val fields = community.fields
            if (fields != null) {
                for (it in fields) {
                    // this.view is needed because the parameter named view is the clicked button.
                    val ft = this.view?.findViewWithTag<View>(it.fieldId)
                    if (ft !== null) {
                        if(ft is AppCompatEditText){
                            mPresenter.requestFields[it.fieldId] = ft.text.toString()
                        } else if(ft is CheckBox){                   //boolean field
                            // compareTo(false) yields 1 when checked and 0 when not, so the map
                            // stores "1" or "0".
                            mPresenter.requestFields[it.fieldId] = ft.isChecked.compareTo(false).toString()
                        }
                    }
                }
            }
            // Fields whose view is missing or of another type keep whatever value the map already
            // holds.
            mPresenter.sendRequest()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code EasyImage returns is the ImageSquare id passed in openGallery or
        // openCamera, so the square is found by id and its tag gives the field id.
        EasyImage.handleActivityResult(requestCode,resultCode,data, activity, object: DefaultCallback(){
            override fun onImagesPicked(
                imageFiles: List<File>,
                source: EasyImage.ImageSource,
                requestCode: Int
            ) {
                val sq = view?.findViewById<ImageSquare>(requestCode) ?: return
                // Only the first picked file is uploaded; if the square is no longer in the view,
                // the pick is dropped.
                mPresenter.uploadImage(imageFiles.first(),sq.tag as String)
            }

            override fun onImagePickerError(
                exception: Exception,
                source: EasyImage.ImageSource,
                requestCode: Int
            ) {

            }

        })
    }

    /**
     * The annotation code matches the one given to requestPermissions, so EasyPermissions calls
     * this again once the user grants access.
     */
    @AfterPermissionGranted(41343)
    private fun openGallery(){
        val permissions = arrayOf(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        activity ?: return
        if(EasyPermissions.hasPermissions(activity!!,*permissions)){

            // A null pendingFieldId or a square no longer in the view ends the call without
            // opening anything.
            val sq = view?.findViewWithTag<ImageSquare>(pendingFieldId) ?:return
            EasyImage.openGallery(this,sq.id)
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.gallery_permission_request),41343,*permissions)
        }
    }
    @AfterPermissionGranted(41344)
    private fun openCamera(){
        val permissions = arrayOf(
            android.Manifest.permission.CAMERA
        )
        activity ?: return
        // Same flow as openGallery with its own request code, so each grant resumes the right
        // picker.
        if(EasyPermissions.hasPermissions(activity!!,*permissions)){
            val sq = view?.findViewWithTag<ImageSquare>(pendingFieldId) ?:
            return
            EasyImage.openCamera(this, sq.id)
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_permission_request),41344,*permissions)
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when(menuItem.itemId){
            R.id.from_gallery-> {
                openGallery()
            }
            R.id.from_camera-> {
                openCamera()
            }
        }
        // Every item, even one not matched above, is reported as handled.
        return true
    }

}
