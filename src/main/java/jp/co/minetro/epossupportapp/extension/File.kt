/*
 * Reads a whole file and returns its bytes as one Base64 string with no line breaks, using nested
 * streams that are each closed by use.
 */
package jp.co.minetro.epossupportapp.extension

import android.util.Base64
import android.util.Base64OutputStream

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

fun File.encodeImageToBase64(): String =
    FileInputStream(this).use {
        ByteArrayOutputStream().use { outputStream ->
            Base64OutputStream(outputStream, Base64.NO_WRAP).use { base64FilterStream ->
                it.copyTo(base64FilterStream)
            }
            // The Base64 stream has already been closed by its use block, which writes out the
            // final encoded bytes, so the buffer now holds the complete text.
            outputStream.toString()
        }
    }
