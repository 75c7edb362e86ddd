/*
 * Builds a message from the file path, adding " -> other" and ": reason" when present, e.g. "a ->
 * b: denied".
 */
package app.io

import java.io.File

private fun buildMessage(file: File, other: File?, reason: String?): String {
    return StringBuilder(file.toString())
            .apply {
                if (other != null) {
                    append(" -> $other")
                }
                if (reason != null) {
                    append(": $reason")
                }
            }
            .toString()
}
