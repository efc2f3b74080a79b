// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk.crypto.cryptostore.db

import java.security.MessageDigest

/** Lower-case hex SHA-256 of the string's UTF-8 bytes, usable as a file name. */
fun String.hash(): String =
    MessageDigest.getInstance("SHA-256")
        .digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { String.format("%02x", it) }
