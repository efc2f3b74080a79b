/*
 * Keeps a content view's bottom padding equal to the height the soft keyboard covers, by listening
 * for global layouts of the activity's decor view. The listener is registered in init, only on
 * KitKat and later. detach nulls both views, after which each layout callback returns at once. The
 * companion functions hide or show the keyboard through InputMethodManager.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class KeyboardPaddingHelper(act: Activity, contentView: View?) {

    private var decorView : View? = act.window.decorView
    private var contentView : View? = contentView

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener(::adjustPadding)

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }
    }

    fun detach() {
        decorView = null
        contentView = null
    }

    // Pads the content view by the height the soft keyboard covers
    private fun adjustPadding() {
        val decorView = this.decorView ?: return
        val contentView = this.contentView ?: return
        val r = Rect()
        decorView.getWindowVisibleDisplayFrame(r)
        // Screen height minus the bottom of the visible frame: for example, 1920 px with a visible
        // bottom of 1100 gives 820 px of padding.
        val height = decorView.context.resources.displayMetrics.heightPixels - r.bottom
        if (height != 0) {
            // Writing only changed values avoids requesting another layout, which would fire this
            // listener again; setPadding also zeroes left, top and right.
            if (contentView.paddingBottom != height) {
                contentView.setPadding(0, 0, 0, height)
            }
        } else {
            if (contentView.paddingBottom != 0) {
                contentView.setPadding(0, 0, 0, 0)
            }
        }
    }

    companion object KeyboardHelper {
        fun hideKeyboard(activity: Activity, view: View?) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            val currentFocus = activity.currentFocus
            // Hides from the focused view's window and drops its focus, then also hides from the
            // given view's window; a null view skips that second step.
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                currentFocus.clearFocus()
            }
            (view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view!!.windowToken, 0)
        }

        fun showKeyboard(activityContext: Context, editText: EditText) {
            val imm = activityContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_IMPLICIT marks the request as not explicitly asked for by the user.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)

        }
    }
}
