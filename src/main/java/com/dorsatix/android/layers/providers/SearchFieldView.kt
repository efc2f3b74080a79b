/*
 * Search field that styles itself in code and reports the query through a debounce. setupView sets
 * the initial text and layout params, then attaches a DebouncedTextWatcher that calls onChanged
 * only for settled input. The watcher keeps the time of the last change and one pending coroutine
 * job. Quick successive edits cancel and restart that job, so only the latest state is reported.
 */
package com.dorsatix.android.layers.providers

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import com.dorsatix.android.medsestry.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util2.dpToPx
import app.util2.currentTimeMillis
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.verticalPadding

class SearchFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        id = R.id.providers_search_field_id
        backgroundColorResource = R.color.white
        hint = context.getString(R.string.providers_query_search_hint)
        textSize = 16F
        singleLine = true
        verticalPadding = context.dpToPx(14)
        leftPadding = context.dpToPx(16)
        rightPadding = context.dpToPx(16)
        compoundDrawablePadding = context.dpToPx(12)
        isFocusableInTouchMode = true
        setTextIsSelectable(true)
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_magnifer_for_search_line, 0, 0, 0)
    }

    /**
     * The text is set before the watcher is attached, so the initial query is not reported. Each
     * call attaches one more watcher.
     */
    fun setupView(query: String?, layoutParams: ViewGroup.LayoutParams, onChanged: (String) -> Unit) {
        setText(query)
        this.layoutParams = layoutParams
        this.addTextChangedListener(DebouncedTextWatcher(onChanged))
    }

    class DebouncedTextWatcher(val onChanged: (String) -> Unit) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Time of the most recent handled change; it stays 0 until the first edit.
         */
        private var lastChangeTime: Long = 0L

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * At most one pending re-check is kept; a new edit cancels it.
         */
        private var debounceJob: Job? = null

        /**
         * Example: typing "abcdef" 100 ms after the previous edit schedules a re-check that
         * reports "abcdef" later. Clearing the field with no recent edit reports "" at once.
         */
        override fun afterTextChanged(s: Editable) {
            // Rapid edits and queries of 1..4 characters are re-checked after a delay instead of being reported
            if ((lastChangeTime >= currentTimeMillis() - 200 ||
                        s.toString().length in 1..4)
            ) {
                debounceJob?.cancel()
                // Runs on the main thread, so the re-check reads the Editable and calls onChanged
                // on the UI thread.
                debounceJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(200)
                    // Re-enters with the same Editable after 200 ms. By then lastChangeTime is at
                    // least 200 ms old, so a stable long query or an empty one is reported. A
                    // query of 1..4 characters is not re-checked and is not reported.
                    if (s.toString().length !in 1..4) afterTextChanged(s)
                }
                lastChangeTime = currentTimeMillis()
            } else {
                // Reports right away and cancels any pending re-check so it cannot report an older
                // state afterwards.
                onChanged.invoke(s.toString())
                debounceJob?.cancel()
                lastChangeTime = currentTimeMillis()
            }
        }
    }
}
