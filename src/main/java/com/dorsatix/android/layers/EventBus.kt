/*
 * Relays named app events to registered subscribers, kept in one shared list in registration
 * order. Each notify call picks the subscribers whose getActions() contains the action and whose
 * isIgnored() is false, then calls them in order. Filtering first builds a new list, so a
 * subscriber may unsubscribe during delivery without breaking the loop.
 */
package com.dorsatix.android.layers

import kotlin.reflect.KClass

object EventBus {
    val instance get() = this

    enum class EventAction {
        CURRENT_PLACE_UPDATED,
        PRODUCTS_IN_BASKET_UPDATED,
        ORDER_STATUS_CHANGED,
        ORDER_BASKET_CHANGED,
        TASK_PUSH_RECEIVED,
        ORDER_PUSH_RECEIVED,
        POST_PUSH_RECEIVED,
        COMMUNITY_STATUS_CHANGED,
        FEED_SUBSCRIPTION_CHANGED,
        PROFILE_CHANGED,
        PROFILE_SUBSCRIPTION_CHANGED,
        POST_CREATED,
        POST_UPDATED,
        POST_REPOSTED,
        POST_DELETED,
        DIALOG_LIST_UPDATED,
        PUSH_CHAT_MESSAGE_RECEIVED,
        CHAT_NOTIFICATIONS_COUNT_UPDATED
    }

    enum class EventParam(val type: KClass<*>) {
        CHAT_ID(String::class)
    }

    private val subscribers = arrayListOf<EventSubscriber>()

    /**
     * The list is not checked for duplicates, so subscribing twice means two calls per event.
     * Unsubscribe removes one occurrence each time.
     */
    fun subscribe(subscriber: EventSubscriber) = subscribers.add(subscriber)

    fun notifyWithParams(action: EventAction, params: Map<EventParam, Any>) {
        params.forEach {
            // the param type is compared with the expected one, the result is not enforced
            it.value::class == it.key.type
        }
        subscribers.filter { it.getActions().contains(action) }
                .filter { !it.isIgnored() }
                .forEach { it.onActionWithParams(params) }
    }

    fun notifyAction(action: EventAction) {
        subscribers.filter { it.getActions().contains(action) }
                .filter { !it.isIgnored() }
                .forEach { it.onAction() }
    }

    fun notifyAllActions() {
        // A subscriber listening to three actions gets onAction three times here, once per action.
        EventAction.values().forEach {
            notifyAction(it)
        }
    }

    fun unsubscribe(subscriber: EventSubscriber) = subscribers.remove(subscriber)
}
