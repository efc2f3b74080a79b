/*
 * Overlays a shared loading and error frame on subclass layouts and manages back navigation for
 * them. The frame is made of loading_container, a Lottie view, a message TextView and
 * action_on_error_button, and every call looks these up by id. startLoading shows the frame and
 * starts a coroutine that animates trailing dots while the frame stays visible. showErrorFrame
 * reuses the same frame, stops the dots, picks an animation and sets up the button for each error
 * code. showExitDialog stores a dialog that handleBackPress shows instead of exiting, and
 * attachToolbarBackListener clears it.
 */
package com.dorsatix.android.layers

import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.RawRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import auth.EnterPhoneScreen
import com.dorsatix.android.extensions.androidx.MvpAppCompatFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.toolbar.ToolbarBackButton
import com.dorsatix.android.medsestry.R
import app.router.AnalyticsRouter
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import search.PlaceSearchScreen
import androidx.transition.Slide
import androidx.transition.Transition
import org.kodein.di.TypeReference as TypeCapture
import org.kodein.di.generic.instance
import app.util2.withArguments
import java.lang.ref.WeakReference

abstract class AbsLoadingAndErrorFragment : MvpAppCompatFragment() {

    companion object {
        /**
         * Argument key read in onViewCreated; when its value is true, toolbarBackButton is hidden.
         */
        const val HIDE_BACK_BUTTON_EXTRA = "HIDE_BACK_BUTTON_EXTRA"

        /**
         * Request code that showFragmentDialog sets on the bottom dialog's target fragment.
         */
        private const val REQUEST_CODE_USER_CRAB = 3543
    }

    /**
     * Open so subclasses can replace them; the enter default slides in from the end edge and the
     * exit default is null.
     */
    open val screenEnterTransition: Transition = Slide(Gravity.END)
    open val screenExitTransition: Transition? = null

    /**
     * Resolved lazily from App.kodein the first time it is read.
     */
    protected val mRouter: AnalyticsRouter by App.kodein.instance()
    val router: AnalyticsRouter @JvmName("routerAlias") get() = mRouter
    fun getRouter(): AnalyticsRouter = mRouter

    /**
     * The default message is read at call time through getString, so the fragment must be
     * attached.
     */
    fun showLoadingFrame(message: String? = getString(R.string.please_wait)) = startLoading(message = message)

    //dialog
    private var dialog: MaterialDialog? = null

    //fragment dialog
    private var dialogRef: WeakReference<DialogFragment>? = null

    override fun onPause() {
        super.onPause()

        // activity!! throws if the fragment is already detached when paused.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Find the currently focused view, so we can grab the correct window token from it.
        activity!!.currentFocus?.let { focused ->
            imm.hideSoftInputFromWindow(focused.windowToken, 0)
            // Clearing focus as well as hiding the keyboard leaves the view unfocused when the
            // screen comes back.
            focused.clearFocus()
        }

        (view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    @SuppressLint("SetTextI18n")
    fun startLoading(@RawRes animation: Int  = R.raw.glow_loading,
                     progressStart: Float = 0f,
                     progressEnd: Float = 1f,
                     message: String? = getString(R.string.please_wait),
                     repeatCount: Int = LottieDrawable.INFINITE) {

        // Returns before changing anything if the fragment has no context.
        view?.findViewById<TextView>(R.id.message)?.setTextColor(ContextCompat.getColor(context ?: return, R.color.loading_text))

        // Throws if the layout has no lottie view; the scale goes back to 1 because showErrorFrame
        // sets it to 3 for NO_CONNECTION.
        view?.findViewById<LottieAnimationView>(R.id.lottie)!!.scale = 1f
        view?.findViewById<ConstraintLayout>(R.id.loading_container)?.visibility = View.VISIBLE
        // Hides a button that an earlier showErrorFrame may have made visible.
        view?.findViewById<MaterialButton>(R.id.action_on_error_button)?.visibility = View.GONE

        // Limits playback to a segment; for example, 0.2 and 0.8 play only the middle 60 percent
        // of the animation.
        setProgressRange(minProgress = progressStart, maxProgress = progressEnd)

        view?.findViewById<LottieAnimationView>(R.id.lottie)?.repeatCount = repeatCount
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.setAnimation(animation)
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.playAnimation()
        message?.let {
            view?.findViewById<TextView>(R.id.message)?.text = message
            // Cancels the previous dots loop so that only one loop writes the message.
            dotsJob?.cancel()
            // cycles zero to three trailing dots while the frame stays visible
            dotsJob = GlobalScope.launch(Dispatchers.Main) {
                // Every 500 ms i steps 1, 2, 3, 0, giving the message, then one, two, three and no
                // dots. The loop ends after the next delay once the frame is not VISIBLE or the
                // view is gone.
                var i = 0
                while (view?.findViewById<ConstraintLayout>(R.id.loading_container)?.visibility == View.VISIBLE) {
                    delay(500)
                    i++
                    if (i > 3) i = 0
                    view?.findViewById<TextView>(R.id.message)?.text =  message + ".".repeat(i)
                }
            }
        }
    }


    /**
     * Current dots loop; startLoading and showErrorFrame cancel it.
     */
    private var dotsJob: Job? = null

    private var progressListener: ValueAnimator.AnimatorUpdateListener? = null

    /**
     * Wraps the lambda and attaches it to the lottie view that exists now, so it must be called
     * after the view is created.
     */
    fun setProgressListener(progressListener: (ValueAnimator) -> Unit) {
        this.progressListener = ValueAnimator.AnimatorUpdateListener {
            progressListener.invoke(it)
        }
        this.progressListener?.let {
            view?.findViewById<LottieAnimationView>(R.id.lottie)?.addAnimatorUpdateListener(it)
        }
    }

    /**
     * Resetting the range to 0..1 and the progress to 0 makes the next animation start from its
     * beginning.
     */
    fun hideLoadingAndErrorFrame() {
        view?.findViewById<ConstraintLayout>(R.id.loading_container)?.visibility = View.GONE
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.cancelAnimation()
        setProgressRange(minProgress = 0f, maxProgress = 1f)
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.progress = 0f
    }

    /**
     * True after showErrorFrame has set up the button.
     */
    fun isActionButtonVisible() = view?.findViewById<MaterialButton>(R.id.action_on_error_button)?.visibility == View.VISIBLE

    /**
     * While showExitDialog has stored a dialog, back shows it instead of leaving the screen.
     */
    fun handleBackPress() {
        if (dialog != null) {
            showDialog()
        } else {
            mRouter.exit()
        }
    }

    /**
     * The dialog is held only weakly. Its results go to the activity's primary navigation fragment
     * under REQUEST_CODE_USER_CRAB.
     */
    fun showFragmentDialog(bundle: Bundle) {
        dialogRef = WeakReference(BottomDialogFragment().withArguments(bundle))
        dialogRef?.get()?.setTargetFragment(activity!!.supportFragmentManager.primaryNavigationFragment, REQUEST_CODE_USER_CRAB)
        dialogRef?.get()?.show(activity!!.supportFragmentManager, null)
    }

    /**
     * Clearing the dialog makes handleBackPress exit directly. The toolbar button is found by a
     * tag equal to its class object.
     */
    fun attachToolbarBackListener() {
        dialog = null
        view?.findViewWithTag<ToolbarBackButton>(ToolbarBackButton::class.java)?.setOnClickListener{ mRouter.exit() }
    }

    /**
     * Passes results on to the child in dialog_content_layout and to the bottom dialog if it is
     * still referenced.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        childFragmentManager.findFragmentById(R.id.dialog_content_layout)?.onActivityResult(requestCode, resultCode, intent)
        dialogRef?.get()?.onActivityResult(requestCode, resultCode, intent)
    }
    
    /**
     * Removes only the listener stored by the latest setProgressListener call.
     */
    fun removeProgressListener() {
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.removeUpdateListener(progressListener)
    }

    /**
     * Does nothing without a context. Confirming runs funOnExit and then exits; cancelling only
     * dismisses the dialog.
     */
    fun showExitDialog(title: String, content: String, funOnExit: () -> Unit) {
        context?.also {
            dialog = MaterialDialog(it)
                .title(text = title)
                .message(text = content)
                .positiveButton { funOnExit(); mRouter.exit() }
                .negativeButton { dialog -> dialog.dismiss() }

            view?.findViewWithTag<ToolbarBackButton>(ToolbarBackButton::class.java)?.setOnClickListener{ showDialog() }
        }
    }

    /**
     * A null bound leaves that limit of the Lottie view unchanged.
     */
    fun setProgressRange(minProgress: Float? = null, maxProgress: Float? = null) {
        minProgress?.let { view?.findViewById<LottieAnimationView>(R.id.lottie)?.setMinProgress(it) }
        maxProgress?.let { view?.findViewById<LottieAnimationView>(R.id.lottie)?.setMaxProgress(it)  }
    }

    fun setProgress(progress: Float) {
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.progress = progress
    }

    private fun showDialog() {
        dialog?.show()
    }

    /**
     * The SERVER_ERROR frame with another message; the code's shared message is restored afterwards
     * for later errors.
     */
    fun showServerErrorFrame(message: String) {
        val serverError = ErrorResponse.Code.SERVER_ERROR
        val defaultMessage = serverError.message
        showErrorFrame(serverError.apply { this.message = message })
        serverError.message = defaultMessage
    }

    fun showErrorFrame(error: ErrorResponse.Code,
                       returnToMainScreen: Boolean = false,
                       funcOnReply: View.OnClickListener? = null,
                       @RawRes animation: Int? = null,
                       buttonText: String = getString(R.string.try_again), animationRepeat: Boolean = false) {
        // A count of 0 plays the animation once; NO_CONNECTION may raise it to infinite below.
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.repeatCount = if (animationRepeat) LottieDrawable.INFINITE else 0
        dotsJob?.cancel()

        // Nothing happens if the layout has no frame.
        val loadingFrame = view?.findViewById<ConstraintLayout>(R.id.loading_container) ?: return
        if (loadingFrame.visibility != View.VISIBLE)
            loadingFrame.visibility = View.INVISIBLE
        loadingFrame.visibility = View.VISIBLE
        // A missing context aborts here, after the frame has already been made visible.
        view?.findViewById<TextView>(R.id.message)?.setTextColor(ContextCompat.getColor(context ?: return, R.color.error_text))
        // A given animation skips the whole when, including the NO_CONNECTION scale and repeat
        // changes.
        val anim = animation ?: when (error) {
            ErrorResponse.Code.NO_CONNECTION -> {
                view?.findViewById<LottieAnimationView>(R.id.lottie)?.scale = 3F
                view?.findViewById<LottieAnimationView>(R.id.lottie)?.repeatCount = LottieDrawable.INFINITE
                R.raw.cloud_disconnection
            }
            ErrorResponse.Code.AUTH_ERROR -> {
                R.raw.a_user
            }
            else -> R.raw.warning
        }
        // Throws if the layout has no message view.
        view?.findViewById<TextView>(R.id.message)!!.text = error.message

        // Exactly one of four button setups applies: geo problem, auth error, a reply callback, or
        // a plain exit button.
        view?.findViewById<MaterialButton>(R.id.action_on_error_button)?.apply {
            if (error == ErrorResponse.Code.GEO_DETERMINE_PROBLEM) {
                visibility = View.VISIBLE
                setOnClickListener {
                    hideLoadingAndErrorFrame()
                    mRouter.navigateTo(PlaceSearchScreen())
                }
                text = getString(R.string.specify_geo_manually)
            } else if (error == ErrorResponse.Code.AUTH_ERROR) {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Counts the activity's fragments without Glide's request manager fragments.
                    // For example, two fragments and no funcOnReply make this screen exit before
                    // EnterPhoneScreen opens.
                    val itemsCount = activity?.supportFragmentManager?.fragments?.filterNot { it is SupportRequestManagerFragment }?.size ?: 0
                    if (itemsCount > 1 && funcOnReply == null) {
                        mRouter.exit()
                    } else {
                        // Either branch then opens EnterPhoneScreen.
                        funcOnReply?.onClick(view?.findViewById(R.id.action_on_error_button))
                    }
                    mRouter.navigateTo(EnterPhoneScreen(returnToMainScreen))
                }
                text = getString(R.string.sign_in)
            } else {
                // With a callback, the frame is hidden before the callback runs; without one, the
                // button reads "okay" and leaves the screen.
                funcOnReply?.let { onReply ->
                    visibility = View.VISIBLE
                    setOnClickListener {
                        hideLoadingAndErrorFrame()
                        onReply.onClick(view?.findViewById(R.id.action_on_error_button))
                    }
                    text = buttonText
                } ?: run  {
                    visibility = View.VISIBLE
                    setOnClickListener { mRouter.exit() }
                    text = getString(R.string.okay_dots)
                }
            }
        }
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.setAnimation(anim)
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.playAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A background set in the subclass layout is kept; only layouts without one get main_bg.
        if (view.background == null)
            view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main_bg))

        // Hidden by id here, while the toolbar listeners above find the button by tag.
        if (arguments?.getBoolean(HIDE_BACK_BUTTON_EXTRA) == true)
            this.view?.findViewById<ToolbarBackButton>(R.id.toolbarBackButton)?.visibility = View.GONE

        (view as ViewGroup).layoutTransition = LayoutTransition()
    }


    /**
     * Subclassing TypeReference captures AnalyticsRouter as a full generic type token for Kodein.
     */
    class RouterProvider: TypeCapture<AnalyticsRouter>()
}
