package jp.co.minetro.epossupportapp.ui.login

import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import java.io.File

/** Starts stubs/server/ApiStandIn.java on a free port once and points ApiClient at it (for the login and tutorial tests). */
object StandInServer {
    private var server: Process? = null

    fun start() {
        if (server == null) {
            var root = File(System.getProperty("user.dir")).absoluteFile
            while (!File(root, "stubs/server/ApiStandIn.java").exists()) root = root.parentFile
            val java = File(System.getProperty("java.home"), "bin/java").path
            server = ProcessBuilder(java, "stubs/server/ApiStandIn.java", "0").directory(root).start()
            val url = server!!.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
            System.setProperty(ApiClient.STAND_IN_URL_PROPERTY, url)
            Runtime.getRuntime().addShutdownHook(Thread { server?.destroy() })
        }
        ApiClient.clearInstance()
    }
}
