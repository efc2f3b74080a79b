/*
 * The contract that EventBus uses to filter and notify listeners.
 */
package com.dorsatix.android.layers

interface EventSubscriber {
    fun onAction()
    fun onActionWithParams(params: Map<EventBus.EventParam, Any>)
    fun getActions(): List<EventBus.EventAction>
    fun isIgnored(): Boolean
}
