/*
 * Holds onboarding state and reads device and login data from the local repository. A digital-mode
 * switch decides which server-supplied eKYC URL and reception number are used.
 */
package app.onboarding

import io.reactivex.subjects.PublishSubject
import android.net.Uri


import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService

class OnboardingManager(private val localRepository: LocalRepository) {
    private var digitalMode = false

    private val joinStateSubject: PublishSubject<Boolean> = PublishSubject.create()


    fun getDeviceUuid(): String = localRepository.deviceUUID

    fun getDigitalReceptionNumber(): String? = localRepository.scrambleReceptionNumberDigital

    fun getReceptionNumber(): String? = localRepository.scrumbleReceptionNumber

    fun buildEkycUrl(): String {
        // A missing master entry at any level gives an empty base URL, so the query parameters are
        // then appended to an empty string.
        val urlFromServer: String = if (digitalMode) {
            // Digital mode
            localRepository.commonStartupData.generalMaster?.priteRix?.ekycFollowingWeburlFromDigital?.readValue ?: ""
        } else {
            // Normal mode
            localRepository.commonStartupData.generalMaster?.eKYC?.ekycFollowingWeburl?.readValue ?: ""
        }
        return Uri.parse(urlFromServer)
            .buildUpon()
            .appendQueryParameter("scrcptnum", if (digitalMode) getDigitalReceptionNumber() else getReceptionNumber())
            .appendQueryParameter("idconfirmway", "1")
            .appendQueryParameter("appver", ApiService.CORE_API_VERSION)
            .build()
            .toString()
    }

    /**
     * The mode is read only in buildEkycUrl, so set it before building the URL; it starts in
     * normal mode.
     */
    fun setDigitalMode(isDigitalMode: Boolean) {
        this.digitalMode = isDigitalMode
    }

    fun markJoining() {
        // Reads the stored status, changes it and saves it back, so its other fields are kept.
        val status = localRepository.loginStatusAcquisition
        status.joiningFlag = true
        localRepository.saveLoginStatusAcquisition(status)
    }

    fun getJoinStateObservable(): PublishSubject<Boolean> = joinStateSubject

    companion object
}
