/*
 * Supplies session details from the stored login info and device UUID, giving an empty string for
 * a missing scrambled customer number while the session id may stay null.
 */
package sessioninfo

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class LocalSessionInfo(private val localRepository: LocalRepository) :
    SessionInfoSource {
    override fun getScrambledCustomerNum(): String =
        localRepository.getLoginInfo().scrambledCustomerNum.orEmpty()

    override fun getDeviceUuid(): String = localRepository.getDeviceUUID()

    override fun getSessionId(): String? = localRepository.getLoginInfo().sessionId
}
