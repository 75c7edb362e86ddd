/*
 * Typed key-value storage contract, implemented over SharedPreferences by SharedPrefsStore.
 */
package app.preferences

interface KeyValueStore {
    fun <T> put(key: String, value: T)

    fun <T> get(key: String, defaultValue: T): T
}
