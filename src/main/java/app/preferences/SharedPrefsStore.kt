/*
 * Stores typed values in a private SharedPreferences file. `put` picks the editor method from the
 * value's runtime type, and `get` picks the getter from the default's runtime type. Unsupported
 * types are ignored by `put` and make `get` return the default.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsStore(
    context: Context,
    appKey: String,
    namespace: String = ""
) : KeyValueStore {

    /**
     * `namespace` and `appKey` are joined with no separator. For example, namespace "a" with
     * appKey "bc" opens the same file as "ab" with "c".
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "io.karte.android.tracker.Data_$namespace$appKey", Context.MODE_PRIVATE
    )

    @Suppress("UNCHECKED_CAST")
    override fun <T> put(key: String, value: T) {
        val editor = prefs.edit()
        // `is String?` also matches null, so a null value goes to `putString` with null.
        when (value) {
            is String? -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            // SharedPreferences has no double type, so doubles are kept as floats
            is Double -> editor.putFloat(key, value.toFloat())
            is Boolean -> editor.putBoolean(key, value)
            else -> {}
        }
        // `apply` queues the write and returns before it reaches disk.
        editor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: String, defaultValue: T): T = with(prefs) {
        // A null default also takes the `getString` branch. If the stored value has a different
        // type than the default, SharedPreferences throws ClassCastException.
        when (defaultValue) {
            is String? -> getString(key, defaultValue) as T
            is Int -> getInt(key, defaultValue) as T
            is Long -> getLong(key, defaultValue) as T
            is Float -> getFloat(key, defaultValue) as T
            is Double -> getFloat(key, defaultValue.toFloat()) as T
            is Boolean -> getBoolean(key, defaultValue) as T
            else -> defaultValue
        }
    }
}
