/*
 * Stand-in for the KARTE SDK's user identification (named identity.UserIdentifier by the app's
 * code), which no registry serves. No KARTE server is reachable here: it keeps the user id and
 * logs it.
 */
package identity

import android.content.Context
import android.util.Log

object UserIdentifier {
    /** The last identified user, or null. */
    @JvmStatic
    var userId: String? = null
        private set

    @JvmStatic
    fun identify(context: Context?, userId: String) {
        this.userId = userId
        Log.d("KarteIdentify", "identify: $userId")
    }
}
