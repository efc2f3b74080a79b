/*
 * Models an order that Gson builds from the JSON keys named in the @SerializedName annotations,
 * and derives display and payment values from it. The creation time arrives as epoch seconds and
 * the deadline as text in DATE_FORMAT; both are turned into epoch milliseconds on each read. Money
 * values are formatted with the currency short title of the provider, which is reached through
 * service. Every member that goes through provider, including equals and hashCode, throws if
 * service or its organization is null. equals and hashCode are written by hand so that array
 * fields compare by content and only some fields count.
 */
package com.dorsatix.android.data.model.order

import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.orders.OrderState
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.model.place.Organization
import com.dorsatix.android.data.model.place.Place
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.data.model.service.ServiceLevel
import com.google.gson.annotations.SerializedName
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

data class Order(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?,
    @SerializedName("service") val service: ServiceLevel?,
    @SerializedName("created_at") val createdDateSeconds: Int,
    @SerializedName("deadline") private val deadline: String?,
    @SerializedName("code") val orderNumber: String,
    @SerializedName("place") val place: Place?,
    @SerializedName("executor") val executorOrg: Organization,
    @SerializedName("executorUser") val executor: Profile?,
    @SerializedName("courierUser") val courierUser: Profile?,
    @SerializedName("customer") val customer: Organization?,
    @SerializedName("customerUser") val customerUser: Profile?,
    @SerializedName("fieldsData") val fields: Array<Field>,
    @SerializedName("status") val status: Status,
    @SerializedName("sum_total") val sumTotal: Double,
    @SerializedName("sum") val sum: Double,
    @SerializedName("sum_old") val sumOld: Double?,
    @SerializedName("payed") val isPaid: Boolean,
    @SerializedName("test") val test: Boolean,
    @SerializedName("delivery") val delivery: Boolean,
    @SerializedName("sum_payed") val sumPaid: Double,
    @SerializedName("history") val history: Array<HistoryItem>?,
    @SerializedName("receipts") val receipts: Array<String>?,
    @SerializedName("state") val state: OrderState?,
    @SerializedName("reviewCustomer") val customerReview: Review?,
    @SerializedName("reviewExecutor") val executorReview: Review?,
    @SerializedName("snippet") val snippet: Snippet,
    @SerializedName("deleted") val deleted: Boolean = false
) : PaginationItem {

    // Scales seconds to milliseconds: a value of 1000 gives 1000000.
    val createdDateMillis: Long
        get() = TimeUnit.SECONDS.toMillis(createdDateSeconds.toLong())
    // Parses the deadline again on every read and returns null only when deadline is null. Text
    // that does not match DATE_FORMAT makes parse throw a ParseException.
    val deadlineDate: Long?
        get() = deadline?.let {
            val parser: DateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
            // The zone is looked up by the default zone's id, so the deadline text is read as
            // local wall-clock time.
            parser.timeZone = TimeZone.getTimeZone(TimeZone.getDefault().id)
            parser.parse(it).time
        }
    // Uses !! on both service and its organization, so this throws when either one is missing.
    val provider: Provider
        get() = service!!.organization!!

    // Rounds to a whole number before adding the currency. For example, 149.6 gives "150" followed
    // by a space and the short title. Halves round up, so 2.5 gives 3. A null sum gives null
    // without touching provider.
    private fun processSum(sum: Double?): String? = sum?.let {
        "${it.roundToInt()} ${provider.currency!!.shortTitle}"
    }

    // The input here is never null, so processSum returns a string and the !! cannot fail. The
    // same holds for sum and sumPaid. Only printableSumOld can return null, when sumOld is absent.
    fun printableSumTotal() = processSum(sumTotal)!!
    fun printableSum() = processSum(sum)!!
    fun printableSumOld() = processSum(sumOld)
    fun printableSumPaid() = processSum(sumPaid)!!
    // Returns the test key when the test flag is true and the live key otherwise. Throws if the
    // provider has no contractServiceAgreement.
    val cloudPublicKey: String?
        get() {
            return if (test) provider.contractServiceAgreement!!.cloudPKTest else provider.contractServiceAgreement!!.cloudPK
        }

    data class HistoryItem(
        @SerializedName("start_at") val date: String,
        @SerializedName("status") val status: Status,
        @SerializedName("comment") val comment: String?
    )

    data class Status(val code: StatusCode, val title: String) {
        enum class StatusCode {
            NEW, ACCEPTED, REJECTED, DONE
        }
    }

    data class Review(
        @SerializedName("rate") val rate: Int,
        @SerializedName("comment") val comment: String,
        @SerializedName("author") val author: Profile
    )

    data class Snippet(@SerializedName("data") val data: Data) {

        data class Data(
            @SerializedName("title") val title: String,
            @SerializedName("tags") val tags: List<String>,
            @SerializedName("profile") val profile: Boolean,
            @SerializedName("description") private val description: String?,
            @SerializedName("attributes") val attributes: List<Attribute>
        ) {
            /**
             * A description holding the literal text "null" is treated the same as a missing one.
             */
            fun description() = if (description != "null") description else null

            data class Attribute(
                @SerializedName("title") private val rawTitle: String?,
                @SerializedName("value") val value: String
            ) {
                val title: String?
                    get() = if (rawTitle != "null") rawTitle else null

                /**
                 * Prints rawTitle, so a title stored as the text "null" shows as written rather
                 * than as absent.
                 */
                override fun toString(): String = "Attribute(title=$rawTitle, value=$value)"
            }
        }
    }

    // Only id, service, creation time, order number, place, provider, executor, customerUser,
    // fields, status, sumTotal, history and the two reviews are compared. Two orders that differ
    // only in, say, isPaid or title are therefore equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Order

        if (id != other.id) return false
        if (service != other.service) return false
        if (createdDateSeconds != other.createdDateSeconds) return false
        if (orderNumber != other.orderNumber) return false
        if (place != other.place) return false
        if (provider != other.provider) return false
        if (executor != other.executor) return false
        if (customerUser != other.customerUser) return false
        if (!fields.contentEquals(other.fields)) return false
        if (status != other.status) return false
        if (sumTotal != other.sumTotal) return false
        // Compares history by content. Two null histories count as equal, while null against
        // non-null does not.
        if (history != null) {
            if (other.history == null) return false
            if (!history.contentEquals(other.history)) return false
        } else if (other.history != null) return false
        if (customerReview != other.customerReview) return false
        if (executorReview != other.executorReview) return false

        return true
    }

    // Uses the same fields as equals, so equal orders hash alike. Null members add 0, and the
    // arrays hash by content.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (service?.hashCode() ?: 0)
        result = 31 * result + createdDateSeconds
        result = 31 * result + orderNumber.hashCode()
        result = 31 * result + (place?.hashCode() ?: 0)
        result = 31 * result + provider.hashCode()
        result = 31 * result + (executor?.hashCode() ?: 0)
        result = 31 * result + (customerUser?.hashCode() ?: 0)
        result = 31 * result + fields.contentHashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + sumTotal.hashCode()
        result = 31 * result + (history?.contentHashCode() ?: 0)
        result = 31 * result + (customerReview?.hashCode() ?: 0)
        result = 31 * result + (executorReview?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * The pattern deadlineDate uses to parse the deadline text.
         */
        const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }
}
