/*
 * A HashMap that starts as a copy of fields, so later changes to fields do not reach it.
 */
package com.dorsatix.android.data.crabapi.orders

class SubmitOrderActionRequest(fields: Map<String, Any?>) : HashMap<String, Any?>() {
    init {
        putAll(fields)
    }
}
