/*
 * Pairs a string with an integer index, both read-only.
 */
package app.notation

class IndexedText(val string: String, val index: Int)
