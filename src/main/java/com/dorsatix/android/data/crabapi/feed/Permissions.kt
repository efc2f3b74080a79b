/*
 * Holds a single canWrite flag and has no behavior of its own.
 */
package com.dorsatix.android.data.crabapi.feed

class Permissions(val canWrite: Boolean)
