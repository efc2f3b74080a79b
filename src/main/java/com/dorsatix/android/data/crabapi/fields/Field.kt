/*
 * A form field read by Gson. value is the only mutable property and is typed Any? because its
 * shape depends on type.
 */
package com.dorsatix.android.data.crabapi.fields

import com.google.gson.annotations.SerializedName

class Field(
    @SerializedName("id") val fieldId: String,
    @SerializedName("type") val type: Type,
    @SerializedName("title") val title: String,
    @SerializedName("value") var value: Any?,
    @SerializedName("value_formatted") val valueFormatted: String?,
    @SerializedName("sort") val sort: Int,
    @SerializedName("required") val required: Boolean,
    @SerializedName("context") val context: FieldContext?
) {
    enum class Type {
        STRING, TEXT, LIST, PHONE, PLACE, DATE, DATETIME, TIME, DOUBLE, BOOLEAN, INTEGER, ADDRESS, IMAGE, BASKET
    }

    class FieldContext(@SerializedName("delivery") val delivery: Boolean?) {
        /**
         * A null delivery counts as false, so only an explicit true makes the field visible on
         * delivery.
         */
        fun visibleOnDelivery() = delivery == true
    }
}
