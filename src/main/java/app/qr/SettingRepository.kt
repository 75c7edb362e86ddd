/*
 * Declares the settings, flag and login-state operations that callers use without knowing the
 * storage or network behind them.
 */
package app.qr

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.ApplyResultRegistResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse

/**
 * Members returning Single produce responses through that type; the others return plain values
 * directly.
 */
interface SettingRepository {

    /**
     * Subscribers to a PublishSubject receive only values emitted after they subscribe.
     */
    fun observeFlag(): PublishSubject<Boolean>
    fun hasKey(key: String): Boolean
    fun remove(key: String)
    fun isExpired(key: String): Boolean
    fun reset()
    fun isLoggedIn(): Boolean
    fun getSettingLoginStatus(): Single<SettingLoginStatusResponse>
    fun getReceiptNumber(): Single<ReceiptNumberResponse>
    fun clearSettings()
    fun isRegistered(): Boolean
    fun getApplyResult(): Single<ApplyResultRegistResponse>
    fun hasFlag(key: String): Boolean
    /**
     * This method returns a non-null String, while loadString returns a nullable one, so callers
     * must handle a missing key differently.
     */
    fun getStoredString(key: String): String
    fun saveFlag(key: String, value: Boolean)
    fun isPermissionRequested(key: String): Boolean
    /**
     * Unlike the other getters, this one takes no key and may return null.
     */
    fun getStoredValue(): String?
    fun isSet(key: String): Boolean
    fun loadString(key: String): String?
    fun isFeatureEnabled(): Boolean
}
