/*
 * Sends analytics events and user-profile updates to Flurry and Yandex Metrica. Event calls turn
 * their key/value pairs into string maps and hand them to a single background thread, which
 * reports them to both services in the order they were logged. Profile updates are built from
 * typed pairs into one Yandex user profile, tied to the stored user ID, and sent at once on the
 * calling thread. onTransactionPaid joins both paths, logging a payment event and then raising the
 * payment counters on the profile.
 */
package com.dorsatix.android.data.analytics

import android.util.Log
import config.BuildFlags
import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.Crabalytics.Event.transaction_paid
import com.dorsatix.android.data.analytics.Crabalytics.ProfileAttr.*
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.order.Order
import com.flurry.android.FlurryAgent
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.GenderAttribute
import com.yandex.metrica.profile.UserProfile
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors
import org.kodein.di.generic.instance

object Crabalytics {
    /**
     * One worker thread runs queued sends one at a time in submission order, so events reach the
     * services in the order they were logged, away from the caller's thread.
     */
    private val exec = Executors.newSingleThreadExecutor()
    /**
     * Resolved from App.kodein on first use, so the container must be ready before the first
     * profile update.
     */
    private val prefs: IPrefs by App.kodein.instance()

    /**
     * Each constant needs a branch in updateProfileFields to be reported.
     */
    enum class ProfileAttr {
        GENDER,
        BIRTHDAY,
        NOTIFICATIONS_ENABLED,
        PAYED,
        ORDERS_COUNT,
        TRANSACTIONS_COUNT,
        TRANSACTION_SUM,
        WORKPLACE_NAME,
        WORKPLACE_ID,
        SUBSCRIPTIONS_NUM,
        HAS_AVATAR,
    }


    /**
     * Pairs with a null value are skipped; each other value must have the type its branch casts
     * to, or the cast throws. Counter attributes add their value as a delta, so ORDERS_COUNT to 2
     * adds 2.0 to the stored count rather than setting it.
     */
    fun updateProfileFields(vararg attrs: Pair<ProfileAttr, Any?>) {
        // Null-valued pairs still appear in this log line even though they are not sent.
        Log.d("CRABALYTICS", attrs.joinToString { "${it.first}:${it.second}\n" })
        UserProfile.newBuilder().apply {
            attrs
                    .filter { it.second != null }
                    .forEach {
                        when (it.first) {
                            // The string must match a Gender constant name exactly, or valueOf
                            // throws.
                            GENDER -> apply(Attribute.gender()
                                    .withValue(GenderAttribute.Gender.valueOf(it.second as String)))
                            BIRTHDAY -> apply(Attribute.birthDate().withBirthDate(
                                    Calendar.getInstance().apply {
                                        // The value is read as epoch milliseconds.
                                        time = Date(it.second as Long)
                                    }))
                            NOTIFICATIONS_ENABLED -> apply(Attribute.notificationsEnabled()
                                    .withValue(it.second as Boolean))
                            PAYED -> apply(Attribute.customBoolean("payed")
                                    .withValue(it.second as Boolean))
                            ORDERS_COUNT -> apply(Attribute.customCounter("orders_count")
                                    .withDelta((it.second as Int).toDouble()))
                            TRANSACTIONS_COUNT -> apply(Attribute.customCounter("transactions_count")
                                    .withDelta((it.second as Int).toDouble()))
                            TRANSACTION_SUM -> apply(Attribute.customCounter(
                                    "transactions_sum").withDelta(it.second as Double))
                            WORKPLACE_NAME -> apply(Attribute.customString("workplace_name")
                                    .withValue(it.second as String))
                            WORKPLACE_ID -> apply(Attribute.customString("workplace_id")
                                    .withValue(it.second as String))
                            SUBSCRIPTIONS_NUM -> apply(Attribute.customCounter("subscriptions_num")
                                    .withDelta((it.second as Int).toDouble()))
                            HAS_AVATAR -> apply(Attribute.customBoolean(
                                    "has_avatar").withValue(it.second as Boolean))
                        }
                    }
        }.let {
            // The profile ID is set before reporting so the attributes attach to the current user.
            YandexMetrica.setUserProfileID(prefs.USER_ID)
            YandexMetrica.reportUserProfile(it.build())
        }

    }

    /**
     * Null pairs are dropped and values are sent as their toString form; if two pairs share a key,
     * toMap keeps the last one.
     */
    fun logEvent(event: Event, vararg params: Pair<String, Any>?) {
        // Debug builds only log the event locally instead of sending it
        if (BuildFlags.devdebug) {
            Log.d("CRABALYTICS", event.name)
            Log.d("CRABALYTICS", params.filterNotNull().joinToString { "${it.first}:${it.second}\n" })
            return
        }
        // Both services get the same map inside one task, so a slow call to one delays the other
        // and every later event.
        exec.execute {
            val map = params.filterNotNull().map { it.first to it.second.toString() }
            sendEventToFlurry(event, map)
            sendEventToYaMetrika(event, map)
        }
    }

    /**
     * Unlike logEvent, this path has no debug-build branch and always queues a send.
     */
    fun logEndTimedEvent(name: Event, vararg params: Pair<String, Any>) {
        exec.execute {
            val map = params.map { it.first to it.second.toString() }
            sendEndEventToFlurry(name, map)
        }
    }

    /**
     * A null order reports nothing. The helpers' results go straight in as event parameters, and
     * the profile gains one transaction and order.sum added to the running sum.
     */
    fun onTransactionPaid(order: Order?) {
        order ?: return
        val sum = AUtil.getOrderSum(order)
        val providerUID = AUtil.getProviderUID(order.provider)
        val providerName = AUtil.getProviderName(order.provider)
        val orderServiceType = AUtil.getOrderServiceType(order)
        val orderIsDelivery = AUtil.getOrderIsDelivery(order)
        val orderIsPreorder = AUtil.getOrderIsPreorder(order)
        logEvent(
                transaction_paid,
                sum, providerUID, providerName, orderServiceType, orderIsDelivery, orderIsPreorder
        )
        updateProfileFields(
                PAYED to true,
                TRANSACTIONS_COUNT to 1,
                TRANSACTION_SUM to order.sum
        )
    }

    private fun sendEndEventToFlurry(event: Event, list: List<Pair<String, String>>) {
        FlurryAgent.endTimedEvent(event.name, list.toMap())
    }

    private fun sendEventToFlurry(event: Event, list: List<Pair<String, String>>) {
        FlurryAgent.logEvent(event.name, list.toMap())
    }

    private fun sendEventToYaMetrika(event: Event, list: List<Pair<String, String>>) {
        YandexMetrica.reportEvent(event.name, list.toMap())
    }


    /**
     * Constant names are sent verbatim as event names to both services, so renaming one changes
     * what the dashboards receive.
     */
    enum class Event {
        auth,
        reg,
        place_check_in,
        provider_check_in,
        event_check_in,
        staff_community_request,
        community_check_out,
        subscribe_on_place_wall,
        subscribe_on_provider_wall,
        subscribe_on_staff_wall,
        unsubscribe_on_wall,
        subscribe_on_place_news,
        subscribe_on_provider_news,
        subscribe_on_staff_news,
        unsubscribe_on_news,
        subscribe_on_user,
        unsubscribe_on_user,
        transaction_paid,
        order_action,
        post_view,
        post_open,
        post_repost,
        push_open,
        basket_add,
        basket_canceled,
        community_contacts_show,
        community_contact_click,
        location_change,
        screen,
        chat_private_send,
        chat_private_open,
        chat_private_push_open,
        chat_group_open,
        chat_group_send,
        chat_group_push_open
    }
}
