/*
 * Decides opt-out status: a process-wide override wins, otherwise the stored "opt_out" value
 * applies, falling back to the config default.
 */
package app.privacy

import lb.AppConfig
import app.preferences.KeyValueStore

class OptOutManager(
    private val config: AppConfig,
    private val repository: KeyValueStore
) {

    companion object {
        /**
         * Shared by all instances and never reset back to false.
         */
        private var optOutOverride = false

        fun optOut() {
            optOutOverride = true
        }
    }

    val isOptedOut: Boolean get() {
        if(optOutOverride) {
            return true
        }

        val optOut = repository.get("opt_out", config.optOutDefault())
        return optOut
    }
}
