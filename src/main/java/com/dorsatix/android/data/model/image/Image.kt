/*
 * Image metadata read from JSON: an id with its width and height.
 */
package com.dorsatix.android.data.model.image

import com.google.gson.annotations.SerializedName as c_2

class Image (
        @c_2("id") val id: String,
        @c_2("width") val width: Int,
        @c_2("height") val height: Int
)
