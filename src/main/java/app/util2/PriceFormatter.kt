/*
 * Turns server dates, timestamps, durations, prices and distances into display strings for the UI.
 * Server dates pass through parseServerDate, which feeds the day-month, full-date and age
 * formatters; today and getYesterdayDate produce strings in that same year-month-day form. Most
 * methods take strings, plurals and colours from the application context held by App.INSTANCE,
 * while formatTimeLeft and formatDistance use a Context from the caller. Each call builds its own
 * SimpleDateFormat, so the calls share no formatter state.
 */
package app.util2

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan

import androidx.core.content.ContextCompat

import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R

import app.numeric.NumericFormatter

import org.joda.time.LocalDate
import org.joda.time.Years

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object PriceFormatter {
    /**
     * These are millisecond thresholds for formatRelativeTime: a minute is 60,000, an hour
     * 3,600,000, half a day 43,200,000, a day 86,400,000 and two days 172,800,000.
     */
    private val MINUTE_MILLIS = 1 * 1000 * 60
    private val HOUR_MILLIS = MINUTE_MILLIS * 60
    private val HALF_DAY_MILLIS = HOUR_MILLIS * 12
    private val DAY_MILLIS = HALF_DAY_MILLIS * 2
    private val TWO_DAYS_MILLIS = DAY_MILLIS * 2

    /**
     * A string with three dash-separated parts is read as year-month-day, and anything else as
     * month-day, which SimpleDateFormat places in 1970. Unparseable input throws ParseException,
     * and the result is local midnight in the default time zone.
     */
    fun parseServerDate(serverDate: String): Long =
        if (serverDate.split("-").size == 3) SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(serverDate)!!.time
        else SimpleDateFormat("MM-dd", Locale.getDefault()).parse(serverDate)!!.time

    fun formatDayMonth(serverDate: String): String {
        val date = Date(parseServerDate(serverDate))
        return SimpleDateFormat("dd MMMM", Locale.getDefault()).format(date)
    }

    fun format(serverDate: String): String =
        SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(Date(parseServerDate(serverDate)))

    fun formatRelativeTime(timestamp: Long): String {
        var timestamp = timestamp
        // Values under 10,000,000,000 are taken as seconds and scaled to milliseconds, so
        // 1,500,000,000 becomes 1,500,000,000,000.
        if (timestamp < 10000000000L) {
            timestamp *= 1000
        }

        val diff = System.currentTimeMillis() - timestamp

        val context = App.INSTANCE.contextOrFail
        when {
            // A timestamp in the future is shown as now.
            diff < 0 -> return context.getString(R.string.time_now)
            diff < MINUTE_MILLIS -> return context.getString(R.string.les_minute_ago)
            diff < HOUR_MILLIS -> {
                // Counts whole minutes by integer division, so a gap of 150,000 ms gives 2
                // minutes.
                val value = (diff / 60 / 1000).toInt()
                val quantity = context.resources.getQuantityString(R.plurals.plurals_minutes, value, value)
                return String.format(Locale.getDefault(), context.getString(R.string.s_ago), quantity)
            }
            diff < HALF_DAY_MILLIS -> {
                // A gap of 5,400,000 ms gives 1 hour, and gaps of twelve hours or more move on to
                // the day check.
                val value = (diff / 60 / 60 / 1000).toInt()
                val quantity = context.resources.getQuantityString(R.plurals.plurals_hours, value, value)
                return String.format(Locale.getDefault(), context.getString(R.string.s_ago), quantity)
            }
            diff < TWO_DAYS_MILLIS -> {
                val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
                // Compares the day of year of now with that of the timestamp to choose today or
                // yesterday. When neither matches, control falls through to the plain date below.
                val cal = Calendar.getInstance()
                val today = cal.get(Calendar.DAY_OF_YEAR)
                cal.timeInMillis = timestamp
                val modified = cal.get(Calendar.DAY_OF_YEAR)
                if (today == modified) {
                    return String.format(Locale.getDefault(), context.getString(R.string.today_at), formatter.format(Date(timestamp)))
                } else if (today == modified + 1) {
                    return String.format(Locale.getDefault(), context.getString(R.string.yesterday_at), formatter.format(Date(timestamp)))
                }
            }
        }

        // Older or unmatched timestamps show the day and the month name in Russian, whatever the
        // default locale is.
        val formatter = SimpleDateFormat("dd MMMM", Locale("ru"))

        return formatter.format(Date(timestamp))
    }

    /**
     * Null gives null, and 1 or less, negatives included, gives instantly. Larger values are cut
     * to whole units: 90 gives 1 hour, and 3000 gives 2 days, since 3000 / 60 = 50 and 50 / 24 =
     * 2.
     */
    fun formatDurationMinutes(minutes: Int?) = when {
        minutes == null -> null
        minutes <= 1 -> {
            App.INSTANCE.contextOrFail.getString(R.string.instantly)
        }
        minutes < 60 -> {
            val format = App.INSTANCE.contextOrFail.getString(R.string.d_minutes)
            String.format(format, minutes)
        }
        minutes < 1440 -> {
            val format = App.INSTANCE.contextOrFail.getString(R.string.d_hours)
            String.format(format, minutes / 60)
        }
        else -> {
            val format = App.INSTANCE.contextOrFail.getString(R.string.d_days)
            String.format(format, minutes / 60 / 24)
        }
    }

    fun formatPrice(currencyShortName: String,
                    regularPrice: Float?,
                    loyltyPrice: Float?,
                    onlyKopecks: Boolean):
            SpannableString {
        // Each price is truncated to a whole number and followed by a space and the currency name,
        // so 149.9 gives 149 plus the currency.
        val kopecks = regularPrice?.toInt()?.toString() + " $currencyShortName"
        val rubles = loyltyPrice?.toInt()?.toString() + " $currencyShortName"
        // With both prices, the regular price comes first, smaller, struck through and in the
        // crossed-out colour. Two spaces and the loyalty price follow, and the promo colour covers
        // those spaces too.
        return if (loyltyPrice != null && regularPrice != null) {
            val itemPriceFormatted = "$kopecks  $rubles"
            val itemPriceAtt = SpannableString(itemPriceFormatted)
            itemPriceAtt.setSpan(RelativeSizeSpan(0.8f), 0, kopecks.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemPriceAtt.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(App.INSTANCE.contextOrFail, R.color.product_list_price_crossed_out)
            ), 0, kopecks.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start join the strikethrough.
            itemPriceAtt.setSpan(StrikethroughSpan(), 0, kopecks.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            itemPriceAtt.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(App.INSTANCE.contextOrFail, R.color.product_list_price_promo)
            ), kopecks.length, itemPriceAtt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemPriceAtt
        } else if (regularPrice != null && regularPrice > 0 && onlyKopecks) {
            val itemPriceFormatted = "$kopecks"
            val itemPriceAttandic = SpannableString(itemPriceFormatted)
            itemPriceAttandic
        } else if (regularPrice != null && regularPrice > 0) {
            val from_price_string = App.INSTANCE.contextOrFail.getString(R.string.from_price)
            val itemPriceFormatted = String.format(from_price_string, regularPrice.toInt().toString(), currencyShortName)
            val itemPriceAttandic = SpannableString(itemPriceFormatted)
            itemPriceAttandic
        } else {
            // Any other case, such as no prices or a regular price of zero or below, yields an
            // empty string.
            SpannableString("")
        }
    }

    /**
     * Gives the current local date in the year-month-day form that parseServerDate accepts.
     */
    fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(LocalDate.now().toDate())

    /**
     * Full years from the server birth date to today, e.g. "34 years".
     */
    fun formatAge(birthDate: String): String {
        // A month-day birth date parses into 1970, so its years are counted from 1970.
        val years = Years.yearsBetween(LocalDate(parseServerDate(birthDate)), LocalDate.now()).years
        return App.INSTANCE.contextOrFail.resources.getQuantityString(R.plurals.plurals_years, years, years)
    }

    fun getYesterdayDate(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val data = LocalDate.now().minusDays(1).toDate()
        return sdf.format(data)
    }

    fun formatTimeLeft(context: Context, expirationAt: Long): String {
        // The method works on the absolute gap and puts "- " in front when the expiry has passed.
        var leftTime = expirationAt - System.currentTimeMillis()

        val hour = TimeUnit.HOURS.toMillis(1)
        val min = TimeUnit.MINUTES.toMillis(1)
        val day = TimeUnit.DAYS.toMillis(1)
        var result = ""

        if (leftTime < 0) {
            result += "- "
            leftTime = -leftTime
        }

        // The comparisons are strict, so exactly one day, 86,400,000 ms, shows as 24 hours. For
        // 93,900,000 ms the steps give 1 day, 2 hours and 5 minutes, and each part is followed by
        // a space.
        if (leftTime > day) {
            val format = context.getString(R.string.s_days)
            val days = leftTime / day
            result += String.format(format, days.toString()) + " "
            leftTime -= days * day
        }

        if (leftTime > hour) {
            val format = context.getString(R.string.s_hours)
            val hours = leftTime / hour
            result += String.format(format, hours.toString()) + " "
            leftTime -= hours * hour
        }

        if (leftTime > min) {
            val format = context.getString(R.string.s_minutes)
            val minutes = leftTime / min
            result += String.format(format, minutes.toString()) + " "
        }

        // A sign with no unit after it means the expiry passed at most a minute ago, and that is
        // shown as expired.
        if (result == "- ") {
            result = context.getString(R.string.expired)
        }

        // An empty result means at most one minute remains, 60,000 ms included.
        return if (result.isEmpty()) {
            context.getString(R.string.less_then_minute)
        } else {
            result
        }
    }

    fun formatDistance(context: Context, distance: Float): String =
        if (distance < 1000) {
            context.getString(R.string.meters_abbr).let { suffix ->
                NumericFormatter.format(distance) + " $suffix"
            }
        } else {
            val format = DecimalFormat("#.#")
            context.getString(R.string.kilometers_abbr).let { suffix ->
                format.format(distance / 1000) + " $suffix"
            }
        }
}
