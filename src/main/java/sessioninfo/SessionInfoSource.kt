/*
 * Abstracts where the customer number, device UUID and nullable session id come from.
 */
package sessioninfo

interface SessionInfoSource {
    fun getScrambledCustomerNum(): String
    fun getDeviceUuid(): String
    fun getSessionId(): String?
}
