/*
 * Shows and edits the user's profile (first and last name, gender, birth date and avatar) and
 * passes each edit to EditProfilePresenter through setUserField. The presenter reports back
 * through the EditProfileView callbacks: showProfile fills the form, the loading, saving and
 * upload callbacks switch indicators, and onProfileChanged decides where to navigate. The
 * visibility of the two progress indicators works as shared state, because updateSaveButton and
 * the avatar click handler read it to tell whether an upload or save is running. Avatars come from
 * the camera or gallery through EasyImage after a runtime permission check, and the first picked
 * file goes to the presenter for upload.
 */
package app.ui.profile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu
import app.navigation.screens.ScreenWithoutId
import app.util2.loadGlideUrl
import app.util2.showToast
import app.util2.PriceFormatter
import auth.CallbackTextWatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import pl.aprilapps.easyimage.DefaultCallback
import pl.aprilapps.easyimage.EasyImage
import kotlinx.android.synthetic.main.fragment_my_profile.*
import org.joda.time.LocalDate
import app.router.AnalyticsRouter
import pub.devrel.easypermissions.AfterPermissionGranted as PermissionRequest
import pub.devrel.easypermissions.EasyPermissions as PermissionUtils
import org.kodein.di.generic.instance
import java.io.File

class MyProfileFragment : AbsLoadingAndErrorFragment(), EditProfileView, View.OnClickListener, PopupMenu.OnMenuItemClickListener,
    DatePickerDialog.OnDateSetListener {

    /**
     * Must be assigned before onCreateView runs, because attach is called there and reading an
     * unset lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: EditProfilePresenter

    /**
     * Resolved lazily from the App.di container on first use. It is used only to turn a photo id
     * into an image URL for Glide.
     */
    private val photoApi: IPhotoApi by App.di.instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        save_profile_button.setOnClickListener(this)
        avatar_image.setOnClickListener(this)
        avatar_upload_label.setOnClickListener(this)
        // Gives the layout focus in touch mode, so focus stays off the name fields when the screen
        // opens.
        profile_layout.requestFocusFromTouch()
        layout_birth_date_field.setOnClickListener(this)

        // Each keystroke pushes the whole current text to the presenter, which answers with
        // onUserFieldChanged and so refreshes the save button.
        first_name_field.addTextChangedListener(CallbackTextWatcher { s ->
            mPresenter.setUserField(Profile.UserField.FIRST_NAME, s)
        })
        last_name_field.addTextChangedListener(CallbackTextWatcher { s ->
            mPresenter.setUserField(Profile.UserField.LAST_NAME, s)
        })
        gender_radio_group.setOnCheckedChangeListener { _, checkedId ->
            val gender = when (checkedId) {
                R.id.gender_female_radio -> Profile.GenderCode.FEMALE
                R.id.gender_male_radio -> Profile.GenderCode.MALE
                else -> return@setOnCheckedChangeListener
            }
            mPresenter.setUserField(Profile.UserField.GENDER, gender)
        }

        // Hooks a profile save onto toolbar_back's funBeforeExit, so leaving through the toolbar
        // back control also saves.
        toolbar_back.funBeforeExit = {
            mPresenter.saveUserProfile()
        }

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).title = ""

        // Loads only on first creation, so a fragment recreated with saved state does not start a
        // second load.
        if (savedInstanceState == null) {
            mPresenter.loadProfile()
        }

        // The !! throws if the fragment was created without an arguments bundle, so every caller
        // must supply one.
        if (arguments!!.getBoolean("FROM_AUTH_EXTRA")) {
            showExitDialog(
                "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u0432\u044b\u0445\u043e\u0434 \u0438\u0437 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430",
                "\u0412\u0430\u043c \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043f\u0440\u043e\u0444\u0438\u043b\u044c \u0434\u043b\u044f \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0438\u044f \u0430\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u0438"
            ) {
                // Passes the fragment's context to the presenter's logoutOnBack when the dialog's
                // action runs.
                requireContext().let(mPresenter::logoutOnBack)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showProfile(profile: Profile) {
        // These setText calls fire the text watchers set up in onViewCreated, so the loaded names
        // also flow back into the presenter.
        first_name_field.setText(profile.firstName)
        last_name_field.setText(profile.lastName)

        // A null birth date leaves the field's existing text unchanged.
        profile.birthDate?.let {
            val formattedDate = PriceFormatter.formatDayMonth(it)
            layout_birth_date_field.text = "${getString(R.string.birth_date)}: $formattedDate"
        }

        // Checking a radio fires the group listener, which sends the same gender back to the
        // presenter. A null or unknown code leaves both radios as they are.
        when (profile.gender?.code) {
            Profile.GenderCode.MALE -> gender_male_radio.isChecked = true
            Profile.GenderCode.FEMALE -> gender_female_radio.isChecked = true
            else -> {}
        }

        // While the saved avatar loads, the upload label is hidden and the progress indicator
        // shown, so clicks on the avatar are ignored until one of the callbacks below hides the
        // progress again.
        profile.avatarId?.let {
            avatar_upload_label.visibility = View.GONE
            avatar_upload_progress.visibility = View.VISIBLE
            // Skips the load when the fragment is detached and has no context.
            context?.let { context ->
                Glide.with(this@MyProfileFragment).loadGlideUrl(photoApi.getImageLink(it))
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            avatar_upload_progress.visibility = View.GONE
                            avatar_image.setImageDrawable(resource)
                            // Returning true tells Glide the listener has handled the result, so
                            // the drawable is set here by hand instead of by the target.
                            return true
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            avatar_upload_progress.visibility = View.GONE
                            avatar_upload_label.visibility = View.VISIBLE
                            updateSaveButton()
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the avatar_image target.
                            return false
                        }
                    })
                    .into(avatar_image)
            }
        }
    }

    override fun showLoading() {
        startLoading(R.raw.glow_loading, message = getString(R.string.my_profile_loading))
    }

    override fun hideLoading() {
        hideLoadingAndErrorFrame()
    }

    override fun showLoadError(error: ErrorResponse.Code) {
        // The error frame's retry action runs the same load again.
        showErrorFrame(error, false, funcOnReply = View.OnClickListener {
            mPresenter.loadProfile()
        })
    }

    override fun showSaving() {
        // Making the save progress visible is what disables the save button in updateSaveButton,
        // so the two calls must stay in this order.
        save_profile_button_progress.visibility = View.VISIBLE
        updateSaveButton()
        save_profile_button_progress.requestFocus()
    }

    override fun onSaveFinished() {
        save_profile_button_progress.visibility = View.INVISIBLE
        updateSaveButton()
    }

    /**
     * Showing the upload progress disables both the save button and the avatar picker until the
     * upload and the image load finish.
     */
    override fun showUploading() {
        avatar_upload_progress.visibility = View.VISIBLE
        avatar_upload_label.visibility = View.INVISIBLE
        updateSaveButton()
    }

    override fun onUploadFinished() {
        // Only the save button is refreshed here. The upload progress is hidden later, by the
        // Glide callbacks in onAvatarUploaded or by onAvatarUploadError.
        updateSaveButton()
    }

    override fun showSaveError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun showValidationError(error: ValidationErrorResponse.ValidationErrorResult) {
        // Looks up a view whose tag equals the field named in the error. If that view is an
        // AppCompatEditText, the message is shown inline on it; any other view, or no view at all,
        // falls back to a toast.
        if (view?.findViewWithTag<View>(error.field) is AppCompatEditText) {
            view?.findViewWithTag<AppCompatEditText>(error.field)?.error = error.message
        } else {
            showToast(error.message)
        }
    }

    override fun onAvatarUploaded(photoId: String) {
        // Returns early when the fragment has no context, so no Glide request is built against a
        // detached fragment.
        val request = Glide.with(if (context != null) this else return).loadGlideUrl(photoApi.getImageLink(photoId))
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    avatar_upload_progress.visibility = View.GONE
                    avatar_image.setImageDrawable(resource)
                    updateSaveButton()
                    // Returning true takes over from Glide, so the drawable, the progress state
                    // and the save button are all updated here together. On failure, the progress
                    // indicator is hidden and the upload label is shown again.
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    avatar_upload_progress.visibility = View.GONE
                    avatar_upload_label.visibility = View.VISIBLE
                    updateSaveButton()
                    return false
                }
            })

        request.into(avatar_image)

        // Runs as soon as the request starts, before either callback, so the label stays hidden
        // while the new image loads.
        avatar_upload_label.visibility = View.INVISIBLE
    }

    override fun onAvatarUploadError(error: ErrorResponse.Code) {
        showToast(error.message)
        avatar_upload_label.visibility = View.VISIBLE
        // Hiding the progress lets the avatar be tapped again to retry. The save button is not
        // refreshed here.
        avatar_upload_progress.visibility = View.GONE
    }

    override fun onUserFieldChanged() {
        updateSaveButton()
    }

    override fun onProfileChanged() {
        // Marks the hosting activity's result as OK before any of the navigation branches run.
        activity?.setResult(Activity.RESULT_OK)

        // The flags are read from the presenter's savedArguments, not from the fragment arguments.
        // When both flags are set, returning to the main screen wins over the auth branch.
        if (mPresenter.savedArguments?.getBoolean("RETURN_TO_MAIN_SCREEN_EXTRA") == true) {
            router.navigateTo(ScreenWithoutId())
        } else if (mPresenter.savedArguments?.getBoolean("FROM_AUTH_EXTRA") == true) {
            // After a profile saved during authorization, the auth anchor is cleared and the reg
            // event is logged, and the fragment does not exit by itself.
            router.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_AUTH_ANCHOR)
            Crabalytics.logEvent(Crabalytics.Event.reg)
        } else {
            mPresenter.router.exit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Attaches the view before inflating, so the presenter already holds this view when
        // onViewCreated calls loadProfile.
        mPresenter.attach(this)
        return inflater.inflate(R.layout.fragment_my_profile, container, false)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.save_profile_button -> mPresenter.saveUserProfile()
            R.id.avatar_image, R.id.avatar_upload_label -> {
                // A visible upload progress means an upload or avatar load is running, so the
                // picker menu is not opened.
                if (avatar_upload_progress.visibility == View.VISIBLE) {
                    return
                }

                val fabContext = view.context ?: return
                with(PopupMenu(fabContext, view)) {
                    setOnMenuItemClickListener(this@MyProfileFragment)
                    inflate(R.menu.avatar_pick_from_menu)
                    show()
                }
            }
            R.id.layout_birth_date_field -> {
                // If the current year is Y, the latest date that can be picked is December 31 of Y
                // minus 1, so today's year can never be chosen.
                val maxYear = LocalDate.now().year - 1
                val birthDate = mPresenter.getBirthDate()

                SpinnerDatePickerDialogBuilder()
                    .context(context)
                    .callback(this)
                    .showTitle(true)
                    .defaultDate(birthDate.year, birthDate.monthOfYear - 1, birthDate.dayOfMonth)
                    .maxDate(maxYear, 11, 31)
                    .minDate(1900, 0, 1)
                    .build()
                    .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // EasyImage checks the request code itself and calls back only for its own camera or
        // gallery results. Only the first picked file is uploaded, and an empty list uploads
        // nothing.
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                imageFiles.firstOrNull()?.let {
                    mPresenter.uploadImage(it)
                }
            }

            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {

            }
        })
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.from_camera -> {
                openCamera()
            }
            R.id.from_gallery -> {
                openGallery()
            }
        }
        // Returns true for every item, including ids matched by neither branch, which marks the
        // click as handled.
        return true
    }

    /**
     * After the permission prompt, EasyPermissions calls this method again once every requested
     * permission is granted, which then opens the camera directly.
     */
    @PermissionRequest(RC_CAMERA_PERM)
    private fun openCamera() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        activity?.let { hostActivity ->
            if (PermissionUtils.hasPermissions(hostActivity, *perms)) {
                EasyImage.openCamera(this, IMAGE_REQ_CODE)
            } else {
                // The rationale string is shown when the user has previously denied the
                // permission.
                PermissionUtils.requestPermissions(this, getString(R.string.camera_permission_request), RC_CAMERA_PERM, *perms)
            }
        }
    }

    @PermissionRequest(RC_GALLERY_PERM)
    private fun openGallery() {
        // The gallery path needs both storage permissions together. If either is missing, both are
        // requested at once.
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity?.let { hostActivity ->
            if (PermissionUtils.hasPermissions(hostActivity, *perms)) {
                EasyImage.openGallery(this, GALLERY_REQ_CODE)
            } else {
                PermissionUtils.requestPermissions(this, getString(R.string.gallery_permission_request), RC_GALLERY_PERM, *perms)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result here lets EasyPermissions re-run the method annotated with the
        // matching request code.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    @SuppressLint("SetTextI18n")
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        // Adds 1 to turn the picker's zero-based month back into a calendar month, with no zero
        // padding: March 5 in year Y (month 2) becomes "Y-3-5". The same string is formatted for
        // display and stored in the presenter.
        val rawDate = "$year-${month + 1}-$day"
        val humanReadableDate = PriceFormatter.formatDayMonth(rawDate)
        layout_birth_date_field.text = "${getString(R.string.birth_date)}: $humanReadableDate"
        mPresenter.setUserField(Profile.UserField.BIRTH_DATE, rawDate)
    }

    // Saving needs both names, no running avatar upload or save, and no birth date error.
    private fun updateSaveButton() {
        // The null-safe calls on the progress views let this run even when either view is missing
        // from the layout.
        save_profile_button.isEnabled = first_name_field.text.isNullOrEmpty().not() &&
                last_name_field.text.isNullOrEmpty().not() &&
                avatar_upload_progress?.visibility != View.VISIBLE &&
                save_profile_button_progress?.visibility != View.VISIBLE &&
                layout_birth_date_field.error.isNullOrEmpty()
    }

    companion object {
        /**
         * Permission request codes tie EasyPermissions results back to the annotated open methods,
         * so they must differ from each other.
         */
        private const val RC_CAMERA_PERM = 41344
        private const val RC_GALLERY_PERM = 41343
        /**
         * Request codes given to EasyImage when it starts the camera or gallery activity.
         */
        private const val IMAGE_REQ_CODE = 9068
        private const val GALLERY_REQ_CODE = 4972
    }
}
