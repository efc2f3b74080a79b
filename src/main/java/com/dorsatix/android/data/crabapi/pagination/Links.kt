/*
 * Pagination links: the current page, and the next page if present.
 */
package com.dorsatix.android.data.crabapi.pagination

import com.google.gson.annotations.SerializedName

class Links(
    @SerializedName("self")
    val self: Link,
    @SerializedName("next")
    val next: Link? = null
)
