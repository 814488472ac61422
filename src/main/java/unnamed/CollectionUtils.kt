/*
 * Collection helpers that the USB code calls from Java, handed on to Kotlin's standard library.
 */
package unnamed

/**
 * Joins the transformed bytes with [separator]. [defaultMask] is the mask of the arguments left
 * at their defaults (30: prefix, postfix, limit and truncated), as Kotlin's own default call
 * passes it.
 */
fun joinToString(bytes: ByteArray, separator: String, transform: HexFormatter, defaultMask: Int): String =
  bytes.joinToString(separator, transform = transform)

fun <T> sortedWith(items: Iterable<T>, comparator: Comparator<in T>): List<T> = items.sortedWith(comparator)
