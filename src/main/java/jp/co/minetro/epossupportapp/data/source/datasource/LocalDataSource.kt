/*
 * Declares the contract for the app's on-device state and local utilities. Most members are
 * synchronous save/get pairs for single values such as flags, ids, cached responses and
 * timestamps. Slower work returns an RxJava Single, so the caller picks the thread and observes
 * failure: gallery listing, image download, file processing, quest archive extraction, bitmap
 * caching and startup saving. A non-null getter return type obliges an implementation to produce a
 * value even when nothing was saved, while a nullable one lets it report absence.
 */
package jp.co.minetro.epossupportapp.data.source.datasource

import android.app.DownloadManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import java.io.File
import java.util.Calendar
import java.util.Date

import jp.co.minetro.epossupportapp.data.model.ChatInfo
import jp.co.minetro.epossupportapp.data.model.CommonErrorData
import jp.co.minetro.epossupportapp.data.model.CommonInfo
import jp.co.minetro.epossupportapp.data.model.CommonStartupData
import jp.co.minetro.epossupportapp.data.model.MineTroInfo
import jp.co.minetro.epossupportapp.data.model.MineTroInfoLocal
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.model.HomeInitJudgment
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo
import jp.co.minetro.epossupportapp.data.model.Picture
import jp.co.minetro.epossupportapp.data.model.QuestData
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckPriteRixResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.EpokkeInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreementConfirmationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginStatusAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.VersionInfoAcquisitionResponse

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Each getter reads what its partner setter wrote, so a save/get pair must agree on storage key
 * and type and be changed together. Some values here have no setter in this interface, such as
 * getLoginMethod, isDeviceSupportFingerPrint and getAndroidSecureId.
 */
interface LocalDataSource {
    /**
     * アプリケーションから取得される最終ログイン日時データを取得する.
     */
    fun getLastLoggedInSuccessTime(): String

    /**
     * 最終ログイン日時を保存する.
     */
    fun saveLastLoggedInSuccessTime(lastLoggedInSuccessTime: String)

    /**
     * アプリケーションから取得される最終起動日時データを取得する.
     */
    fun getLastStartUpSuccessTime(): String

    /**
     * 最終起動日時を保存する.
     */
    fun saveLastStartUpSuccessTime(lastStartUpSuccessTime: String)

    /**
     * ローカルに保存したデータをクリア.
     */
    fun logout()

    /**
     * LoginInfoを保存.
     * @param loginInfo LoginInfo.
     */
    fun saveLoginInfo(loginInfo: LoginInfo)

    /**
     * LoginInfoを取得.
     */
    fun getLoginInfo(): LoginInfo

    /**
     * QuestDataを保存.
     * @param questData QuestData.
     */
    fun saveQuestData(questData: QuestData)

    /**
     * QuestDataを取得.
     */
    fun getQuestData(): QuestData

    /**
     * DeviceUUID を取得.
     */
    fun getDeviceUUID(): String

    /**
     * UUIDを持っているかどうかを確認する.
     */
    fun isExistUUID(): Boolean

    /**
     * Home初期化データを保存.
     * @param homeInitJudgment クラスHomeInit要素。
     */
    fun saveHomeInitData(homeInitJudgment: HomeInitJudgment)

    /**
     * セッションIDを保存.
     * @param sessionId このアプリのセッションID
     */
    fun saveSessionId(sessionId: String)

    /**
     * Home初期化データを取得する
     * @return データ。
     */
    fun getHomeInitData(): HomeInitJudgment

    /**
     * 画像をファイル（ギャラリー）のキャッシュに保存.
     *
     * @param imagePath 　画像パス。
     */
    fun cacheImage(imagePath: String)

    /**
     * シーンを取得.
     */
    fun getScene(): String

    /**
     * シーンを保存.
     *
     * @param scene シーン。
     */
    fun saveScene(scene: String)

    /**
     * ホームの現在タブを設定.
     * @param isHome ホームかどうか。
     */
    fun setHomeCurrentTab(isHome: Boolean)

    /**
     * クエストデータを削除.
     */
    fun clearDataQuest()

    /**
     * The asynchronous counterpart of getPicture. The Single lets the caller choose the scheduler
     * and receive failures, whereas getPicture runs on the calling thread and returns the list
     * directly.
     */
    fun selectPictureGallery(): Single<List<Picture>>

    /**
     * The parameter is named activity, but any Context is accepted.
     */
    fun getPicture(activity: Context): List<Picture>

    /**
     * カード画像ファイルを削除
     */
    fun deleteOnlyCardImage()

    /**
     * クエストをクリアしました。
     *
     * @param questId クエストID
     */
    fun getQuestClearedFlag(questId: String): Boolean

    /**
     * クエストクリアをマーク付け
     *
     * @param questId クエストID
     */
    fun saveQuestClearedFlag(questId: String)

    /**
     * 一時ファイルを取得.
     */
    fun createTempImageFile(): String?

    fun setLogin(isLogin: Boolean)

    fun isHomeBasic(): Boolean

    /**
     * Reports the state written by setLogin.
     */
    fun isLoggedIn(): Boolean

    fun saveWelroVioAgreementConfirmation(response: WelroVioAgreementConfirmationResponse)

    /**
     * The return is nullable, so callers must handle the case where
     * saveWelroVioAgreementConfirmation was never called. The setter itself takes a non-null
     * response.
     */
    fun getWelroVioAgreementConfirmation(): WelroVioAgreementConfirmationResponse?
    /**
     * Save the CommonErrorData object
     */
    fun saveCommonErrorData(commonErrorData: CommonErrorData)

    /**
     * Retrieve the CommonErrorData object
     */
    fun getCommonErrorData(): CommonErrorData?

    fun checkOptionalUpdateIgnoreFlag()

    /**
     * Unlike the other setters, this returns Single<Unit>, so a caller can chain follow-up work on
     * the save's completion. The value is read back synchronously through
     * getOptionalUpdateIgnoreFlag.
     */
    fun saveOptionalUpdateIgnoreFlag(optionalUpdateFlag: Boolean): Single<Unit>

    fun getOptionalUpdateIgnoreFlag(): Boolean

    /**
     * Both sides are nullable: saveCustomerName accepts null and getCustomerName may return it.
     */
    fun getCustomerName(): String?
    fun saveCustomerName(customerName: String?): Unit
    fun getBadgeStatus(): Boolean

    /**
     * Writes the value read by getBadgeStatus. The parameter is named lorlevioBadgeFlag, unlike
     * the method.
     */
    fun saveBadgeStatus(lorlevioBadgeFlag: Boolean)

    fun getJudgementNewItem(): Boolean

    fun saveJudgementNewItem(judgementNewItem: Boolean)

    /**
     * 保存noticeData
     */
    fun saveEPOSWebNotification(epsCardInfos: List<MineTroInfo>)

    /**
     * 取得noticeData
     */
    fun getEPSWebNotification(): List<MineTroInfoLocal>

    /**
     * Takes a titleId although the method names refer to a menu id. updateReadFlagByMenuId writes
     * the flag this reads.
     */
    fun findReadFlagByMenuId(titleId: String): Boolean

    /**
     * The default true is declared in the interface, so a call through LocalDataSource without the
     * second argument marks the entry as read. Overriding implementations inherit that default and
     * cannot redeclare it.
     */
    fun updateReadFlagByMenuId(titleId: String, newReadFlag: Boolean = true)

    /**
     * App flyer scanner
     */
    fun removeAppsFlyerData()

    /**
     * App flyer scanner
     */
    fun saveAppsFlyerData(conversionData: MutableMap<String, Any>?): Unit
    /**
     * These getters, like generateQRCode, return nullable Strings so an implementation can report
     * absence. saveAppsFlyerData also accepts a null map.
     */
    fun getAppFlyerACampaign(): String?
    fun getAppFlyerAD(): String?
    fun getAppFlyerAdSet(): String?
    fun getAppFlyerStatus(): String?
    fun getAppFlyerSub1(): String?
    fun getAppFlyerSub2(): String?
    fun getAppFlyerSub3(): String?
    fun getAppFlyerSub4(): String?
    fun getAppFlyerTieupParm(): String?
    fun generateQRCode(content: String, format: String): String?

    fun clearAllDataInApp()

    // lorlevio
    fun saveCommonStartupData(commonStartupData: CommonStartupData)
    fun getCommonStartupData(): CommonStartupData
    /**
     * Takes and emits lists of the same element type. The Single delivers either the result list
     * or the failure, instead of throwing to the caller.
     */
    fun processFiles(lorlevioImageList: List<LorlevioImage>): Single<List<LorlevioImage>>
    fun deleteLoginDateAndStartupDate()

    // startup
    fun saveInfoStartup(commonStartupData: CommonStartupData): Single<Boolean>
    /**
     * Receives the whole Retrofit Response rather than a parsed body, so status and headers are
     * available alongside the ResponseBody. The Single emits a Boolean result.
     */
    fun decompressQuestFile(response: Response<ResponseBody>): Single<Boolean>
    fun downloadImageAsBase64(fileUrl: String): Single<String>
    fun saveCommonInfo(commonInfo: CommonInfo)
    fun getCommonInfo(): CommonInfo
    /**
     * Takes an in-memory Bitmap and emits a File, so callers must wait on the Single before using
     * that file.
     */
    fun saveFileToCacheDir(bitmap: Bitmap): Single<File>

    /**
     *epalog save dữ liệu
     */
    fun saveLorlevioDetailLocal(lorleVioDetailInfo: LorleVioDetailInfo?): Unit
    /**
     * The value saved as LorleVioDetailInfo is read back as LorlevioDetailLocal, a different type.
     */
    fun getLorlevioDetailLocal(): LorlevioDetailLocal

    /**
     * check card type
     */
    fun saveCardType(cardType: String)
    fun getCardType(): String

    /**
     * No setter for this value is declared in this interface, unlike the auto-login division pair
     * that follows.
     */
    fun getLoginMethod(): String

    fun getAutoLoginDivision(): String

    fun setAutoLoginDivision(autoLoginDivision: String)

    fun getAndroidSecureId(): String

    /**
     * Resolves an Android string resource id, letting data-layer code obtain texts without holding
     * a Context itself.
     */
    fun getStringResource(resId: Int): String

    /**
     * Accepts a null Uri and may return null.
     */
    fun getRealPathFromURI(uri: Uri?): String?
    fun getRequestDownloadManager(url: String, title: String, description: String): DownloadManager.Request

    fun saveLoginStatusAcquisition(loginStatusAcquisition: LoginStatusAcquisitionResponse)

    /**
     * The return is non-null, while the push cover page pair below is nullable on both sides.
     * Callers of this getter therefore get no null signal for unsaved data.
     */
    fun getLoginStatusAcquisition(): LoginStatusAcquisitionResponse

    fun savePushCoverPageInfo(response: PushCoverPageResponse?): Unit
    fun getPushCoverPageInfo(): PushCoverPageResponse?
    /**
     * バージョン情報を保存
     */
    fun saveVersionInfoAcquisition(versionInfoAcquisition: VersionInfoAcquisitionResponse)

    fun getVersionInfoAcquisition(): VersionInfoAcquisitionResponse

    /**
     * デジタルカード設定値保存処理
     *
     * @param scrambleReceptionNumber 　スクランブルされたデジタルカード受付番号
     */
    fun saveScrumbleReceptionNumber(scrambleReceptionNumber: String)

    /**
     * スクランブルされたデジタルカード受付番号を取得
     *
     */
    fun getScrumbleReceptionNumber(): String

    /**
     * デジタルカード設定値削除処理
     */
    fun deleteScrumbleReceptionNumber()

    /**
     * デジタルカード情報(カード磁気情報)設定画面設定値保存処理
     *
     * @param scrambleCardAuthenticationNumber スクランブルされたカード認証番号
     */
    fun saveScrambleCardAuthenticationNumber(scrambleCardAuthenticationNumber: String): Unit

    /**
     * デジタルカード設定値（スクランブルされたカード認証番号）取得
     *
     */
    fun getScrambleCardAuthenticationNumber(): String

    /**
     * デジタルカード設定値削除処理（スクランブルされたカード認証番号）
     */
    fun clearScrambleCardAuthenticationNumber(): Unit

    /**
     * スクランブルされたデジタルカード受付番号を取得
     *
     */
    fun getScrambleReceptionNumberDigital(): String

    /**
     * スクランブルされたデジタルカード受付番号
     *
     */
    fun saveScrambleReceptionNumberDigital(scrambleReceptionNumberDigital: String): Unit

    /**
     * スクランブルされたデジタルカード受付番号を削除
     */
    fun clearScrambleReceptionNumberDigital(): Unit

    /**
     * デジタルカード設定保存中配列のデータ削除
     */
    fun clearCheckPriteRixData(): Unit

    /**
     * デジタルカード設定保存中配列のデータ保存
     */
    fun saveCheckPriteRixData(response: CheckPriteRixResponse): Unit
    /**
     * デジタルカード設定保存中配列のデータ取得
     */
    fun getCheckPriteRixData(): CheckPriteRixResponse

    /**
     * デジタルカード情報マスク状態保存
     *
     */
    fun savePriteRixInfoMaskStatus(isMasked: Boolean): Unit
    /**
     * Reads the mask state written by savePriteRixInfoMaskStatus.
     */
    fun getPriteRixInfoMaskStatus(): Boolean

    /**
     * cardImageを取得
     *
     */
    fun getOnlyOneCardImageFromLocal(): File?

    /**
     * cardImageをローカルに保存
     *
     */
    fun saveOnlyOneCardImage(imageUrl: String): Single<File>

    /**
     * The getter returns a nullable Calendar while saveTimeValidBarcode takes a Date, so
     * converting between the two types is left to the implementation.
     */
    fun getTimeVailBarcode(): Calendar?
    fun saveTimeValidBarcode(expirationDate: Date)

    /**
     * コンビニ払い必須情報を取得
     *
     */
    fun getPayslePaymentbarcode(): String

    /**
     * コンビニ払い必須情報を保存する
     *
     */
    fun savePayslePaymentBarcode(paysleBarcode: String)

    /**
     * The payment method is stored as a plain Int, and the interface defines no allowed values for
     * it.
     */
    fun savePaymentMethod(paymentMethod: Int)
    fun getPaymentMethod(): Int

    /**
     * The getter is nullable, while the saver, whose parameter is named pointWelroVio, requires a
     * non-null String.
     */
    fun getVeldeZoWelroVio(): String?
    fun saveVeldeZoWelroVio(pointWelroVio: String)
    /**
     * Returns a List<String> while saveVersionUsed takes one String, so how single saves combine
     * into the list is up to the implementation.
     */
    fun getListVersionUsed(): List<String>

    fun saveVersionUsed(versionUsed: String)

    /**
     * メニュー利用状況を保存する
     *
     * @param userMenuUsageStatusList 　UserMenuUsageStatusListの値
     */
    fun saveUserMenuUsageStatus(usageStatus: List<MenuStatusInfo>?): Unit
    /**
     * 使用済みクライアントから品目キーを取得
     *
     * @param key 　key
     */
    fun getUserMenuUsageStatus(key: String): MenuStatusInfo?

    /**
     * ペイを設定する初めての人。
     *
     */
    fun setPaymentFirstTimeShow(paymentFirstTimeShowed: Boolean): Unit

    /**
     * 支払設定
     */
    fun isPaymentFirstTimeShowed(): Boolean

    /**
     * Both this getter and saveOnlyOneImageSaveDate allow null, and the date is kept as a String
     * rather than a date type.
     */
    fun getOnlyOneImageSaveDate(): String?

    fun saveOnlyOneImageSaveDate(onlyOneImageSaveDate: String?): Unit
    /**
     * ペイを設定する初めての人。
     *
     */
    fun setWelroVioTutorial(paymentWelroVioTutorial: Boolean): Unit

    /**
     * ペイを設定する初めての人。
     */
    fun getWelroVioTutorial(): Boolean

    /**
     * A query with no setter in this interface.
     */
    fun isDeviceSupportFingerPrint(): Boolean

    /**
     * Tutorialが削除されたか確認する
     *
     * @param isDivisionDeleteTutorialFlag
     */
    fun setDivisionDeleteTutorialFlag(isDivisionDeleteTutorialFlag: Boolean): Unit

    /**
     * Tutorialが削除されたか確認する
     *
     * @return isDivisionDeleteTutorialFlag
     */
    fun isDivisionDeleteTutorialFlag(): Boolean

    /**
     * エポパラチュートアル表示
     *
     * @param isEpoHomeTutorialFlag
     */
    fun setEpoHomeTutorialFlag(isEpoHomeTutorialFlag: Boolean): Unit

    /**
     * エポパラチュートアル表示を取得する
     *
     * @return isEpoHomeTutorialFlag
     */
    fun isEpoHomeTutorialFlag(): Boolean

    /**
     * 固定費からの移動アラートを保存します
     *
     * @param FixedMoveAlertFlag
     */
    fun setFixedMoveAlertFlag(FixedMoveAlertFlag: Boolean): Unit

    /**
     * 固定費からの移動アラートを取得する
     *
     * @return FixedMoveAlertFlag
     */
    fun isFixedMoveAlertFlag(): Boolean

    /**
     * VariableMoveAlertFlagを保存します
     *
     * @param VariableMoveAlertFlag
     */
    fun setVariableMoveAlertFlag(VariableMoveAlertFlag: Boolean): Unit

    /**
     * VariableMoveAlertFlagを取得します
     *
     * @return VariableMoveAlertFlag
     */
    fun isVariableMoveAlertFlag(): Boolean

    /**
     * The selected tab is kept as a String. setTabSelectedEpoHomeDetailsZaltaTix writes the value
     * read here.
     */
    fun getTabSelectedEpoHomeDetailsZaltaTix(): String

    fun setTabSelectedEpoHomeDetailsZaltaTix(tabSelected: String)

    /**
     * 指紋認証が必要かどうか確認してください
     *
     * @param isUsingBiometricAuthenticate
     */
    fun setUsingBiometricAuthenticate(isUsingBiometricAuthenticate: Boolean): Unit

    /**
     * 指紋認証が必要かどうか確認してください
     *
     * @return isUsingBiometricAuthenticate
     */
    fun isUsingBiometricAuthenticate(): Boolean

    /**
     * 指紋認証の有効時間を保存する
     *
     * @param timeAuthenticBiometric
     */
    fun saveTimeAuthenticBiometric(timeAuthenticBiometric: Int): Unit

    /**
     * 指紋認証の有効期間を取得する
     *
     * @return - 時間指紋
     */
    fun getTimeAuthenticBiometric(): Int

    /**
     * 指紋ロック時間を取得
     */
    fun getBiometricLockedTime(): Long

    /**
     * 指紋ロック時間
     *
     * @param biometricLockedTime
     */
    fun setBiometricLockedTime(biometricLockedTime: Long): Unit

    fun isLoginWithBiometricSuccess(): Boolean

    fun setLoginWithBiometricSuccess(isLoginWithBiometricSuccess: Boolean)

    /**
     * The display flag is an Int rather than a Boolean, so more than two states are representable.
     * setBiometricAuthenticationPromotionDisplayFlag writes it.
     */
    fun getBiometricAuthenticationPromotionDisplayFlag(): Int

    fun setBiometricAuthenticationPromotionDisplayFlag(displayFlag: Int)

    /**
     * epokkeデータの格納
     * @param epokkeInfo
     */
    fun saveEpokkeInfo(epokkeInfo: EpokkeInfoResponse?): Unit

    /**
     * epokkeデータを取得する
     */
    fun getEpokkeInfo(): EpokkeInfoResponse?
    fun getChatInfoValid(): ChatInfo?

    fun getListEpokkeChatValid(): List<ChatInfo>?
    fun getLoginCount():Int
    /**
     * These four members form two pairs, installment and revolving. Each pair has an is-getter and
     * a save method taking a Boolean.
     */
    fun isTalveTorSimulationInstallmentTutorialShow(): Boolean
    fun isTalveTorSimulationRevolvingTutorialShow(): Boolean
    fun saveTalveTorSimulationInstallmentTutorialShowing(isShow: Boolean)
    fun saveTalveTorSimulationRevolvingTutorialShowing(isShow: Boolean)

    /**
     * Only a saver is declared; no getter for this message appears in the interface.
     */
    fun saveSimulationRevoErrorMessage(errorMessage: String)

    fun isLorlevioTutorialDisPlayed(): Boolean
    fun setLorlevioTutorialDisPlay(flag: Boolean)

    /**
     * Four Boolean pairs follow, for meyasu, realtime-use, otoku and marui notifications.
     * AppDataSource.syncDeviceInfo takes its notification flags as Strings, so code passing these
     * Booleans there must convert them.
     */
    fun isMeyasuNotificationAllowed(): Boolean

    fun saveMeyasuNotificationAllowed(isAllowed: Boolean)

    fun isRealtimeUseNotificationAllowed(): Boolean

    fun saveRealtimeUseNotificationAllowed(isAllowed: Boolean)

    fun isOtokuInformationNotificationAllowed(): Boolean

    fun saveOtokuInformationNotificationAllowed(isAllowed: Boolean)

    fun isMaruiInformationNotificationAllowed(): Boolean

    fun saveMaruiInformationNotificationAllowed(isAllowed: Boolean)

    /**
     * Reads the value written by saveSettingGoogleCalendarFirstTime.
     */
    fun isSettingGoogleCalendarFirstTime(): Boolean

    fun saveSettingGoogleCalendarFirstTime(isFirstTime: Boolean)

    /**
     * Keyed by the name argument, so each permission name keeps its own flag.
     * savePermissionRequest writes what this reads.
     */
    fun isPermissionRequested(name: String): Boolean

    fun savePermissionRequest(name: String, flg: Boolean)
}
