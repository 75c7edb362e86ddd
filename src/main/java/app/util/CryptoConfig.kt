package app.util

import android.content.Context
import android.util.Base64
import jp.co.minetro.epossupportapp.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.security.SecureRandom

/**
 * Shared cryptography configuration — manages encryption keys,
 * initialization vectors, and user identifiers.
 */
object CryptoConfig {

    var userIdEncrypted: String = ""
        private set

    fun setUserIdEncrypted(userIdEncryptEd: String) {
        userIdEncrypted = userIdEncryptEd
    }

    private var appContext: Context? = null

    /**
     * This must be called before either read method.
     */
    fun setContext(context: Context) {
        appContext = context
    }

    /**
     * Reads a raw resource as characters, dropping the first and last line
     * when both are "-----" armor lines.
     */
    @Throws(IOException::class)
    fun readRawResourceChars(rawId: Int = R.raw.prod): CharArray {
        // With no context set, inputStream is null and the InputStreamReader constructor throws a
        // NullPointerException.
        val inputStream = appContext?.resources?.openRawResource(rawId)
        val reader = BufferedReader(InputStreamReader(inputStream))
        val lines = ArrayList<String>()
        reader.use {
            var line = reader.readLine()
            while (line != null) {
                lines.add(line)
                line = reader.readLine()
            }
        }
        // Armor lines are removed only when there are at least two lines and both the first and
        // the last start with "-----"; a single line is kept.
        if (lines.size > 1 && lines[0].startsWith("-----") && lines[lines.size - 1].startsWith("-----")) {
            lines.removeAt(0)
            lines.removeAt(lines.size - 1)
        }
        // Lines are joined with no separator, so all line breaks are dropped.
        val sb = StringBuilder()
        for (content in lines) {
            sb.append(content)
        }
        return sb.toString().toCharArray()
    }

    /**
     * Reads a raw resource as UTF-8 bytes, dropping the first and last line
     * when both are "-----" armor lines.
     */
    fun readRawResourceBytes(rawId: Int = R.raw.prod): ByteArray {
        val inputStream = appContext?.resources?.openRawResource(rawId)
        val reader = BufferedReader(InputStreamReader(inputStream))
        val lines = ArrayList<String>()
        reader.use {
            var line = reader.readLine()
            while (line != null) {
                lines.add(line)
                line = reader.readLine()
            }
        }
        if (lines.size > 1 && lines[0].startsWith("-----") && lines[lines.size - 1].startsWith("-----")) {
            lines.removeAt(0)
            lines.removeAt(lines.size - 1)
        }
        val sb = StringBuilder()
        for (content in lines) {
            sb.append(content)
        }
        return sb.toString().toByteArray(Charsets.UTF_8)
    }

    /** The AES key of the locally stored values (see String.encrypt/decrypt). */
    fun userIdEncrypted(): ByteArray? = readRawResourceBytes()

    fun getRawText(rawId: Int): String = String(readRawResourceChars(rawId))

    fun getZipPassword(): CharArray = readRawResourceChars()

    private var initVector: String = ""

    /**
     * Encodes the platform-default bytes of the current IV; this is an empty string before
     * generation or after clearInitVector.
     */
    val encodedInitVector: String
        get() = Base64.encodeToString(initVector.toByteArray(), Base64.NO_WRAP)

    private fun generateRandomString(): String {
        // There are 62 alphanumeric characters; 16 picks give a 16-character string, which is 16
        // bytes when encoded.
        val allowedChars = CharArray(26) { 'a' + it } +
            CharArray(26) { 'A' + it } +
            CharArray(10) { '0' + it }
        val random = SecureRandom()
        return (1..16).map { allowedChars[random.nextInt(allowedChars.size)] }.joinToString("")
    }

    /**
     * Generates a new initialization vector and notifies the caller via callback.
     *
     * @param onGenerateInitializationVector callback invoked with the generated IV
     */
    fun generateInitVector(onGenerateInitializationVector: (String) -> Unit) {
        // The IV is kept so encodedInitVector matches the value the callback receives until it is
        // cleared or regenerated.
        initVector = generateRandomString()
        onGenerateInitializationVector(initVector)
    }

    fun clearInitVector() {
        initVector = ""
    }
}
