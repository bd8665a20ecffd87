/*
 * Copies a stream into a file, closing both the stream and the file.
 */
package ua.com.eldera.shop.util.ext

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

fun InputStream.copyToFile(file: File) {
    use { input -> FileOutputStream(file).use { output -> input.copyTo(output) } }
}
