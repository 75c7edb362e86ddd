package app.qr

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.ApplyResultRegistResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse
import mc.m_2

/**
 * Members returning m_2 produce responses through that type; the others return plain values
 * directly.
 */
interface SettingRepository {

    fun observeFlag(): b_2<Boolean>
    fun hasKey(key: String): Boolean
    fun remove(key: String)
    fun isExpired(key: String): Boolean
    fun reset()
    fun isLoggedIn(): Boolean
    fun getSettingLoginStatus(): m_2<SettingLoginStatusResponse>
    fun getReceiptNumber(): m_2<ReceiptNumberResponse>
    fun clearSettings()
    fun isRegistered(): Boolean
    fun getApplyResult(): m_2<ApplyResultRegistResponse>
    fun hasFlag(key: String): Boolean
    /**
     * String results here are non-null by type, so callers never receive null for a key.
     */
    fun getStoredString(key: String): String
    fun saveFlag(key: String, value: Boolean)
    fun isPermissionRequested(key: String): Boolean
    fun getStoredValue(): String
    fun isSet(key: String): Boolean
    fun loadString(key: String): String
    fun isFeatureEnabled(): Boolean
}
