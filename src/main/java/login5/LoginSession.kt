/*
 * Declares the login-session contract: a PublishSubject that reports authentication outcomes as
 * Booleans, first-login and biometric state, and two Rx Single calls that update post-login data
 * and change the login ID and password. Callers should subscribe to resultSubject before
 * triggering either Single, since a PublishSubject delivers only the values emitted after
 * subscription.
 */
package login5

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.IDPWUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

interface LoginSession {
    /**
     * 認証結果に関するオブザーバブル
     */
    val resultSubject: PublishSubject<Boolean>

    /**
     * 初回ログインフラグ
     */
    val isFirstLogin: Boolean

    /**
     * 生体認証利用有無ログイン中変更
     */
    fun setBiometricEnabled(enabled: Boolean)

    /**
     * eposNet会員ID変更用URL
     */
    val eposNetIdReregistUrl: String?

    /**
     * 利用開始後情報更新API実行
     */
    fun updateAfterLogin(
        isAutoLogin: Boolean,
        sessionId: String?,
        registedLoginId: String?
    ): Single<UpdateAfterLoginResponse>

    /**
     * ログインIDパスワード更新API実行
     */
    fun updateIdPassword(
        currentLoginSessionId: String,
        userId: String,
        password: String,
        newUserId: String,
        newPassword: String
    ): Single<IDPWUpdateResponse>

    /**
     * 新ログインID/パスワードのバリデーション
     */
    fun validateNewIdpw(currentIdpw: String, newIdpw: String, newIdpwConfirm: String): Boolean

    /**
     * ログイン方法取得
     */
    val loginMethod: String
}
