/*
 * Hosts a stack of order screens inside an expanded bottom sheet whose content area is driven by
 * the app's router. In onStart it publishes itself through a weak reference, unlocks, and pins the
 * sheet expanded. In onResume it points the shared navigator at its own content container and, on
 * a fresh start only, opens the screen named by the DIALOG_START_ACTION argument. In onPause it
 * hands navigation back to the host activity. In onStop it locks itself and clears the reference,
 * and once the child stack empties the dialog is dismissed.
 */
package com.dorsatix.android.layers

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.extensions.views.LockableScrollView
import com.dorsatix.android.medsestry.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.core.content.ContextCompat
import app.orders.BasketFormScreen
import app.orders.PayScreen
import app.orders.ProductAccessoriesScreen
import app.resources.ResourceIds
import app.util2.KeyboardPaddingHelper
import app.util2.getContentHeight
import org.kodein.di.generic.instance
import ru.terrakok.cicerone.Router
import java.lang.ref.WeakReference

class BottomDialogFragment : BottomSheetDialogFragment() {
    /**
     * Set again in onViewCreated, so a fragment restored from saved state does not push its start
     * screen a second time.
     */
    private var firstStart = true
    /**
     * Read by the sheet callback to cancel drags while the dialog is locked.
     */
    private var scrollLocked = false
    /**
     * Added by unlockDialog and removed by lockDialog(true), so it is attached only while the
     * dialog is unlocked.
     */
    private val backStackListener = BackStackListener()
    private lateinit var keyboardUtil: KeyboardPaddingHelper
    private val mRouter: Router by App.appContext.instance()

    companion object {
        // Holds this fragment only between onStart and onStop; otherwise get() returns null.
        var instance = WeakReference<BottomDialogFragment>(null)
            private set

        // Renamed for the JVM because the property getter already takes the name getInstance.
        @JvmName("getInstanceRef")
        fun getInstance() = instance
    }

    /**
     * Undoes unlockDialog: tapping outside no longer closes and the sheet stops scrolling and
     * dragging. The key listener and back stack listener are dropped only when virtual is true,
     * and onStop always passes true.
     */
    fun lockDialog(virtual: Boolean) {
        view!!.findViewById<ConstraintLayout>(ResourceIds.dialog_container).setOnClickListener(null)
        if (virtual) {
            dialog?.setOnKeyListener(null)
            childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        }
        dialog?.setCancelable(false)
        view!!.findViewById<LockableScrollView>(ResourceIds.dialog_scroll_view).enableScrolling = false
        scrollLocked = true
    }

    fun setContentBackgroundColor(color: Int = ContextCompat.getColor(requireContext(), R.color.white)) {
        view!!.findViewById<View>(ResourceIds.dialog_content_layout).setBackgroundColor(color)
    }

    fun setHeightPercent(heightPercent: Int) {
        // Integer division comes first, so a 1920 px screen at 75 gives 19 * 75 = 1425 px, not
        // 1440.
        view!!.findViewById<FrameLayout>(ResourceIds.dialog_content_layout).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                        (Resources.getSystem().displayMetrics.heightPixels / 100) *
                                heightPercent).apply {
                    // constrained to the parent
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
    }

    fun updateHeightForOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setHeightPercent(75)
        } else {
            setHeightPercent(90)
        }
    }

    fun unlockDialog() {
        // Restores every listener and flag that lockDialog cleared, and must run after the view
        // exists because it uses view!!.
        view!!.findViewById<ConstraintLayout>(ResourceIds.dialog_container).setOnClickListener { onCloseClick(it) }
        dialog?.setOnKeyListener { di, keyCode, event -> onDialogKey(di, keyCode, event) }
        childFragmentManager.addOnBackStackChangedListener(backStackListener)
        dialog?.setCancelable(true)
        view!!.findViewById<LockableScrollView>(ResourceIds.dialog_scroll_view).enableScrolling = true
        scrollLocked = false
    }

    private fun onCloseClick(view: View) {
        dialog?.dismiss()
    }

    private fun onDialogKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        var result = false
        // Only the key release triggers exit, so one press pops one screen, and the router rather
        // than the dialog decides whether to close.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            mRouter.exit()
            result = true
        }
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to whichever child screen currently fills the content container.
        val fragment =
                childFragmentManager.findFragmentById(R.id.dialog_content_layout)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            BottomSheetDialog(requireContext(), R.style.SheetDialog)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.bottom_dialog_container_base, container, false)
        // Fixes the root height to the activity's content height rather than wrapping its content.
        v.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                activity!!.getContentHeight())
        return v
    }

    override fun onPause() {
        super.onPause()
        // The safe cast gives null when the host is not a ThreeDsHostActivity, and that null is
        // what gets installed.
        App.appNavHolder.setNavigator((activity as? ThreeDsHostActivity)?.createContentFragment())
    }

    override fun onResume() {
        super.onResume()
        val navigator =
                SupportAppNavigator(activity!!, childFragmentManager,
                        R.id.dialog_content_layout)
        App.appNavHolder.setNavigator(navigator)
        if (firstStart) {
            firstStart = false
            val arg = arguments!!
            // Each branch needs its own extras: BASKET_KEY_EXTRA for accessories and order
            // details, and JSON_MODEL_EXTRA for accessories (a Product) and payment (an Order).
            val action = arg.getString("DIALOG_START_ACTION")!!
            when (action) {
                "D_PRODUCT_ACCESSORIES" -> {
                    val product = Gson().fromJson(arg.getString("JSON_MODEL_EXTRA")!!,
                            Product::class.java)
                    val basketKey = arg.getString("BASKET_KEY_EXTRA")!!
                    val screen =
                            app.orders.ProductAccessoriesScreen(product = product, fromBasket = false,
                                    basketKey = basketKey)
                    mRouter.navigateTo(screen)
                }
                "D_ORDER_DETAILS" -> {
                    val basketKey = arg.getString("BASKET_KEY_EXTRA")!!
                    val screen = app.orders.BasketFormScreen(basketKey)
                    mRouter.navigateTo(screen)
                }
                "D_ORDER_PAY" -> {
                    val order = Gson().fromJson(arg.getString("JSON_MODEL_EXTRA")!!,
                            Order::class.java)
                    val screen = app.orders.PayScreen(order)
                    mRouter.navigateTo(screen)
                }
                else -> TODO()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        instance = WeakReference(this)
        unlockDialog()
        // Created on every start and detached in onStop, so it is always paired with the current
        // view.
        keyboardUtil = KeyboardPaddingHelper(activity!!, view!!)
        val dialog = dialog ?: return
        val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Opens fully expanded instead of at the peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING && scrollLocked) {
                    // While locked, any drag start snaps the sheet back to expanded.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // An offset of -1 means the sheet has slid fully hidden, so the fragment is
                // dismissed and not only its window.
                if (slideOffset == -1f) {
                    dismiss()
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        keyboardUtil.detach()
        lockDialog(true)
        instance = WeakReference(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateHeightForOrientation()
        // Runs after the height is set, and overrides the initial true.
        firstStart = savedInstanceState == null
    }

    private inner class BackStackListener : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            // Fires when the router exits the last screen, closing the dialog once no child
            // fragment remains.
            if (childFragmentManager.fragments.size < 1) {
                dismiss()
            }
        }
    }
}
