/*
 * Lazily creates one T per holder with double-checked locking; after that, getInstance ignores its
 * argument until clearInstance resets the holder.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

open class SingletonHolderXml<out T: Any, in A>(private var creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun clearInstance() {
        instance = null
    }

    fun getInstance(arg: A, fromUnitTest : Boolean = false): T =
        instance ?: synchronized(this) {
            instance ?: creator(arg).also {
                // Applies only when this call creates an ApiClient.
                if (fromUnitTest && it is ApiClient) {
                    it.fromUnitTest = fromUnitTest
                }
                instance = it
            }
        }
}
