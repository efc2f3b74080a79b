package fields.presenter

import androidx.appcompat.widget.AppCompatEditText
import app.resources.ResourceIds
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.google.android.material.textfield.TextInputLayout
import org.kodein.di.TypeReference

class FieldSelection {

    /**
     * Implements (Boolean) -> Unit so it can be passed where a focus-change function is expected.
     */
    private class ClearErrorOnFocus(private val layout: TextInputLayout) : (Boolean) -> Unit {
        fun onFocusChanged(hasFocus: Boolean) {
            // Clears the error only on gaining focus; losing focus leaves it.
            if (hasFocus) {
                layout.findViewById<AppCompatEditText>(ResourceIds.app_text_layout).error = null
            }
        }

        override fun invoke(hasFocus: Boolean) {
            onFocusChanged(hasFocus)
        }
    }

    class FieldsPhotoApiType : TypeReference<IPhotoApi>()

    class SortComparator<T> : Comparator<Field> {
        override fun compare(left: Field, right: Field): Int {
            // compareValues sorts null sort values before non-null ones.
            return compareValues(left.sort, right.sort)
        }
    }

}
