/*
 * Builds a service order request from the form data, then adds under the given field id the second
 * part of what BasketRegistry builds for that basket key and field.
 */
package com.dorsatix.android.data.crabapi.products

import app.products.BasketRegistry
import com.dorsatix.android.data.crabapi.communityservices.CreateServiceOrderRequest

@Suppress("UNCHECKED_CAST")
class CreateProductOrderRequest(fieldId: String, data: Map<String, Any?>, basketKey: String) :
    CreateServiceOrderRequest(data as Map<String, Any>) {
    init {
        put(fieldId, BasketRegistry.buildModels(basketKey, fieldId).second)
    }
}
