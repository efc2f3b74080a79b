/*
 * Pairs a URL with a title, as a plain holder without behaviour.
 */
package com.dorsatix.android.data.model.place

class Static(
    val url: String,
    val title: String
)
