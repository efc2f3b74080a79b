/*
 * Builds the Android views for a form of server-defined fields and updates them after picks,
 * uploads or errors. renderFields creates one input per field, tagged with its field id. It writes
 * typed text, checkbox and date values straight into the caller's map. Tree, address and basket
 * picks go to screens that answer through the callback interfaces. The show* functions find an
 * input again by its tag and refresh it, and cache keeps display text and basket keys so a
 * re-render shows the same state. All of this state lives in the companion object, so every form
 * shares it.
 */
package fields.presenter

import androidx.appcompat.widget.AppCompatEditText
import app.resources.ResourceIds
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.google.android.material.textfield.TextInputLayout
import org.kodein.di.TypeReference
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import app.navigation.screens.PlaceTreeScreen
import app.navigation.screens.SelectAddressScreen
import app.navigation.screens.TreeLevelStep
import app.orders.BasketScreen
import app.picker.DateTimePicker
import app.products.Basket
import app.products.BasketKeyProvider
import app.products.BasketRegistry
import app.router.AnalyticsRouter
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.data.model.place.Address
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.additionalfields.ImageSquare
import com.google.gson.Gson
import org.kodein.di.TT
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.text.SimpleDateFormat
import java.util.Locale

class FieldSelection {

    /**
     * Focus listener for one text input. Gaining focus clears the error on the edit inside this
     * layout; losing focus does nothing.
     */
    private class ClearErrorOnFocus(private val layout: TextInputLayout) : (Boolean) -> Unit {
        fun onFocusChanged(hasFocus: Boolean) {
            if (hasFocus) {
                // The lookup is scoped to this layout, so the id that every input shares still
                // finds the right edit.
                layout.findViewById<AppCompatEditText>(ResourceIds.app_text_layout).error = null
            }
        }

        override fun invoke(hasFocus: Boolean) {
            onFocusChanged(hasFocus)
        }
    }

    /**
     * Type reference that the companion's photoApi passes to Kodein to get an IPhotoApi.
     */
    class FieldsPhotoApiType : TypeReference<IPhotoApi>()

    /**
     * Orders fields by ascending sort. renderFields uses it in a stable sort, so fields with equal
     * sort keep their array order.
     */
    class SortComparator<T> : Comparator<Field> {
        override fun compare(left: Field, right: Field): Int {
            return compareValues(left.sort, right.sort)
        }
    }

    /**
     * Reports a tree level picked for a LIST or PLACE field: the id to store and the name to show.
     */
    interface FieldSelectedCallback {
        fun onLevelSelected(fieldId: String, levelId: String, levelName: String)
    }

    /**
     * Reports an address chosen for an ADDRESS field, and meta added later to the address already
     * stored.
     */
    interface AddressSelectCallback {
        fun onGeoSelected(fieldId: String, geo: GeoCodeMock, output: Boolean, metaType: String? = null)
        fun onGeoMetaAdded(fieldId: String, type: GeoMeta.GeoMetaType, payload: String?)
    }

    /**
     * Reports that the basket behind basketKey changed for the field.
     */
    interface BasketSelectedCallback {
        fun onBasketSelected(fieldId: String, basketKey: String)
    }

    class GeoMeta {
        enum class GeoMetaType
    }

    /**
     * What a tree screen needs to list one level of a LIST or PLACE field and report the pick.
     */
    class Arguments(
        val fieldId: String,
        val ownerId: String,
        val parentId: String?,
        val parentName: String?,
        val providerId: String?,
        val callback: FieldSelectedCallback,
        val isGroup: Boolean
    )

    /**
     * Shared by every form and screen in the process.
     */
    companion object {

        /**
         * Resolved from Kodein the first time an image link is needed.
         */
        private val photoApi: IPhotoApi by lazy { App.kodein.direct.Instance(TT(FieldsPhotoApiType()), null) }

        /**
         * Per field id: the text a picker field shows (level name, address, date) or, for a
         * basket field, the key of its basket. Kept across view recreation; screens clear it
         * when they go.
         */
        val cache = HashMap<String, String>()

        /**
         * Replaces the layout's children with one input per field, in field sort order, showing
         * the values already held in [values]. Text inputs and pickers write into [values];
         * tree, address and basket pickers report through the listeners.
         */
        fun <F> renderFields(
            fields: Array<Field>,
            fieldsLayout: ViewGroup,
            values: MutableMap<String, in Any>,
            fragment: F,
            ownerId: String,
            organization: Provider?,
            clickListener: FieldSelectedCallback,
            fieldValueSelectListener: AddressSelectCallback,
            setAsyncListener: BasketSelectedCallback
        ) where F : Fragment, F : View.OnClickListener {
            // Clearing first lets the function run again on the same layout without doubling the
            // inputs. The show* lookups take the first view with a given tag, so only one view per
            // field id may remain.
            fieldsLayout.removeAllViews()
            // Sorts a copy. The caller's array, which validation walks, keeps its order.
            fields.sortedWith(SortComparator<Field>()).forEach { field ->
                val fieldId = field.fieldId
                val ctx = fieldsLayout.context
                // A value the server or the presenter put into the field starts as the entered one.
                if (field.type != Field.Type.BASKET && values[fieldId] == null) field.value?.let { values[fieldId] = it }
                when (field.type) {
                    Field.Type.IMAGE -> {
                        // An image field shows its title above an ImageSquare tagged with the
                        // field id; upload progress and errors are later shown on that square.
                        val layout = LinearLayout(ctx)
                        layout.orientation = LinearLayout.VERTICAL
                        layout.addView(TextView(ctx).apply { text = field.title })
                        val square = ImageSquare(ctx)
                        square.id = View.generateViewId()
                        square.tag = fieldId
                        layout.addView(square)
                        // A stored String is an uploaded image id and shows that image; anything
                        // else shows the add button. Taps on either go to the fragment's onClick.
                        val imageId = values[fieldId] as? String
                        if (imageId != null) square.showImage(photoApi.getImageLink(imageId), fragment)
                        else square.showAddButton(fragment)
                        fieldsLayout.addView(layout)
                    }
                    Field.Type.BOOLEAN -> {
                        val box = AppCompatCheckBox(ctx)
                        box.text = field.title
                        box.tag = fieldId
                        // Saved state is off, so Android's restore doesn't overwrite the check
                        // state taken from values.
                        box.isSaveEnabled = false
                        // The checked state is set before the listener is attached, so rendering
                        // writes nothing back. After that, each toggle stores "1" or "0", the same
                        // encoding the presenter's validation defaults to.
                        box.isChecked = values[fieldId] == "1"
                        box.setOnCheckedChangeListener { _, checked -> values[fieldId] = if (checked) "1" else "0" }
                        fieldsLayout.addView(box)
                    }
                    Field.Type.STRING, Field.Type.TEXT, Field.Type.PHONE, Field.Type.INTEGER, Field.Type.DOUBLE -> {
                        val edit = addInput(field, fieldsLayout)
                        // TEXT allows several lines, INTEGER accepts a sign, and DOUBLE accepts a
                        // sign and a decimal point.
                        edit.inputType = when (field.type) {
                            Field.Type.TEXT -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            Field.Type.PHONE -> InputType.TYPE_CLASS_PHONE
                            Field.Type.INTEGER -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                            Field.Type.DOUBLE -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                            else -> InputType.TYPE_CLASS_TEXT
                        }
                        // The text is filled in before the watcher is attached, so a non-string
                        // value such as a number keeps its type until the user edits. Each edit
                        // then stores the whole text as a String. Clearing the field leaves "",
                        // which validation treats as empty.
                        values[fieldId]?.let { edit.setText(it.toString()) }
                        edit.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                            override fun afterTextChanged(s: Editable?) {
                                values[fieldId] = s.toString()
                            }
                        })
                    }
                    Field.Type.LIST, Field.Type.PLACE -> {
                        val edit = addPicker(field, fieldsLayout)
                        // Only the cache supplies the shown text, here the name stored by
                        // showLevelSelected; the entry in values is not displayed.
                        edit.setText(cache[fieldId])
                        edit.setOnClickListener {
                            // Opens the top level of the tree, with no parent id, the field title
                            // as parent name and the organisation's id if there is one. The pick
                            // comes back through clickListener.
                            val arguments = Arguments(fieldId, ownerId, null, field.title,
                                organization?.id, clickListener, false)
                            router().navigateTo(
                                if (field.type == Field.Type.LIST) TreeLevelStep(arguments)
                                else PlaceTreeScreen(arguments))
                        }
                    }
                    Field.Type.ADDRESS -> {
                        val edit = addPicker(field, fieldsLayout)
                        // Cached text wins. Otherwise a GeoCodeMock is shown as "text,
                        // description", and a String is read by Gson as Address JSON and its title
                        // shown.
                        edit.setText(cache[fieldId] ?: when (val geo = values[fieldId]) {
                            is GeoCodeMock -> listOf(geo.text, geo.description()).joinToString(", ")
                            is String -> Gson().fromJson(geo, Address::class.java).title
                            else -> null
                        })
                        edit.setOnClickListener {
                            // The chosen address comes back through fieldValueSelectListener.
                            router().navigateTo(SelectAddressScreen(fieldId, fieldValueSelectListener, false, false))
                        }
                    }
                    Field.Type.DATE, Field.Type.DATETIME, Field.Type.TIME -> {
                        val edit = addPicker(field, fieldsLayout)
                        // Shows the cached text or else the stored value. A newly picked value is
                        // formatted with the pattern below in the device's default locale.
                        edit.setText(cache[fieldId] ?: values[fieldId]?.toString())
                        val format = when (field.type) {
                            Field.Type.DATE -> "yyyy-MM-dd"
                            Field.Type.TIME -> "HH:mm"
                            else -> "yyyy-MM-dd HH:mm"
                        }
                        edit.setOnClickListener {
                            DateTimePicker.Builder(ctx)
                                .setTitle(field.title)
                                .setDateListener { date ->
                                    val text = SimpleDateFormat(format, Locale.getDefault()).format(date)
                                    // The same formatted text is stored as the value, cached for
                                    // redraws and shown.
                                    values[fieldId] = text
                                    cache[fieldId] = text
                                    edit.setText(text)
                                }
                                .show()
                        }
                    }
                    Field.Type.BASKET -> {
                        // The key is looked up in this order: the cached key, then the fragment's
                        // own key if it provides one, then a new basket for the organisation,
                        // filled from the stored value or else the field's default. With none of
                        // these, the key is null.
                        val basketKey = cache[fieldId] ?: if (fragment is BasketKeyProvider) fragment.basketKey
                        else organization?.let { provider ->
                            val basket = Basket(provider)
                            (values[fieldId] ?: field.value)?.let { value ->
                                Gson().fromJson(Gson().toJson(value), Array<Product>::class.java)
                                    .forEach { basket.add(it) }
                            }
                            // This registers a new basket on every render that reaches it. Caching
                            // the key below makes later renders reuse this basket.
                            BasketRegistry.register(basket, BasketRegistry.BasketSource.FIELD_GENERATOR)
                            basket.getKey()
                        }
                        val edit = addPicker(field, fieldsLayout)
                        // An existing order's action form carries the order, whose basket the basket screen saves.
                        val orderId = fragment.arguments?.getString("JSON_MODEL_EXTRA")?.let { Gson().fromJson(it, Order::class.java).id }
                        // With no key, the picker stays empty and does nothing on tap.
                        if (basketKey != null) {
                            cache[fieldId] = basketKey
                            edit.setText(BasketRegistry.getBasket(basketKey).formatTotal())
                            edit.setOnClickListener {
                                // The basket screen reports changes through setAsyncListener.
                                router().navigateTo(BasketScreen(basketKey, fieldId, setAsyncListener, orderId))
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        /**
         * Looked up from Kodein on every call.
         */
        private fun router(): AnalyticsRouter = App.kodein.direct.instance()

        /**
         * Builds a text input with the field title as hint, tags it with the field id and appends
         * it to the form.
         */
        private fun addInput(field: Field, fieldsLayout: ViewGroup): AppCompatEditText {
            val layout = TextInputLayout(fieldsLayout.context)
            layout.hint = field.title
            val edit = AppCompatEditText(layout.context)
            // Every input gets this same id. ClearErrorOnFocus finds the edit by this id within
            // its own layout, while form-wide lookups use the tag.
            edit.id = ResourceIds.app_text_layout
            edit.tag = field.fieldId
            // State saving is off, so Android restores no text into it; the text comes only from
            // values or the cache.
            edit.isSaveEnabled = false
            layout.addView(edit)
            val clearError = ClearErrorOnFocus(layout)
            edit.setOnFocusChangeListener { _, hasFocus -> clearError(hasFocus) }
            fieldsLayout.addView(layout)
            return edit
        }

        /**
         * A read-only input that acts as a button: it takes no focus, shows no cursor and ignores
         * keys, so a tap reaches the click listener. Because it never gains focus, its error is
         * cleared by showLevelSelected, not by ClearErrorOnFocus.
         */
        private fun addPicker(field: Field, fieldsLayout: ViewGroup): AppCompatEditText {
            val edit = addInput(field, fieldsLayout)
            edit.isFocusable = false
            edit.isCursorVisible = false
            edit.keyListener = null
            return edit
        }

        /**
         * Marks the first view tagged with the field id. An image gets its error state and a text
         * input or picker gets the code's message; a checkbox or a missing view shows nothing.
         */
        fun showFieldError(view: View?, fieldId: String, error: ErrorResponse.Code, listener: View.OnClickListener) {
            when (val target = view?.findViewWithTag<View>(fieldId)) {
                is ImageSquare -> target.showErrorState(listener)
                is AppCompatEditText -> target.error = error.message
            }
        }

        fun showUploadStarted(view: View?, fieldId: String, listener: View.OnClickListener) {
            // Does nothing when the view is null or has no image square for the field.
            view?.findViewWithTag<ImageSquare>(fieldId)?.showLoading(listener)
        }

        fun showImageUploaded(view: View?, fieldId: String, imageId: String, listener: View.OnClickListener) {
            view?.findViewWithTag<ImageSquare>(fieldId)?.showImage(photoApi.getImageLink(imageId), listener)
        }

        fun showLevelSelected(view: View?, fieldId: String, value: String) {
            // Cached even with no view, so the next renderFields shows the name.
            cache[fieldId] = value
            view?.findViewWithTag<AppCompatEditText>(fieldId)?.let {
                it.setText(value)
                it.error = null
            }
        }

        fun showGeoSelected(view: View?, fieldId: String, value: String, output: Boolean, metaType: String?) {
            // Only the address text is used; output and metaType don't change the display.
            showLevelSelected(view, fieldId, value)
        }

        fun showBasketSelected(view: View?, fieldId: String) {
            // Needs the key that renderFields cached; without it, nothing is refreshed.
            val basketKey = cache[fieldId] ?: return
            view?.findViewWithTag<AppCompatEditText>(fieldId)?.setText(BasketRegistry.getBasket(basketKey).formatTotal())
        }
    }

}
