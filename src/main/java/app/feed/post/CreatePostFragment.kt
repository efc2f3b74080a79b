/*
 * Lets the user write a feed post, attach one image, and either create a new post or update an
 * existing one whose JSON is in the presenter's saved arguments. Taps go through onClick: an empty
 * image square checks permissions and opens the EasyImage gallery or camera chooser, and the
 * picked file goes to the presenter for upload. The presenter then reports progress, errors and
 * the uploaded image id back through the view callbacks. The image id is kept in the image
 * square's tag, and the submit handler reads it from there. onCreateView calls syncArguments
 * before onViewCreated and onClick force-unwrap savedArguments.
 */
package app.feed.post

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.additionalfields.ImageSquare
import com.dorsatix.android.medsestry.R
import com.google.gson.Gson
import app.util2.showToast
import pl.aprilapps.easyimage.DefaultCallback
import pl.aprilapps.easyimage.EasyImage
import kotlinx.android.synthetic.main.fragment_feed_create_post.*
import org.kodein.di.generic.instance
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

class CreatePostFragment : AbsLoadingAndErrorFragment(), CreatePostView, View.OnClickListener {
    lateinit var mPresenter: CreatePostPresenter

    /**
     * Set only by newInstance. onResume uses it once to open the image chooser automatically, then
     * clears it.
     */
    private var pendingClick = false

    private val photoApi: IPhotoApi by App.appContext.instance()

    companion object {
        fun newInstance(args: Bundle, openCameraSelector: Boolean): CreatePostFragment {
            val fragment = CreatePostFragment()
            fragment.arguments = args
            fragment.pendingClick = openCameraSelector
            return fragment
        }
    }

    override fun onPostCreated() {
        showToast(getString(R.string.feed_post_created))
        // The router exit happens after the toast, so the message outlives the closed screen.
        mPresenter.router.exit()
    }

    override fun onPostUpdated() {
        showToast(getString(R.string.post_success_updated))
        mPresenter.router.exit()
    }

    override fun showCreateError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun showUpdateError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun showUploadError(error: ErrorResponse.Code) {
        // The error code is not shown here; the square's error state is the only feedback.
        image_square.showErrorState(this)
    }

    override fun showCreateProgress() {
        // Disabling the button stops a second create request while one is running.
        create_post_btn.isEnabled = false
        showLoadingFrame()
    }

    override fun showUpdateProgress() {
        showLoadingFrame()
    }

    override fun hideUpdateProgress() {
        hideLoadingAndErrorFrame()
    }

    override fun showUploadProgress() {
        image_square.showLoading(this)
    }

    override fun hideUploadProgress() {
    }

    override fun hideCreateProgress() {
        create_post_btn.isEnabled = true
        hideLoadingAndErrorFrame()
    }

    override fun hideForm() {
        image_square.showAddButton(this)
    }

    override fun onImageUploaded(imageId: String) {
        (image_square.tag) = imageId
        image_square.showImage(photoApi.getImageLink(imageId), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        image_square.showAddButton(this)
        create_post_btn.setOnClickListener(this)
        // Editing an existing post passed in the arguments as JSON
        val bundle = mPresenter.savedArguments!!
        // The presence of this key is what selects edit mode. onClick checks the same key to
        // choose updatePost over createPost.
        if (bundle.getString("JSON_MODEL_EXTRA") != null) {
            val gson = Gson()
            val post: FeedPost? = gson.fromJson(
                mPresenter.savedArguments!!.getString("JSON_MODEL_EXTRA"),
                FeedPost::class.java
            )

            toolbar.setTitle(getString(R.string.update_post_title))
            post_body_input.setText(post!!.getBody())
            create_post_btn.setText(getString(R.string.update_post_button))

            // Reuses the upload callback so an existing post shows its image and submits the same
            // id unless the user removes it.
            post.getImage()?.id?.let { image_square.tag = it; onImageUploaded(it) }
        }
    }

    private fun pickImageOrRequestPermission() {
        val permissions =
            arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        val activity = this.activity ?: return
        // All three permissions must already be granted; if any one is missing, the request asks
        // for the whole set again.
        if (EasyPermissions.hasPermissions(activity, *permissions)) {
            val chooserTitle = getString(R.string.camera_or_gallery_chooser)
            // The square's view id serves as the chooser's request code for EasyImage.
            EasyImage.openChooserWithGallery(this, chooserTitle, image_square.id)
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.gallery_permission_request),
                41343,
                *permissions
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(
            requestCode, resultCode, data, this.activity,
            object : DefaultCallback() {
                override fun onImagesPicked(
                    imageFiles: MutableList<File>,
                    source: EasyImage.ImageSource?,
                    requestCode: Int
                ) {
                    // Only the first picked file is uploaded, even when several come back.
                    mPresenter.uploadImage(imageFiles.first())
                }

                override fun onImagePickerError(
                    e: Exception,
                    source: EasyImage.ImageSource,
                    requestCode: Int
                ) {
                }
            })
    }

    override fun onClick(view: View) {
        val parent: ViewParent? = view.parent
        // Children of ImageSquare get this fragment as their click listener, so their parent tells
        // image-square taps apart from button taps.
        if (parent is ImageSquare) {
            when (parent.state) {
                ImageSquare.ImageState.NONE -> {
                    pickImageOrRequestPermission()
                }

                ImageSquare.ImageState.IMAGE, ImageSquare.ImageState.ERROR, ImageSquare.ImageState.LOADING -> {
                    // Clearing the tag means a later submit sends a null photo. This applies even
                    // while an upload is still LOADING.
                    parent.tag = null
                    mPresenter.dismiss()
                }

                else -> {}
            }
            return
        } else if (view.id == R.id.create_post_btn) {
            // A submit during upload would read a tag that has no id yet, so it is refused with a
            // toast.
            if (image_square.state === ImageSquare.ImageState.LOADING) {
                showToast(getString(R.string.wait_upload_image))
                return
            }

            val content = post_body_input.text.toString()
            // A safe cast gives null when no image is attached. For example, after removal the tag
            // is null and photo is null.
            val photo = image_square.tag as? String
            val allowComments = allow_comments_checkbox.isChecked
            if (mPresenter.savedArguments!!.getString("JSON_MODEL_EXTRA") == null) mPresenter.createPost(content, photo, allowComments)
            else mPresenter.updatePost(content, photo, allowComments)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Arguments are synced before inflation so savedArguments is ready when onViewCreated
        // reads it.
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_feed_create_post, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (pendingClick) {
            // The tap goes through onClick because the child's parent is the ImageSquare, so its
            // effect depends on the square's current state.
            image_square.getChildAt(0).callOnClick() // Вызовет нажатие на кнопку выбора изображения
            pendingClick = false // Сбрасываем флаг после нажатия
        }
    }
}
