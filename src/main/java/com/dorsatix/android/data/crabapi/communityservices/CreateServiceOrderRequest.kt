/*
 * Copies the order field map into a new HashMap when constructed.
 */
package com.dorsatix.android.data.crabapi.communityservices

open class CreateServiceOrderRequest(fields: Map<String, Any>): HashMap<String, Any>(){
    init {
        putAll(fields)
    }
}
