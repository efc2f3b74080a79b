/*
 * Turns an array of form fields into rows inside a container, keeping the container's first child
 * as a header. renderFields filters and orders the fields, then hands each to addFieldView, which
 * picks a layout by field type. The types it handles become text rows, a tappable address row that
 * opens a map route, a tappable image, or a basket listing grouped products with count and price.
 * Types it does not match add nothing. The photo API is resolved lazily from the app's DI
 * container and shared by image loading and the image viewer.
 */
package fields.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.community.navigation.OpenMapRoute
import app.imageviewer.FullImageViewer
import app.util2.loadGlideUrl
import app.util2.setHtmlText
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.products.ProductModel
import com.dorsatix.android.data.model.place.Address
import com.dorsatix.android.medsestry.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import format.CountFormatter
import org.kodein.di.generic.instance
import ru.terrakok.cicerone.Router

/**
 * Renders dynamic form fields into a container ViewGroup.
 */
object FieldRenderer {

    // ── Internal helpers ──────────────────────────────────────────────────────

    private val photoApi: IPhotoApi by App.appContext.instance()

    // ── Public rendering API ──────────────────────────────────────────────────

    /**
     * Clears the container, re-adds the header (first child), then renders
     * every field whose value is non-null, sorted by [Field.sort].
     */
    fun renderFields(fields: Array<Field>, fieldsLayout: ViewGroup) {
        // Captured before removeAllViews and re-added, so a container holding a header and three
        // old rows ends with the header plus the new rows; an empty container gets no header back.
        val header = if (fieldsLayout.childCount > 0) fieldsLayout.getChildAt(0) else null
        fieldsLayout.removeAllViews()
        header?.let { fieldsLayout.addView(it) }

        // sortedWith is stable, so fields with equal sort values keep their input order.
        fields
            .filter { it.value != null }
            .sortedWith(compareBy { it.sort })
            .forEach { field -> addFieldView(field, fieldsLayout) }
    }

    @SuppressLint("SetTextI18n")
    fun addFieldView(field: Field, fieldsLayout: ViewGroup) {
        val ctx = fieldsLayout.context
        when (field.type) {
            Field.Type.STRING, Field.Type.TEXT -> {
                val item = LayoutInflater.from(ctx)
                    .inflate(R.layout.order_field_text, fieldsLayout, false)
                item.findViewById<TextView>(R.id.title).text = field.title
                // valueFormatted wins; otherwise the raw value is cast to String, which throws if
                // it is some other type.
                item.findViewById<TextView>(R.id.value).setHtmlText(
                    field.valueFormatted ?: field.value as String
                )
                fieldsLayout.addView(item)
            }

            // These types differ only in branch: all share the plain text layout and show
            // valueFormatted, not the raw value.
            Field.Type.LIST, Field.Type.PHONE ->
                addFieldFromResource(field, fieldsLayout, R.layout.order_field_text)

            Field.Type.PLACE ->
                addFieldFromResource(field, fieldsLayout, R.layout.order_field_text)

            Field.Type.DATE,
            Field.Type.DATETIME,
            Field.Type.TIME ->
                addFieldFromResource(field, fieldsLayout, R.layout.order_field_text)

            Field.Type.DOUBLE,
            Field.Type.BOOLEAN ->
                addFieldFromResource(field, fieldsLayout, R.layout.order_field_text)

            Field.Type.INTEGER ->
                addFieldFromResource(field, fieldsLayout, R.layout.order_field_text)

            Field.Type.ADDRESS -> {
                val gson = Gson()
                // The value must be a JSON string that parses into an Address.
                val address = gson.fromJson(field.value as String, Address::class.java)
                val item = LayoutInflater.from(ctx)
                    .inflate(R.layout.order_field_list, fieldsLayout, false)
                item.findViewById<TextView>(R.id.list_title).text = field.title
                item.findViewById<TextView>(R.id.list_text).text = field.valueFormatted
                // The router is resolved from the DI container per address field, on first use.
                val router: Router by App.appContext.instance()
                item.setOnClickListener { openAddress(address, router) }
                fieldsLayout.addView(item)
            }

            Field.Type.IMAGE -> {
                val item = LayoutInflater.from(ctx)
                    .inflate(R.layout.order_field_image, fieldsLayout, false)
                item.findViewById<TextView>(R.id.title).text = field.title
                // The value is taken as the photo id; a non-String value makes the cast null and
                // the !! throw.
                Glide.with(item).loadGlideUrl(
                    photoApi.getImageLink((field.value as? String)!!)
                ).into(item.findViewById<View>(R.id.list_value) as ImageView)
                fieldsLayout.addView(item)
                item.setOnClickListener { openImage(ctx, field) }
            }

            Field.Type.BASKET -> {
                val item = LayoutInflater.from(ctx)
                    .inflate(R.layout.order_field_basket, fieldsLayout, false)
                item.findViewById<TextView>(R.id.basket_title).text = field.title

                // Serializing and re-parsing turns whatever structure value holds into
                // ProductModel objects.
                val json = Gson().toJson(field.value)
                val products = Gson()
                    .fromJson(json, Array<ProductModel>::class.java)

                // groupBy on the item itself merges equal products: three equal entries become one
                // row whose list holds all three.
                products.groupBy { it }.forEach { (_, list) ->
                    val child = LayoutInflater.from(ctx)
                        .inflate(R.layout.order_field_basket_element,
                            item.findViewById<LinearLayout>(R.id.values_layout), false)

                    // Shows the larger of the entry count and the first entry's count: three
                    // entries of count 1 give 3, one entry of count 2.5 gives 2.5.
                    child.findViewById<TextView>(R.id.product_title).text =
                        "${CountFormatter.format(Math.max(list.size.toFloat(), list[0].count))} x ${list[0].title}"
                    // Sums sum() over the group and truncates to an Int; the currency comes from
                    // the last product of the whole basket, not from this group.
                    child.findViewById<TextView>(R.id.price).text =
                        "${list.sumOf { it.sum() }.toInt()} ${products.lastOrNull()?.currencyShortTitle ?: ""}"

                    // Attach part titles if present
                    list[0].parts?.let {
                        // Parts are taken from the first entry of the group only, one title per
                        // line.
                        val partsString = it.joinToString("\n") { part -> part.title }
                        child.findViewById<TextView>(R.id.parts).text = partsString
                    }

                    item.findViewById<LinearLayout>(R.id.values_layout).addView(child)
                }
                fieldsLayout.addView(item)
            }

            else -> {
            }
        }
    }

    /**
     * The given layout must contain both the title and the value text views.
     */
    private fun addFieldFromResource(field: Field, fieldsLayout: ViewGroup, layoutId: Int) {
        val item = LayoutInflater.from(fieldsLayout.context)
            .inflate(layoutId, fieldsLayout, false)
        item.findViewById<TextView>(R.id.title).text = field.title
        item.findViewById<TextView>(R.id.value).text = field.valueFormatted
        fieldsLayout.addView(item)
    }

    // ── Interaction helpers ───────────────────────────────────────────────────

    private fun openAddress(address: Address, router: Router) {
        // Only title and coordinates are carried into the route; the raw data is a fresh empty
        // JSON object.
        val rawAddress = JsonObject()
        router.navigateTo(OpenMapRoute(
            null,
            Address(address.title, rawAddress, address.latitude, address.longitude)
        ))
    }

    private fun openImage(ctx: Context, field: Field) {
        // Shows the single image link built from the field's value, which must be a String.
        FullImageViewer(ctx, listOf(photoApi.getImageLink(field.value as String)))
    }
}
