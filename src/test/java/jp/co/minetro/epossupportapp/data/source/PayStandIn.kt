package jp.co.minetro.epossupportapp.data.source

import standin.ApiStandInRule

/** Starts the API stand-in (stubs/server) for the payment tests and logs its first member in. */
object PayStandIn {
    fun start() = ApiStandInRule.start()

    fun stop() = ApiStandInRule.stop()

    /** Logs taro0101 in and stores the issued session where the app's data sources read it. */
    fun login(): LocalRepository {
        ApiStandInRule.prepare()
        return ApiStandInRule.login()
    }
}
