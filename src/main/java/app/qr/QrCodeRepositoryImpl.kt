/*
 * Implements SettingRepository for a QR-code join flow on top of local storage and the login and
 * EPOS remote repositories. Scanned QR URLs are checked against master-data rules (allowed domain,
 * file name, key parameter, required keys). Their campaign parameters are stored, and join URLs
 * are built with the device UUID added. The receipt-number and apply-result calls push true to a
 * shared subject on subscribe and false when they end, so observers can track loading. Failing
 * result codes clear the stored AppsFlyer data through reset.
 */
package app.qr

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import android.net.Uri
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.response.ApplyResultRegistResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse
import jp.co.minetro.epossupportapp.extension.addParamsQueryWithUrl
import jp.co.minetro.epossupportapp.extension.getFileName
import jp.co.minetro.epossupportapp.extension.getKeyParameters

class QrCodeRepositoryImpl(
        private val localRepository: LocalRepository,
        private val loginRepository: LoginRepository,
        private val eposRepository: EposRepository
): SettingRepository {

    /**
     * A PublishSubject delivers only to current subscribers, so an observer that subscribes after
     * a request has started misses its true event.
     */
    private val resultSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    override fun observeFlag(): PublishSubject<Boolean> {
        return resultSubject
    }

    override fun getStoredValue(): String? {
        return localRepository.getCommonStartupData()?.generalMaster?.appInformation?.appName?.readValue
    }

    override fun clearSettings() {
        // Mutates the loaded status object and then writes that same instance back, so the flag
        // change is persisted.
        localRepository.loginStatusAcquisition.apply {
            this.joiningFlag = true
            localRepository.saveLoginStatusAcquisition(this)
        }
    }

    /**
     * The fourth argument is always sent empty; the other values fall back to empty strings when
     * unset.
     */
    override fun getReceiptNumber(): Single<ReceiptNumberResponse> {
        return eposRepository.getReceiptNumber(
                localRepository.getDeviceUUID(),
                localRepository.appFlyerAdSet  ?:"",
                localRepository.getAppFlyerAD() ?: "",
                ""
        ).doOnSubscribe {
            resultSubject.onNext(true)
        }
        .doOnSuccess {
            // Only the success code stores the scrambled number; any other code, and any error
            // below, clears the stored AppsFlyer data.
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                localRepository.saveScrumbleReceptionNumber(it.scrumbleReceptionNumber ?: "")
            } else {
                reset()
            }
        }
        .doOnError {
            reset()
        }
        .doFinally {
            // doFinally runs after success, error or disposal, so the loading flag is reset in
            // every case.
            resultSubject.onNext(false)
        }

    }

    override fun isLoggedIn(): Boolean {
        // A null campaign compares unequal, so this returns false when nothing is stored.
        return localRepository.getAppFlyerACampaign() == "digitalQR"
    }

    override fun isRegistered(): Boolean {
        return localRepository.getAppFlyerACampaign() == "eKYC"
    }

    override fun getSettingLoginStatus(): Single<SettingLoginStatusResponse> {
        return loginRepository.settingLoginStatusQRCode(
                localRepository.getDeviceUUID(),
                localRepository.androidSecureId,
                true
        )
    }

    override fun isFeatureEnabled(): Boolean {

        // Returns true only when both the target block and the ad set are present and the ad set
        // equals one of the five target values. A missing ad set makes the inner let yield null,
        // which falls through to the elvis return false.
        localRepository.getCommonStartupData()?.generalMaster?.joinSCodeTarget?.let { sCodeTarget ->
            localRepository.appFlyerAdSet?.let { aid ->
                if (aid == sCodeTarget.sCodeTargetNojima?.readValue || aid == sCodeTarget.sCodeTargetKeyuka?.readValue ||
                    aid == sCodeTarget.sCodeTargetNishikawa?.readValue || aid == sCodeTarget.sCodeTargetMonte?.readValue ||
                    aid == sCodeTarget.sCodeTargetSurugaya?.readValue) {
                    return true
                } else {
                    return false
                }
            }
        } ?: return false
    }

    override fun saveFlag(permission: String, value: Boolean) {
        localRepository.savePermissionRequest(permission, value)
    }

    override fun isPermissionRequested(permission: String): Boolean {
        return localRepository.isPermissionRequested(permission)
    }
    override fun reset() {
        localRepository.removeAppsFlyerData()
    }

    override fun getStoredString(qrResult: String): String {
        return qrResult.addParamsQueryWithUrl(
                mutableMapOf(
                "uuid" to localRepository.getDeviceUUID()
                )
        )
    }

    override fun hasKey(qrResult: String): Boolean {
        // When no key is configured, the trimmed parameter never equals null, so this returns
        // false.
        val key = localRepository.getCommonStartupData()?.generalMaster?.joinQRCode?.allowedUrlParam?.readValue
        return qrResult.getKeyParameters().any { url ->
            url.orEmpty().trim() == key
        }
    }

    /**
     * Unlike getReceiptNumber, only the FAILURE code triggers reset, while other codes and errors
     * leave the stored data in place.
     */
    override fun getApplyResult(): Single<ApplyResultRegistResponse> {
        return loginRepository.applyResultRegist(
                localRepository.getDeviceUUID(),
                localRepository.appFlyerAdSet ?: "",
                localRepository.appFlyerTieupParm ?: ""
        )
                .doOnSubscribe {
                    resultSubject.onNext(true)
                }
                .doFinally {
                    resultSubject.onNext(false)
                }
                .doOnSuccess {
                    if (it.resultCode == ApiResultStatus.FAILURE.code) {
                        reset()
                    }
                }
    }

    /**
     * When Uri finds no query, for example with "af_ad=x&af_adset=y" and no "?", this falls back
     * to splitting on "&". Each pair splits at its first "=", so "k=a=b" gives k to "a=b". Pairs
     * without "=" are skipped, and later duplicates overwrite earlier ones.
     */
    private fun parseQueryParameters(url: String): HashMap<String, String> {
        val result = HashMap<String, String>()
        val uri = Uri.parse(url)
        val queryKeys = uri.queryParameterNames

        if (queryKeys.isEmpty()) {
            for (keyPair in url.split("&")) {
                val index = keyPair.indexOf("=")
                if (index < 0) continue
                val key = keyPair.substring(0, index)
                val value = keyPair.substring(index + 1)
                result[key] = value
            }
        } else {
            for (key in queryKeys) {
                uri.getQueryParameter(key)?.let { value ->
                    result[key] = value
                } ?: kotlin.run {
                    // A name whose value reads back as null is still recorded, with an empty
                    // string.
                    result[key] = ""
                }
            }
        }

        return result
    }

    /**
     * Every comma-separated key must appear as a plain substring anywhere in the QR text. For
     * "af_ad,af_adset", both substrings are required. Keys are not trimmed, so "a, b" searches for
     * " b". A blank or missing setting passes.
     */
    override fun isSet(qrResult: String): Boolean {
        val string = localRepository.getCommonStartupData()?.generalMaster?.joinQRCode?.keyAsNonOrganic?.readValue

        if (string.isNullOrBlank()) {
            return true
        }

        val keysArray = string.split(",")
        if (keysArray.isNotEmpty()) {
            for (key in keysArray) {
               if (!qrResult.contains(key)) {
                   return false
               }
            }

            return true
        }
        return true
    }

    override fun hasFlag(qrResult: String): Boolean {
        val string = localRepository.getCommonStartupData()?.generalMaster?.joinQRCode?.allowedDomain?.readValue
        string?.let {
            val host = Uri.parse(qrResult.trim()).host ?: return false
            // The setting may be a full URL or a bare host: with "example.com", Uri finds no host,
            // so the trimmed text itself is used.
            val allowedHost = (Uri.parse(it.trim()).host ?: it.trim()).trimEnd('/')
            if (allowedHost.isEmpty()) {
                return false
            }
            // Matching ignores case and covers the exact host or a subdomain. With "example.com",
            // "shop.example.com" passes but "badexample.com" does not, because of the leading dot.
            return host.equals(allowedHost, true) || host.endsWith(".$allowedHost", true)
        } ?: return false
    }

    override fun loadString(qrResult: String): String? {
        val url = localRepository.getCommonStartupData()?.generalMaster?.loginUrl?.eposNetNonOrganicJoinUrl?.readValue
        val parameters = parseQueryParameters(qrResult)
        // Renames the scanned af_adset to b and af_ad to s, with missing values sent as empty
        // strings.
        val params = mutableMapOf(
                "b" to (parameters["af_adset"] ?: ""),
                "s" to (parameters["af_ad"] ?: ""),
                "uuid" to localRepository.getDeviceUUID(),
                "a" to ApiService.CORE_API_VERSION
        )
        // Returns null when no join URL is configured, whatever the QR contents.
        url?.let {
            return url.addParamsQueryWithUrl(params)
        } ?: return null
    }

    override fun isExpired(qrResult: String): Boolean {
        val fileName = localRepository.getCommonStartupData()?.generalMaster?.joinQRCode?.allowedUrlFileName?.readValue
        // Compares only the file-name part of the QR URL with the configured name.
        return qrResult.getFileName() == fileName
    }

    override fun remove(url: String) {
        val uri = Uri.parse(url)

        // Missing query values are saved as empty strings, and the campaign comes from the short
        // parameter c.
        val result = mutableMapOf<String, Any>()
        result["campaign"] = uri.getQueryParameter("c") ?: ""
        result["af_ad"] = uri.getQueryParameter("af_ad") ?: ""
        result["af_adset"] = uri.getQueryParameter("af_adset") ?: ""
        result["af_status"] = uri.getQueryParameter("af_status") ?: ""
        result["af_sub1"] = uri.getQueryParameter("af_sub1") ?: ""
        result["af_sub2"] = uri.getQueryParameter("af_sub2") ?: ""
        result["af_sub3"] = uri.getQueryParameter("af_sub3") ?: ""
        result["af_sub4"] = uri.getQueryParameter("af_sub4") ?: ""
        result["tieup_parm"] = uri.getQueryParameter("tieup_parm") ?: ""

        localRepository.saveAppsFlyerData(result)
    }
}
