/*
 * Stream copying that the USB code calls from Java, handed on to Kotlin's standard library.
 */
package unnamed

import java.io.InputStream
import java.io.OutputStream

fun copyTo(input: InputStream, output: OutputStream, bufferSize: Int): Long = input.copyTo(output, bufferSize)
