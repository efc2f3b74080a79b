/*
 * Keeps a formatted phone number and its digits only, e.g. "+1 (555) 010-2000" becomes
 * "15550102000".
 */
package com.dorsatix.android.data.model

class PhoneNumber(val formattedNumber: String) {
    val number: String = formattedNumber.replace("\\D".toRegex(), "")
}
