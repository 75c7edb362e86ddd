/*
 * Reads the tutorial screen's data from a LocalRepository: session, auto-login and device values,
 * the tutorial URL settings from common startup data, and the webview service id from version
 * info. toGoldDiv is read once when the object is built, so later changes to home init data do not
 * affect getTutorialUrl. getTutorialUrl uses toGoldDiv to choose between two URL fields of
 * getUrl's result.
 */
package togold.tutorial

import jp.co.minetro.epossupportapp.data.model.ToGoldTutorial
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class ToGoldTutorialRepository(private val repository: LocalRepository) : ToGoldTutorialSource {

    private val toGoldDiv = repository
        .homeInitData
        .toGoldJudgmentInfo
        ?.toGoldInfo
        ?.toGoldDiv

    override fun getSessionId3(): String? {
        return repository.loginInfo.sessionId
    }

    override fun getAutoLoginDivision(): String? {
        return repository.autoLoginDivision
    }

    override fun getDeviceUUID(): String? {
        return repository.deviceUUID
    }

    override fun getUrl(): ToGoldTutorial? {
        return repository
            .commonStartupData
            .generalMenuMaster
            ?.toGold
            ?.toGoldTutorial
    }

    override fun getEposwebviewSvid(): String? {
        return repository
            .getVersionInfoAcquisition()
            .versionMstInfo
            ?.eposwebviewSvid
    }

    override fun getTutorialUrl(): String? {
        // When toGoldDiv is "20" or "30", the second URL's readValue is returned. Any other value,
        // including null when a link in the chain is missing, falls through to the third.
        return if (toGoldDiv == "20" || toGoldDiv == "30") {
            getUrl()?.toGoldTutorialUrl2?.readValue
        } else {
            getUrl()?.toGoldTutorialUrl3?.readValue
        }
    }

    override fun isLoginWithBiometricSuccess(): Boolean {
        return repository.isLoginWithBiometricSuccess()
    }

    companion object
}
