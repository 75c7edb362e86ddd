/*
 * Persists the app's local state for the LocalDataSource interface. Flags, strings and numbers go
 * straight into one private SharedPreferences file, and larger objects are stored there as Gson
 * JSON that is read back into a default instance when the key is empty. Alongside this it manages
 * files: menu and badge images fetched through Glide into the data directory (whose local paths
 * are then written back into the stored startup data), compressed gallery images, a single cached
 * card image, a quest zip extracted into the data directory, and downloads and gallery saves on
 * external storage. Asynchronous work returns RxJava Singles, mostly SingleSubjects completed from
 * Glide callbacks and guarded by shared counters so that success fires only after every image has
 * been handled. Getters decode on every call, so a caller that changes a returned object must save
 * it again, as updateReadFlagByMenuId and saveSessionId do.
 */
package jp.co.minetro.epossupportapp.data.source

import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.URLUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import net.lingala.zip4j.ZipFile
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import com.google.gson.reflect.TypeToken

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URLDecoder
import java.util.Calendar
import java.util.Date
import java.util.EnumSet
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.BadgeMenu
import jp.co.minetro.epossupportapp.data.model.BiometricPromotionState
import jp.co.minetro.epossupportapp.data.model.ChatInfo
import jp.co.minetro.epossupportapp.data.model.CommonErrorData
import jp.co.minetro.epossupportapp.data.model.CommonInfo
import jp.co.minetro.epossupportapp.data.model.CommonStartupData
import jp.co.minetro.epossupportapp.data.model.EGenerateQRCodeDefine
import jp.co.minetro.epossupportapp.data.model.MineTroInfo
import jp.co.minetro.epossupportapp.data.model.MineTroInfoLocal
import jp.co.minetro.epossupportapp.data.model.EPaymentCodeScan
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.model.HomeInitJudgment
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo
import jp.co.minetro.epossupportapp.data.model.OptionalUpdateIgnoreFlag
import jp.co.minetro.epossupportapp.data.model.Picture
import jp.co.minetro.epossupportapp.data.model.QuestData
import jp.co.minetro.epossupportapp.data.model.TrackValue
import jp.co.minetro.epossupportapp.data.model.TutorialConfirmInfo
import jp.co.minetro.epossupportapp.data.source.datasource.LocalDataSource
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckPriteRixResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.EpokkeInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreementConfirmationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginStatusAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.VersionInfoAcquisitionResponse
import jp.co.minetro.epossupportapp.extension.convertToDate
import jp.co.minetro.epossupportapp.extension.decodeBase64ToImage
import jp.co.minetro.epossupportapp.extension.decrypt
import jp.co.minetro.epossupportapp.extension.encodeImageToBase64
import jp.co.minetro.epossupportapp.extension.encrypt
import jp.co.minetro.epossupportapp.extension.isDeviceSupportFingerPrint
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import jp.co.minetro.epossupportapp.extension.needBasicAuth
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.removeAllCookies
import jp.co.minetro.epossupportapp.extension.toTimeMillis

import app.analytics.FirebaseAnalyticsTracker
import app.util.CryptoConfig
import app.util.DateUtils

import kotlin.jvm.internal.Ref
import kotlin.math.sqrt

import okhttp3.Credentials
import okhttp3.ResponseBody

import okio.Okio

import retrofit2.Response

/**
 * Deprecation warnings are suppressed for the whole class because calls below use deprecated
 * platform APIs such as the MediaStore DATA column and Environment.getExternalStorageDirectory.
 */
@Suppress("DEPRECATION")
class LocalRepository(private val context: Context) : LocalDataSource {

    /**
     * Only the quest folder names, the identifier prefix and the AppsFlyer keys are public; the
     * preference keys and file names stay private to this class.
     */
    companion object {
        const val QUEST_ANIMATION_PATH = "quest_animation"
        const val QUEST_IMAGE_PATH = "quest_images"
        const val QUEST_FOLDER_NAME = "quest_files"
        /**
         * Put in front of both the Android ID in getAndroidSecureId and the generated UUID in
         * getDeviceUUID, so both identifiers start with it.
         */
        const val ANDROID_KEY_PREFIX = "LIFEAPP_"

        /** A badge image was saved: once every badge and menu image is saved, the data is stored. */
        fun onBadgeSaved(
            badgeCount: Ref.ObjectRef<Int>, menuCount: Ref.ObjectRef<Int>, badgeSize: Int, menuSize: Int,
            localRepository: LocalRepository, commonStartupData: CommonStartupData, result: SingleSubject<Boolean>, saved: Boolean
        ) {
            badgeCount.element = badgeCount.element + 1
            // Both counters are tested, so whichever save finishes last completes the result. For
            // example, with 2 menus and 3 badges, the fifth call, from either path, sees 2 and 3,
            // stores the data and emits true. The saved argument is not read.
            if (menuCount.element == menuSize && badgeCount.element == badgeSize) {
                localRepository.reSaveDataCommonStartUp(commonStartupData)
                result.onSuccess(true)
            }
        }

        /**
         * Delegates with the menu and badge arguments swapped. onBadgeSaved therefore increments
         * menuCount, and its test that menuCount equals menuSize and badgeCount equals badgeSize
         * is unchanged.
         */
        fun onMenuSaved(
            menuCount: Ref.ObjectRef<Int>, menuSize: Int, badgeCount: Ref.ObjectRef<Int>, badgeSize: Int,
            localRepository: LocalRepository, commonStartupData: CommonStartupData, result: SingleSubject<Boolean>, saved: Boolean
        ) = onBadgeSaved(menuCount, badgeCount, menuSize, badgeSize, localRepository, commonStartupData, result, saved)

        /**
         * The string values, not the constant names, identify data on disk. Several differ from
         * their names, for example KEY_COMMON_ERROR_DATA and KEY_DIGITAL_CARD_INFO_MASK_STATUS.
         * Changing a value orphans whatever was saved under the old string.
         */
        private const val KEY_DEVICE_UUID = "KEY_DEVICE_UUID"
        private const val KEY_NOTIFICATION_BADGE_STATUS = "KEY_NOTIFICATION_BADGE_STATUS"
        private const val KEY_COMMON_STARTUP_DATA = "KEY_COMMON_STARTUP_DATA"
        private const val KEY_COMMON_INFO = "KEY_COMMON_INFO"
        private const val KEY_LAST_LOGGED_IN_SUCCESS_TIME = "KEY_LAST_LOGGED_IN_SUCCESS_TIME"
        private const val KEY_LAST_START_UP_SUCCESS_TIME = "KEY_LAST_START_UP_SUCCESS_TIME"
        private const val KEY_CUSTOMER_NAME = "KEY_CUSTOMER_NAME"
        private const val KEY_CARD_TYPE = "KEY_CARD_TYPE"
        private const val KEY_IS_LOGIN = "KEY_IS_LOGIN"
        private const val KEY_CHECK_DIGITAL_CARD_DATA = "KEY_CHECK_DIGITAL_CARD_DATA"
        private const val KEY_HOME_INIT_DATA = "KEY_HOME_INIT_DATA"
        private const val KEY_IS_JUDGEMENT_NEW_ITEM = "KEY_IS_JUDGEMENT_NEW_ITEM"
        private const val KEY_LOGIN_INFO = "KEY_LOGIN_INFO"
        private const val KEY_TAB_SELECTED_NON_FIXED_COST = "KEY_TAB_SELECTED_NON_FIXED_COST"
        private const val KEY_VERSION_INFO_AQUISITION = "KEY_VERSION_INFO_AQUISITION"
        private const val KEY_LOGIN_STATUS_ACQUISITION = "KEY_LOGIN_STATUS_ACQUISITION"
        /**
         * Preference keys are case sensitive, so this lowercase key is distinct from any uppercase
         * spelling of the same words.
         */
        private const val KEY_SCENE_ID = "key_scene_id"
        private const val KEY_COMMON_ERROR_DATA = "KEY_COMMON_ERROR_INFO"
        private const val KEY_PAYMENT_METHOD = "KEY_PAYMENT_METHOD"
        private const val KEY_SCRUMBLE_RECEPTION_NUMBER = "KEY_SCRUMBLE_RECEPTION_NUMBER"
        private const val KEY_SCRUMBLE_CARD_AUTHEN_NUMBER = "KEY_SCRUMBLE_CARD_AUTHEN_NUMBER"
        private const val KEY_PAYSLE_PAYMENT_BARCODE = "KEY_PAYSLE_PAYMENT_BARCODE"
        private const val KEY_USER_MENU_USAGE_STATUS = "KEY_USER_MENU_USAGE_STATUS"
        private const val KEY_PAYMENT_FIRST_TIME = "KEY_PAYMENT_FIRST_TIME"
        private const val KEY_EPOS_PAY_TUTORIAL = "KEY_EPOS_PAY_TUTORIAL"
        private const val KEY_EPO_HOME_TUTORIAL_FLAG = "KEY_EPO_HOME_TUTORIAL_FLAG"
        private const val KEY_DIVISION_TUTORIAL_FLAG = "KEY_DIVISION_TUTORIAL_FLAG"
        private const val KEY_LOGIN_WITH_BIOMETRIC_SUCCESS = "KEY_LOGIN_WITH_BIOMETRIC_SUCCESS"
        private const val KEY_USING_BIOMETRIC_AUTHENTICATE = "KEY_USING_BIOMETRIC_AUTHENTICATE"
        private const val KEY_TIME_VALID_BARCODE = "KEY_TIME_VALID_BARCODE"
        private const val KEY_AUTO_LOGIN_DIVISION = "KEY_AUTO_LOGIN_DIVISION"
        private const val KEY_ONLY_ONE_IMAGE_SAVE_DATE = "KEY_ONLY_ONE_IMAGE_SAVE_DATE"
        private const val KEY_TIME_BIOMETRIC_AUTHENTICATE = "KEY_TIME_BIOMETRIC_AUTHENTICATE"
        private const val KEY_OPTIONAL_UPDATE_IGNORE = "KEY_OPTIONAL_UPDATE_IGNORE"
        private const val KEY_VERSION_APP_USED = "KEY_VERSION_APP_USED"
        private const val KEY_IS_FIRST_TIME_SETTING_CALENDAR = "KEY_IS_FIRST_TIME_SETTING_CALENDAR"
        private const val KEY_IS_MEYASU_NOTIFICATION_ALLOWED = "KEY_IS_MEYASU_NOTIFICATION_ALLOWED"
        private const val KEY_IS_MARUI_INFORMATION_NOTIFICATION_ALLOWED = "KEY_IS_MARUI_NOTIFICATION_ALLOWED"
        private const val KEY_IS_OTOKU_NOTIFICATION_ALLOWED = "KEY_IS_OTOKU_INFORMATION_NOTIFICATION_ALLOWED"
        private const val KEY_IS_REALTIME_USE_NOTIFICATION_ALLOWED = "KEY_IS_REALTIME_USE_NOTIFICATION_ALLOWED"
        private const val KEY_DIGITAL_CARD_INFO_MASK_STATUS = "KEY_DIGITAL_CARD_INFO_DISPLAY_STATUS"
        private const val KEY_SCRUMBLE_RECEPTION_NUMBER_DIGITAL = "KEY_SCRUMBLE_RECEPTION_NUMBER_DIGITAL"
        private const val KEY_BIOMETRIC_SETTING_PROMOTION_POPUP_FLAG = "KEY_BIOMETRIC_SETTING_PROMOTION_POPUP_FLAG"
        private const val KEY_BIOMETRIC_LOCKED_TIME = "key_biometric_locked_time"
        private const val KEY_PUSH_COVER_PAGE_INFO = "KEY_PUSH_COVER_PAGE_INFO"
        private const val KEY_CLEARED_QUEST_EPO_LOG = "KEY_CLEARED_QUEST_EPO_LOG"
        private const val KEY_CLEARED_QUEST_EPO_HOME = "KEY_CLEARED_QUEST_EPO_HOME"
        private const val KEY_CLEARED_QUEST_MY_EPOS = "KEY_CLEARED_QUEST_MY_EPOS"
        private const val KEY_QUEST_DATA = "KEY_QUEST_DATA"
        private const val KEY_LORLEVIO_DETAIL_LOCAL = "KEY_LORLEVIO_DETAIL_INFO"
        private const val KEY_CURRENT_HOME_TAB = "KEY_CURRENT_HOME_TAB"
        private const val KEY_IS_SHOW_PINCH_SIMULATION_REVO_TUTORIAL = "KEY_IS_SHOW_PINCH_SIMULATION_REVO_TUTORIAL"
        private const val KEY_IS_SHOW_PINCH_SIMULATION_INSTALLMENT_TUTORIAL = "KEY_IS_SHOW_PINCH_SIMULATION_INSTALLMENT_TUTORIAL"
        private const val KEY_LORLEVIO_TUTORIAL_DISPLAYED = "KEY_LORLEVIO_TUTORIAL_DISPLAYED"
        private const val KEY_EPOKKE_INFO = "KEY_EPOKKE_INFO"
        private const val KEY_POINT_USAGE_WELROVIO = "KEY_POINT_USAGE_WELROVIO"
        private const val KEY_VARIABLE_MOVE_ALERT_FLAG = "key_variable_move_alert_flag"
        private const val KEY_FIXED_MOVE_ALERT_FLAG = "key_fixed_move_alert_flag"
        private const val KEY_EPOS_WEB_NOTIFICATION = "KEY_EPOS_WEB_NOTIFICATION"
        private const val KEY_PAY_AGREEMENT_CONFIRMATION = "KEY_PAY_AGREEMENT_CONFIRMATION"
        private const val KEY_SIMULATION_REVO_ERROR_MESSAGE = "key_simulation_revo_error_message"

        /**
         * These names build the image layout under the data directory: menu/<id>/active.png,
         * inactive.png, current_bar.png and header.png, plus badge/<id>/<id>.png. saveInfoMenu,
         * saveInfoBadge and reSaveDataCommonStartUp must agree on them.
         */
        private const val BADGE_FOLDER_NAME = "badge"
        private const val MENU_FOLDER_NAME = "menu"
        private const val MENU_ACTIVE_NAME = "active"
        private const val MENU_INACTIVE_NAME = "inactive"
        private const val MENU_CURRENT_BAR_NAME = "current_bar"
        private const val MENU_HEADER_NAME = "header"
        /**
         * Folder name used when a menu or badge has a null id.
         */
        private const val MENU_MISS_NAME = "menu_unknown"
        private const val PNG_IMAGE_TYPE = ".png"
        private const val FILE_ZIP_TYPE = ".zip"
        /**
         * The single card image lives at cacheDir/onlyone-card-image.png. The save, read and
         * delete methods each rebuild this same path.
         */
        private const val ONLY_ONE_CARD_IMAGE_FILE_NAME = "onlyone-card-image"
        /**
         * Prefix for the temporary files written by saveFileToCacheDir and createTempImageFile.
         */
        private const val FILE_NAME = "temp-"

        /**
         * Must equal the number of image requests in saveInfoMenu (active, inactive, current bar,
         * header). Each request counts once, on a saved file or on a failed load, and the menu
         * completes only when the count reaches this value.
         */
        private const val NUM_MENU_FILE = 4


        /**
         * Positions in the TrackValue enum set that generateQRCode replaces with the payment id
         * (0) and the security data (5).
         */
        private const val PAYMENT_INDEX = 0
        private const val SECURITY_INDEX = 5

        /**
         * Quality passed to Bitmap.compress. PNG is lossless, so this value does not change the
         * output.
         */
        private const val MAX_QUALITY = 100

        /**
         * Each of these strings is both the key matched in the AppsFlyer conversion map and the
         * preference key the value is stored under.
         */
        const val KEY_APP_FLYER_TIEUP = "tieup_parm"
        const val KEY_APP_CAMPAIGN = "campaign"
        const val KEY_APP_FLYER_AD = "af_ad"
        const val KEY_APP_FLYER_ADSET = "af_adset"
        const val KEY_APP_FLYER_STATUS = "af_status"
        const val KEY_APP_FLYER_SUB_1 = "af_sub1"
        const val KEY_APP_FLYER_SUB_2 = "af_sub2"
        const val KEY_APP_FLYER_SUB_3 = "af_sub3"
        const val KEY_APP_FLYER_SUB_4 = "af_sub4"

        /**
         * Fallback limit in bytes, compared against File.length in compressImage through
         * getMaxSizeUpload.
         */
        private const val DEFAULT_MAX_SIZE_UPLOAD = 200000F

    }

    /**
     * Every key in this class, the AppsFlyer keys and the permission names from
     * savePermissionRequest share this one private file. It is opened lazily on first use, so
     * constructing the repository does not touch preferences.
     */
    private val pref: SharedPreferences by lazy { context.getSharedPreferences("jp.co.minetro.epossupportapp", Context.MODE_PRIVATE) }

    // region Kotlin properties over this class's getters and setters, for callers that read them as properties
    // (their JVM names end in "Value" so that they do not clash with the functions).
    @get:JvmName("loginInfoValue") val loginInfo: LoginInfo get() = getLoginInfo()
    /**
     * Reading this property can write: getDeviceUUID creates and stores a UUID when none exists.
     * Like every property in this region, it calls its getter on each access, so JSON-backed
     * properties decode a fresh object every time.
     */
    @get:JvmName("deviceUUIDValue") val deviceUUID: String get() = getDeviceUUID()
    @get:JvmName("commonStartupDataValue") val commonStartupData: CommonStartupData get() = getCommonStartupData()
    @get:JvmName("commonInfoValue") val commonInfo: CommonInfo get() = getCommonInfo()
    @get:JvmName("appFlyerAdSetValue") val appFlyerAdSet: String? get() = getAppFlyerAdSet()
    @get:JvmName("autoLoginDivisionValue") @set:JvmName("autoLoginDivisionValue")
    var autoLoginDivision: String
        get() = getAutoLoginDivision()
        set(value) = setAutoLoginDivision(value)
    /**
     * This property and usingBiometricAuthenticate below read and write the same key and differ
     * only in name.
     */
    @get:JvmName("isUsingBiometricAuthenticateValue") @set:JvmName("isUsingBiometricAuthenticateValue")
    var isUsingBiometricAuthenticate: Boolean
        get() = isUsingBiometricAuthenticate()
        set(value) = setUsingBiometricAuthenticate(value)
    @get:JvmName("usingBiometricAuthenticateValue") @set:JvmName("usingBiometricAuthenticateValue")
    var usingBiometricAuthenticate: Boolean
        get() = isUsingBiometricAuthenticate()
        set(value) = setUsingBiometricAuthenticate(value)
    @get:JvmName("appFlyerACampaignValue") val appFlyerACampaign: String? get() = getAppFlyerACampaign()
    @get:JvmName("checkPriteRixDataValue") val checkPriteRixData: CheckPriteRixResponse get() = getCheckPriteRixData()
    @get:JvmName("appFlyerADValue") val appFlyerAD: String? get() = getAppFlyerAD()
    @get:JvmName("loginStatusAcquisitionValue") val loginStatusAcquisition: LoginStatusAcquisitionResponse get() = getLoginStatusAcquisition()
    @get:JvmName("biometricLockedTimeValue") @set:JvmName("biometricLockedTimeValue")
    var biometricLockedTime: Long
        get() = getBiometricLockedTime()
        set(value) = setBiometricLockedTime(value)
    @get:JvmName("isOtokuInformationNotificationAllowedValue") val isOtokuInformationNotificationAllowed: Boolean get() = isOtokuInformationNotificationAllowed()
    @get:JvmName("isMaruiInformationNotificationAllowedValue") val isMaruiInformationNotificationAllowed: Boolean get() = isMaruiInformationNotificationAllowed()
    @get:JvmName("isMeyasuNotificationAllowedValue") val isMeyasuNotificationAllowed: Boolean get() = isMeyasuNotificationAllowed()
    @get:JvmName("androidSecureIdValue") val androidSecureId: String get() = getAndroidSecureId()
    /**
     * Same key as loginWithBiometricSuccess below; the two names are interchangeable.
     */
    @get:JvmName("isLoginWithBiometricSuccessValue") @set:JvmName("isLoginWithBiometricSuccessValue")
    var isLoginWithBiometricSuccess: Boolean
        get() = isLoginWithBiometricSuccess()
        set(value) = setLoginWithBiometricSuccess(value)
    @get:JvmName("loginWithBiometricSuccessValue") @set:JvmName("loginWithBiometricSuccessValue")
    var loginWithBiometricSuccess: Boolean
        get() = isLoginWithBiometricSuccess()
        set(value) = setLoginWithBiometricSuccess(value)
    @get:JvmName("tabSelectedEpoHomeDetailsZaltaTixValue") @set:JvmName("tabSelectedEpoHomeDetailsZaltaTixValue")
    var tabSelectedEpoHomeDetailsZaltaTix: String
        get() = getTabSelectedEpoHomeDetailsZaltaTix()
        set(value) = setTabSelectedEpoHomeDetailsZaltaTix(value)
    @get:JvmName("appFlyerStatusValue") val appFlyerStatus: String? get() = getAppFlyerStatus()
    @get:JvmName("lastLoggedInSuccessTimeValue") val lastLoggedInSuccessTime: String get() = getLastLoggedInSuccessTime()
    @get:JvmName("appFlyerSub1Value") val appFlyerSub1: String? get() = getAppFlyerSub1()
    @get:JvmName("appFlyerSub2Value") val appFlyerSub2: String? get() = getAppFlyerSub2()
    @get:JvmName("appFlyerSub3Value") val appFlyerSub3: String? get() = getAppFlyerSub3()
    @get:JvmName("appFlyerSub4Value") val appFlyerSub4: String? get() = getAppFlyerSub4()
    @get:JvmName("appFlyerTieupParmValue") val appFlyerTieupParm: String? get() = getAppFlyerTieupParm()
    @get:JvmName("timeAuthenticBiometricValue") val timeAuthenticBiometric: Int get() = getTimeAuthenticBiometric()
    @get:JvmName("veldeZoWelroVioValue") val veldeZoWelroVio: String? get() = getVeldeZoWelroVio()
    @get:JvmName("questDataValue") val questData: QuestData get() = getQuestData()
    @get:JvmName("commonErrorDataValue") val commonErrorData: CommonErrorData get() = getCommonErrorData()
    @get:JvmName("loginCountValue") val loginCount: Int get() = getLoginCount()
    @get:JvmName("paymentMethodValue") val paymentMethod: Int get() = getPaymentMethod()
    @get:JvmName("homeInitDataValue") val homeInitData: HomeInitJudgment get() = getHomeInitData()
    @get:JvmName("isFixedMoveAlertFlagValue") val isFixedMoveAlertFlag: Boolean get() = isFixedMoveAlertFlag()
    @get:JvmName("isVariableMoveAlertFlagValue") val isVariableMoveAlertFlag: Boolean get() = isVariableMoveAlertFlag()
    @get:JvmName("scrambleReceptionNumberDigitalValue") val scrambleReceptionNumberDigital: String get() = getScrambleReceptionNumberDigital()
    @get:JvmName("scrumbleReceptionNumberValue") val scrumbleReceptionNumber: String get() = getScrumbleReceptionNumber()
    @get:JvmName("lorlevioDetailLocalValue") val lorlevioDetailLocal: LorlevioDetailLocal get() = getLorlevioDetailLocal()
    // endregion

    override fun isLoggedIn(): Boolean {
        // False when the key has never been written or after clearAllDataInApp.
        return pref.getBoolean(KEY_IS_LOGIN, false)
    }

    override fun setLogin(isLogin: Boolean) {
        pref.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply()
    }

    override fun setLoginWithBiometricSuccess(isLoginSuccess: Boolean) {
        pref.edit().putBoolean(KEY_LOGIN_WITH_BIOMETRIC_SUCCESS, isLoginSuccess).apply()
    }

    override fun isLoginWithBiometricSuccess(): Boolean {
        return pref.getBoolean(KEY_LOGIN_WITH_BIOMETRIC_SUCCESS, false)
    }


    private fun saveDeviceUUID(deviceUUID: String) {
        pref.edit().putString(KEY_DEVICE_UUID, deviceUUID).apply()
    }

    /**
     * Clears cookies, blanks only the session id inside the stored LoginInfo while its other
     * fields stay, and resets both login flags before notifying analytics. Customer name, startup
     * data and device UUID are kept.
     */
    override fun logout() {
        context.removeAllCookies()
        saveSessionId("")
        setLogin(false)
        setLoginWithBiometricSuccess(false)
        FirebaseAnalyticsTracker.logout()
    }

    /**
     * Decodes the stored usage list, finds the LOGIN menu's entry and parses its menuUseAccount. A
     * missing list, a missing entry or a non-numeric count such as "abc" all give 0, while "12"
     * gives 12.
     */
    override fun getLoginCount(): Int {
        pref.getString(KEY_USER_MENU_USAGE_STATUS, null)?.let {
            Gson().fromJson<List<MenuStatusInfo>>(
                it,
                object : TypeToken<List<MenuStatusInfo>>() {}.type
            )?.let { menuStatusLst ->
                return menuStatusLst.firstOrNull { menuStatus -> menuStatus.menuId == MenuContainer.LOGIN.value }?.menuUseAccount?.toIntOrNull()
                    ?: 0
            }
        }
        return 0
    }

    override fun isHomeBasic(): Boolean {
        // Defaults to true, so the basic home tab counts as current until false is saved.
        return pref.getBoolean(KEY_CURRENT_HOME_TAB, true)
    }

    override fun setHomeCurrentTab(isHomeBasic: Boolean) {
        pref.edit().putBoolean(KEY_CURRENT_HOME_TAB, isHomeBasic).apply()
    }

    /**
     * Read-modify-write on the CommonInfo JSON: the object is decoded, its tutorial list is
     * created or updated, and the whole object is saved again. Without the final save the change
     * would be lost, because getCommonInfo returns a new object on every call.
     */
    override fun updateReadFlagByMenuId(menuId: String, isReadFlag: Boolean) {
        val commonInfo = this.getCommonInfo()
        if (commonInfo.tutorialConfirmList.isNullOrEmpty()) {
            commonInfo.tutorialConfirmList = mutableListOf(
                TutorialConfirmInfo(
                    menuId,
                    isReadFlag
                )
            )
        } else {
            // A menu id appears at most once: a new id is appended, and an existing id only has
            // its readFlag replaced.
            if (commonInfo.tutorialConfirmList?.firstOrNull { it.menuId == menuId } == null) {
                commonInfo.tutorialConfirmList?.add(
                    TutorialConfirmInfo(
                        menuId,
                        isReadFlag
                    )
                )
            } else {
                commonInfo.tutorialConfirmList?.find { it.menuId == menuId }?.readFlag =
                    isReadFlag
            }
        }
        this.saveCommonInfo(commonInfo)
    }

    /**
     * Unknown menu ids and an absent list both read as false.
     */
    override fun findReadFlagByMenuId(menuId: String): Boolean {
        return this.getCommonInfo().tutorialConfirmList
            ?.firstOrNull { it.menuId == menuId }?.readFlag ?: false
    }

    override fun setTabSelectedEpoHomeDetailsZaltaTix(tabSelected: String) {
        pref.edit().putString(KEY_TAB_SELECTED_NON_FIXED_COST, tabSelected).apply()
    }

    override fun getTabSelectedEpoHomeDetailsZaltaTix(): String {
        // Defaults to "2" when nothing has been stored.
        return pref.getString(KEY_TAB_SELECTED_NON_FIXED_COST, "2") ?: ""
    }

    /**
     * Combines the prefix with the platform ANDROID_ID, which is read on every call and never
     * stored here. For example, an ID of "abc" yields "LIFEAPP_abc".
     */
    override fun getAndroidSecureId(): String =
        "$ANDROID_KEY_PREFIX${Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )}"

    override fun getBadgeStatus(): Boolean {
        return pref.getBoolean(KEY_NOTIFICATION_BADGE_STATUS, false)
    }

    override fun saveBadgeStatus(isShow: Boolean) {
        pref.edit().putBoolean(KEY_NOTIFICATION_BADGE_STATUS, isShow).apply()
    }

    /**
     * The whole object is written as one JSON string, replacing what was stored.
     * reSaveDataCommonStartUp relies on this to overwrite remote image URLs with local paths.
     */
    override fun saveCommonStartupData(commonStartupData: CommonStartupData) {
        val dataJson = Gson().toJson(commonStartupData)
        pref.edit().putString(KEY_COMMON_STARTUP_DATA, dataJson).apply()
    }

    /**
     * A missing or empty key gives a default instance, but stored text that is not valid JSON for
     * the type makes Gson throw rather than fall back. The other JSON getters below follow the
     * same pattern.
     */
    override fun getCommonStartupData(): CommonStartupData {
        val defaultInfo = CommonStartupData()
        val commonStartupData = pref.getString(KEY_COMMON_STARTUP_DATA, "") ?: ""
        if (commonStartupData.isNotEmpty()) {
            val modeType = object : TypeToken<CommonStartupData>() {}.type
            return Gson().fromJson(commonStartupData, modeType)
        }
        return defaultInfo
    }

    override fun getCommonInfo(): CommonInfo {
        val defaultInfo = CommonInfo()
        val commonStartupData = pref.getString(KEY_COMMON_INFO, "") ?: ""
        if (commonStartupData.isNotEmpty()) {
            val modeType = object : TypeToken<CommonInfo>() {}.type
            return Gson().fromJson(commonStartupData, modeType)
        }
        return defaultInfo
    }

    override fun saveCommonInfo(commonInfo: CommonInfo) {
        val dataJson = Gson().toJson(commonInfo)
        pref.edit().putString(KEY_COMMON_INFO, dataJson).apply()
    }

    override fun setDivisionDeleteTutorialFlag(isRead: Boolean) {
        pref.edit().putBoolean(KEY_DIVISION_TUTORIAL_FLAG, isRead).apply()
    }

    override fun isDivisionDeleteTutorialFlag(): Boolean {
        return pref.getBoolean(KEY_DIVISION_TUTORIAL_FLAG, false)
    }

    override fun setEpoHomeTutorialFlag(isRead: Boolean) {
        pref.edit().putBoolean(KEY_EPO_HOME_TUTORIAL_FLAG, isRead).apply()
    }

    override fun isEpoHomeTutorialFlag(): Boolean {
        return pref.getBoolean(KEY_EPO_HOME_TUTORIAL_FLAG, false)
    }

    /**
     * The time string is stored as given, without parsing. deleteLoginDateAndStartupDate removes
     * both this value and the startup time.
     */
    override fun saveLastLoggedInSuccessTime(lastLoggedInTime: String) {
        pref.edit().putString(KEY_LAST_LOGGED_IN_SUCCESS_TIME, lastLoggedInTime).apply()
    }

    override fun getLastLoggedInSuccessTime(): String {
        return pref.getString(KEY_LAST_LOGGED_IN_SUCCESS_TIME, null) ?: ""
    }

    override fun saveLastStartUpSuccessTime(lastLoginTime: String) {
        pref.edit().putString(KEY_LAST_START_UP_SUCCESS_TIME, lastLoginTime).apply()
    }

    /**
     * Each image is compressed on its own stream and re-encoded as Base64 together with its
     * original pos. The result fires when the collected list is as long as the input, so entries
     * arrive in completion order and callers must use pos to restore input order.
     */
    override fun processFiles(fileList: List<LorlevioImage>): Single<List<LorlevioImage>> {

        val result = SingleSubject.create<List<LorlevioImage>>()
        val listImageSaved = arrayListOf<LorlevioImage>()
        fileList.forEach {
            compressImage(SingleSubject.create(), File(it.path)).observeOnIoThread()
                .subscribe({ file ->
                    val image = LorlevioImage(File(file.path).encodeImageToBase64(), it.pos)
                    // Callbacks can finish on different threads, so the add and the size check
                    // share one lock. Without it, two threads could both see the final size, or
                    // both miss it.
                    synchronized(listImageSaved) {
                        listImageSaved.add(image)
                        if (listImageSaved.size == fileList.size) {
                            result.onSuccess(listImageSaved)
                        }
                    }
                }) { throwable ->
                    // Only the first failure ends the result: a second onError on the subject
                    // would go to RxJava's global error handler and crash the app.
                    synchronized(listImageSaved) {
                        if (!result.hasThrowable()) result.onError(throwable)
                    }
                }
        }
        return result
    }

    /**
     * The caller's subject c is completed from Glide's callbacks and also returned. Glide decodes
     * with no disk or memory caching, at a reduced size when the file is over the limit, and the
     * bitmap is then written to a new cache file.
     */
    internal fun compressImage(c: SingleSubject<File>, file: File): Single<File> {
        var options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
        options = options.skipMemoryCache(true)
        val ops = BitmapFactory.Options()
        // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and allocates no
        // bitmap, which is enough to measure the image.
        ops.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, ops)

        // Downscale so that the file stays within the configured upload size
        val scalePercentage = sqrt(file.length() / getMaxSizeUpload()).toFloat()
        // Scaling both sides by the square root of the size ratio cuts the pixel count by that
        // ratio. An 800000-byte file under a 200000-byte limit gives sqrt(4) = 2, so 4000x3000 is
        // requested as 2000x1500, a quarter of the pixels. A ratio of 1 or less leaves the size
        // unchanged.
        if (scalePercentage > 1) {
            val setWidth: Int = (ops.outWidth / scalePercentage).toInt()
            val setHeight: Int = (ops.outHeight / scalePercentage).toInt()
            options.override(setWidth, setHeight)
        }

        Glide.with(context).asBitmap().load(file).apply(options)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // The decoded bitmap is saved as a new PNG in the cache directory, and that new
                // file, not the input file, completes c.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    saveFileToCacheDir(resource).subscribe({ saved -> c.onSuccess(saved) }, { throwable -> c.onError(throwable) })
                }

                // A failed decode completes c with an IOException, which processFiles passes on as
                // its own error.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    c.onError(IOException("Image could not be loaded"))
                }
            })
        return c
    }

    /**
     * Reads the configured size from the stored startup data and multiplies it by 1000, so a
     * readValue of "300" gives 300000 bytes. Any null step in the chain gives the default, and
     * text that is not a number is caught and also gives the default.
     */
    internal fun getMaxSizeUpload(): Float {
        return try {
            getCommonStartupData().generalMenuMaster?.lorlevio?.calendarImage?.calendarImageMaxSize?.readValue?.toFloat()
                ?.times(1000) ?: DEFAULT_MAX_SIZE_UPLOAD
        } catch (ex: NumberFormatException) {
            DEFAULT_MAX_SIZE_UPLOAD
        }
    }

    /**
     * Points every menu and badge URL at the local PNG path the save methods write, for example
     * <dataDir>/menu/7/active.png for menu id "7", then stores the object so later reads use local
     * files. It runs only after all images are handled, even when some loads failed, because
     * failures also count as done.
     */
    private fun reSaveDataCommonStartUp(data: CommonStartupData) {
        val oldResource = context.dataDir.absolutePath
        data.menuMaster?.menuList?.forEach {
            it.activeUrl = oldResource + "/" + MENU_FOLDER_NAME + "/" + it.id + "/" + MENU_ACTIVE_NAME + PNG_IMAGE_TYPE
            it.inactiveUrl = oldResource + "/" + MENU_FOLDER_NAME + "/" + it.id + "/" + MENU_INACTIVE_NAME + PNG_IMAGE_TYPE
            it.currentBarUrl = oldResource + "/" + MENU_FOLDER_NAME + "/" + it.id + "/" + MENU_CURRENT_BAR_NAME + PNG_IMAGE_TYPE
            it.headerUrl = oldResource + "/" + MENU_FOLDER_NAME + "/" + it.id + "/" + MENU_HEADER_NAME + PNG_IMAGE_TYPE
        }
        data.menuBadgeMaster?.badgeList?.forEach {
            it.url = oldResource + "/" + BADGE_FOLDER_NAME + "/" + it.id + "/" + it.id + PNG_IMAGE_TYPE
        }

        saveCommonStartupData(data)
    }

    /**
     * A null bitmap, which decodeBase64ToImage can return, ends in an error with a bare Throwable.
     * Otherwise the PNG overwrites the one fixed cache file, so only the latest card image is
     * kept.
     */
    private fun saveOnlyOneImageToCacheDir(bitmap: Bitmap?): Single<File> {
        val externalDataSource = SingleSubject.create<File>()
        val bytes = ByteArrayOutputStream()
        if (bitmap == null) {
            externalDataSource.onError(Throwable())
        } else {
            bitmap.compress(Bitmap.CompressFormat.PNG, MAX_QUALITY, bytes)
            try {
                val wallpaperDirectory = File(context.cacheDir, ONLY_ONE_CARD_IMAGE_FILE_NAME + PNG_IMAGE_TYPE)
                wallpaperDirectory.createNewFile()
                FileOutputStream(wallpaperDirectory).use { fo ->
                    fo.write(bytes.toByteArray())
                    fo.flush()
                }

                externalDataSource.onSuccess(wallpaperDirectory)
            } catch (e1: IOException) {
                externalDataSource.onError(e1)
            }
        }
        return externalDataSource
    }

    /**
     * Fetches every badge and menu image into folders under the data directory. After all have
     * been handled, it rewrites the startup data's URLs to those files and stores the object. One
     * atomic counter is compared with menuSize + badgeSize, and a menu counts once, only after its
     * four images. For example, 2 menus and 3 badges complete on the fifth callback, in any order.
     */
    override fun saveInfoStartup(commonStartupData: CommonStartupData): Single<Boolean> {
        val result = SingleSubject.create<Boolean>()
        val countFileSaved = AtomicInteger()

        val menuSize = commonStartupData.menuMaster?.menuList?.size ?: 0
        val badgeSize = commonStartupData.menuBadgeMaster?.badgeList?.size ?: 0

        val pathFolder = context.dataDir.absolutePath
        val pathMenu = "$pathFolder/$MENU_FOLDER_NAME"
        val menuDir = File(pathMenu)
        // The parent folders are created up front, so the per-item mkdirs calls only add the id
        // level.
        if (!menuDir.exists()) {
            menuDir.mkdirs()
        }
        val pathFileBadge = "$pathFolder/$BADGE_FOLDER_NAME"
        val fileBadge = File(pathFileBadge)
        if (!fileBadge.exists()) {
            fileBadge.mkdirs()
        }

        // Finish only once every badge and every menu has been saved
        commonStartupData.menuBadgeMaster?.badgeList?.forEach {
            saveInfoBadge(it, pathFileBadge).observeOnIoThread()
                .subscribe({
                    // incrementAndGet gives each callback a distinct value, so exactly one
                    // callback sees the total and stores the data.
                    if (countFileSaved.incrementAndGet() == menuSize + badgeSize) {
                        reSaveDataCommonStartUp(commonStartupData)
                        result.onSuccess(true)
                    }
                }, { throwable ->
                    result.onError(throwable)
                })
        }

        commonStartupData.menuMaster?.menuList?.forEach {
            saveInfoMenu(it, pathMenu).observeOnIoThread()
                .subscribe({
                    if (countFileSaved.incrementAndGet() == menuSize + badgeSize) {
                        reSaveDataCommonStartUp(commonStartupData)
                        result.onSuccess(true)
                    }
                }, { throwable ->
                    result.onError(throwable)
                })
        }

        // With no menus and no badges no callback ever runs, so the data is stored and success is
        // emitted at once.
        if (menuSize + badgeSize == 0) {
            reSaveDataCommonStartUp(commonStartupData)
            result.onSuccess(true)
        }

        return result
    }

    /**
     * Requests the four menu images in parallel. Each one either saves its PNG or, when Glide
     * cannot load it, just counts. A menu therefore finishes successfully even with missing
     * images, and only a file write error fails it.
     */
    private fun saveInfoMenu(menu: MenuItem, pathFolder: String): Single<Boolean> {
        val result = SingleSubject.create<Boolean>()
        var options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
        options = options.skipMemoryCache(true)
        // A null id falls back to MENU_MISS_NAME as the folder name.
        val menuDir = File(pathFolder + "/${menu.id ?: MENU_MISS_NAME}")
        if (!menuDir.exists()) {
            menuDir.mkdirs()
        }

        val countFileMenu = AtomicInteger()
        val pathFileActive = "$menuDir/$MENU_ACTIVE_NAME$PNG_IMAGE_TYPE"
        Glide.with(context).asBitmap().loadWithBasicAuth(menu.activeUrl.orEmpty())
            .apply(options).into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // saveImageFile writes the file as soon as it is called, before anything
                    // subscribes, so the write runs on the thread that delivers onResourceReady.
                    saveImageFile(resource, pathFileActive).observeOnIoThread()
                            .subscribe({
                                if (countFileMenu.incrementAndGet() == NUM_MENU_FILE) result.onSuccess(true)
                            }, { throwable ->
                                result.onError(throwable)
                            })

                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // A failed load still counts toward NUM_MENU_FILE, so the menu does not wait
                    // for an image that will never arrive.
                    if (countFileMenu.incrementAndGet() == NUM_MENU_FILE) result.onSuccess(true)
                }
            })

        // Counted the same way as the active image; only the URL and the target path differ.
        val pathFileInActive = "$menuDir/$MENU_INACTIVE_NAME$PNG_IMAGE_TYPE"
        Glide.with(context).asBitmap().loadWithBasicAuth(menu.inactiveUrl.orEmpty())
                .apply(options).into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        saveImageFile(resource, pathFileInActive).observeOnIoThread()
                            .subscribe({
                                if (countFileMenu.incrementAndGet() == NUM_MENU_FILE) result.onSuccess(true)
                            }, { throwable ->
                                result.onError(throwable)
                            })
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (countFileMenu.incrementAndGet() == NUM_MENU_FILE) result.onSuccess(true)
                    }
                })

        // Current-bar image, counted like the others toward NUM_MENU_FILE.
        val pathFileLocationBar = "$menuDir/$MENU_CURRENT_BAR_NAME$PNG_IMAGE_TYPE"
        Glide.with(context).asBitmap().loadWithBasicAuth(menu.currentBarUrl.orEmpty())
                .apply(options).into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        saveImageFile(resource, pathFileLocationBar).observeOnIoThread()
                            .subscribe({
                                if (countFileMenu.incrementAndGet() == NUM_MENU_FILE) result.onSuccess(true)
                            }, { throwable ->
                                result.onError(throwable)
                            })
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (countFileMenu.incrementAndGet() == NUM_MENU_FILE) result.onSuccess(true)
                    }
                })

        // Header image, the fourth request that NUM_MENU_FILE expects.
        val pathFileHeader = "$menuDir/$MENU_HEADER_NAME$PNG_IMAGE_TYPE"
        Glide.with(context).asBitmap().loadWithBasicAuth(menu.headerUrl.orEmpty())
                .apply(options).into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        saveImageFile(resource, pathFileHeader).observeOnIoThread()
                            .subscribe({
                                if (countFileMenu.incrementAndGet() == NUM_MENU_FILE) result.onSuccess(true)
                            }, { throwable ->
                                result.onError(throwable)
                            })
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (countFileMenu.incrementAndGet() == NUM_MENU_FILE) result.onSuccess(true)
                    }
                })

        return result
    }

    /**
     * Saves one image per badge. A failed load completes with true so that one missing badge
     * cannot block saveInfoStartup, while a file write error fails it.
     */
    private fun saveInfoBadge(badge: BadgeMenu, pathFolder: String): Single<Boolean> {
        var options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
        options = options.skipMemoryCache(true)
        val result = SingleSubject.create<Boolean>()
        val menuDir = File(pathFolder + "/${badge.id ?: MENU_MISS_NAME}")
        if (!menuDir.exists()) {
            menuDir.mkdirs()
        }
        val pathFile = "$menuDir/${badge.id}$PNG_IMAGE_TYPE"
        Glide.with(context).asBitmap().loadWithBasicAuth(badge.url.orEmpty()).apply(options)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    saveImageFile(resource, pathFile).observeOnIoThread()
                            .subscribe({
                                result.onSuccess(true)
                            }, { throwable ->
                                result.onError(throwable)
                            })
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    result.onSuccess(true)
                }
            })
        return result
    }

    /**
     * Compresses to PNG in memory first, then writes the bytes. FileOutputStream truncates, so any
     * existing file at the path is replaced. An IOException is delivered as the subject's error
     * instead of being thrown to the caller.
     */
    private fun saveImageFile(bitmap: Bitmap, pathFile: String): Single<File> {
        val externalDataSource = SingleSubject.create<File>()
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, MAX_QUALITY, bytes)
        try {
            val wallpaperDirectory = File(pathFile)
            if (!wallpaperDirectory.exists()) {
                wallpaperDirectory.createNewFile()
            }

            FileOutputStream(wallpaperDirectory).use { fo ->
                fo.write(bytes.toByteArray())
                fo.flush()
            }

            externalDataSource.onSuccess(wallpaperDirectory)
        } catch (e1: IOException) {
            externalDataSource.onError(e1)
        }
        return externalDataSource
    }

    override fun getLastStartUpSuccessTime(): String {
        return pref.getString(KEY_LAST_START_UP_SUCCESS_TIME, "") ?: ""
    }


    /**
     * The IV comes from a raw resource holding Base64 text. The text is decoded to bytes, turned
     * into a UTF-8 string, and that string's bytes are re-encoded to Base64 before being passed to
     * decrypt with the key from CryptoConfig. A missing key passes the empty default to decrypt.
     */
    override fun getCustomerName(): String? {
        val iv = String(Base64.decode(CryptoConfig.getRawText(R.raw.iv_prod), Base64.DEFAULT), Charsets.UTF_8)
        return pref.getString(KEY_CUSTOMER_NAME, "")?.decrypt(
            CryptoConfig.userIdEncrypted(),
            Base64.encodeToString(iv.toByteArray(), Base64.DEFAULT)
        )
    }

    /**
     * Here the decoded IV goes to encrypt as a UTF-8 string, whereas getCustomerName gives decrypt
     * a Base64 encoding of that string. A null name stores null, which SharedPreferences treats as
     * removing the key.
     */
    override fun saveCustomerName(customerName: String?) {
        val iv = Base64.decode(CryptoConfig.getRawText(R.raw.iv_prod), Base64.DEFAULT)
        pref.edit().putString(
            KEY_CUSTOMER_NAME,
            customerName?.encrypt(CryptoConfig.userIdEncrypted(), String(iv, Charsets.UTF_8))
        ).apply()
    }

    override fun getCardType(): String {
        return pref.getString(KEY_CARD_TYPE, "") ?: ""
    }

    override fun saveCardType(cardType: String) {
        pref.edit().putString(KEY_CARD_TYPE, cardType).apply()
    }


    /**
     * Preloads the URL into Glide's disk cache with DiskCacheStrategy.ALL so that later loads can
     * come from disk. The target discards the drawable and the empty error handler swallows
     * failures, so the caller gets no signal either way.
     */
    override fun cacheImage(url: String) {
        Observable.fromCallable {
            Glide.with(context).loadWithBasicAuth(url).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
        }.observeOnUiThread().subscribe({}, {})
    }

    /**
     * Same JSON-or-default pattern. clearCheckPriteRixData removes this key, so the next read
     * returns a fresh default.
     */
    override fun getCheckPriteRixData(): CheckPriteRixResponse {
        val defaultInfo = CheckPriteRixResponse()
        val checkPriteRixData = pref.getString(KEY_CHECK_DIGITAL_CARD_DATA, "") ?: ""
        if (checkPriteRixData.isNotEmpty()) {
            val modeType = object : TypeToken<CheckPriteRixResponse>() {}.type
            return Gson().fromJson(checkPriteRixData, modeType)
        }
        return defaultInfo
    }

    override fun saveCheckPriteRixData(response: CheckPriteRixResponse) {
        val dataJson = Gson().toJson(response)
        pref.edit().putString(KEY_CHECK_DIGITAL_CARD_DATA, dataJson).apply()
    }

    override fun getHomeInitData(): HomeInitJudgment {
        val defaultInfo = HomeInitJudgment()
        val homeInitData = pref.getString(KEY_HOME_INIT_DATA, "") ?: ""
        if (homeInitData.isNotEmpty()) {
            val modeType = object : TypeToken<HomeInitJudgment>() {}.type
            return Gson().fromJson(homeInitData, modeType)
        }
        return defaultInfo
    }

    override fun saveHomeInitData(homeInitJudgment: HomeInitJudgment) {
        val dataJson = Gson().toJson(homeInitJudgment)
        pref.edit().putString(KEY_HOME_INIT_DATA, dataJson).apply()
    }

    override fun getJudgementNewItem(): Boolean =
        pref.getBoolean(KEY_IS_JUDGEMENT_NEW_ITEM, false)

    override fun saveJudgementNewItem(value: Boolean) {
        pref.edit().putBoolean(KEY_IS_JUDGEMENT_NEW_ITEM, value).apply()
    }

    override fun saveLoginInfo(loginInfo: LoginInfo) {
        val dataJson = Gson().toJson(loginInfo)
        pref.edit().putString(KEY_LOGIN_INFO, dataJson).apply()
    }

    /**
     * Read-modify-write on the stored LoginInfo in which only sessionId changes. logout calls it
     * with "" to end the session while keeping the other login fields.
     */
    override fun saveSessionId(sessionId: String) {
        getLoginInfo().also {
            it.sessionId = sessionId
        }.also {
            saveLoginInfo(it)
        }
    }

    override fun getLoginInfo(): LoginInfo {
        val defaultInfo = LoginInfo()
        val loginInfoData = pref.getString(KEY_LOGIN_INFO, "") ?: ""
        if (loginInfoData.isNotEmpty()) {
            val modeType = object : TypeToken<LoginInfo>() {}.type
            return Gson().fromJson(loginInfoData, modeType)
        }
        return defaultInfo
    }

    /**
     * Any division other than the NONE_AUTO_LOGIN value maps to the auto-login type. Because
     * getAutoLoginDivision defaults to NONE_AUTO_LOGIN, a fresh install reports the login-ID type.
     */
    override fun getLoginMethod(): String =
        if (getAutoLoginDivision() == AutoLoginDivision.NONE_AUTO_LOGIN.value) LoginType.LOGIN_ID.type else LoginType.AUTO_LOGIN.type

    override fun getVersionInfoAcquisition(): VersionInfoAcquisitionResponse {
        val defaultInfo = VersionInfoAcquisitionResponse()
        val versionInfoAcquisition = pref.getString(KEY_VERSION_INFO_AQUISITION, "") ?: ""
        if (versionInfoAcquisition.isNotEmpty()) {
            val modeType = object : TypeToken<VersionInfoAcquisitionResponse>() {}.type
            return Gson().fromJson(versionInfoAcquisition, modeType)
        }
        return defaultInfo
    }

    override fun saveVersionInfoAcquisition(versionInfoAcquisitionResponse: VersionInfoAcquisitionResponse) {
        pref.edit()
            .putString(KEY_VERSION_INFO_AQUISITION, Gson().toJson(versionInfoAcquisitionResponse)).apply()
    }

    override fun getLoginStatusAcquisition(): LoginStatusAcquisitionResponse {
        val defaultInfo = LoginStatusAcquisitionResponse()
        val autoLogin = pref.getString(KEY_LOGIN_STATUS_ACQUISITION, "") ?: ""
        if (autoLogin.isNotEmpty()) {
            val modeType = object : TypeToken<LoginStatusAcquisitionResponse>() {}.type
            return Gson().fromJson(autoLogin, modeType)
        }
        return defaultInfo
    }

    override fun saveLoginStatusAcquisition(loginStatusAcquisitionResponse: LoginStatusAcquisitionResponse) {
        pref.edit()
            .putString(KEY_LOGIN_STATUS_ACQUISITION, Gson().toJson(loginStatusAcquisitionResponse)).apply()
    }

    override fun saveScene(sceneId: String) {
        pref.edit().putString(KEY_SCENE_ID, sceneId).apply()
    }

    override fun getScene(): String {
        return pref.getString(KEY_SCENE_ID, "") ?: ""
    }

    override fun getStringResource(res: Int): String {
        return context.getString(res)
    }

    override fun getCommonErrorData(): CommonErrorData {
        val defaultInfo = CommonErrorData()
        val commonStartupData = pref.getString(KEY_COMMON_ERROR_DATA, "") ?: ""
        if (commonStartupData.isNotEmpty()) {
            val modeType = object : TypeToken<CommonErrorData>() {}.type
            return Gson().fromJson(commonStartupData, modeType)
        }
        return defaultInfo
    }

    override fun saveCommonErrorData(commonErrorData: CommonErrorData) {
        val dataJson = Gson().toJson(commonErrorData)
        pref.edit().putString(KEY_COMMON_ERROR_DATA, dataJson).apply()
    }

    override fun savePaymentMethod(method: Int) {
        pref.edit().putInt(KEY_PAYMENT_METHOD, method).apply()
    }

    /**
     * Stores an enum ordinal and defaults to one, so reordering EPaymentCodeScan changes the
     * meaning of values already saved.
     */
    override fun getPaymentMethod(): Int {
        return pref.getInt(
            KEY_PAYMENT_METHOD,
            EPaymentCodeScan.PAYMENT_CODE.ordinal
        )
    }

    override fun saveScrumbleReceptionNumber(scrumbleReceptionNumber: String) {
        pref.edit().putString(KEY_SCRUMBLE_RECEPTION_NUMBER, scrumbleReceptionNumber).apply()
    }

    override fun getScrumbleReceptionNumber(): String = pref.getString(KEY_SCRUMBLE_RECEPTION_NUMBER, "") ?: ""

    /**
     * The key is removed, so the getter returns "" afterwards.
     */
    override fun deleteScrumbleReceptionNumber() {
        pref.edit().remove(KEY_SCRUMBLE_RECEPTION_NUMBER).apply()
    }

    override fun saveScrambleCardAuthenticationNumber(scrAuthNumber: String) {
        pref.edit().putString(KEY_SCRUMBLE_CARD_AUTHEN_NUMBER, scrAuthNumber).apply()
    }

    override fun getScrambleCardAuthenticationNumber(): String = pref.getString(KEY_SCRUMBLE_CARD_AUTHEN_NUMBER, "") ?: ""

    override fun clearScrambleCardAuthenticationNumber() {
        pref.edit().remove(KEY_SCRUMBLE_CARD_AUTHEN_NUMBER).apply()
    }

    override fun savePayslePaymentBarcode(barcode: String) {
        pref.edit().putString(KEY_PAYSLE_PAYMENT_BARCODE, barcode).apply()
    }

    override fun getPayslePaymentbarcode(): String = pref.getString(KEY_PAYSLE_PAYMENT_BARCODE, "") ?: ""

    /**
     * Wipes every key in the file, including the device UUID, the AppsFlyer values and the
     * permission flags, so the next getDeviceUUID generates a new identifier. Image files on disk
     * are left in place.
     */
    override fun clearAllDataInApp() {
        pref.edit().clear().apply()
    }

    /**
     * Merges the incoming statuses into the stored list by menuId. A matching entry takes the new
     * count, time and date, and an unknown id is appended, so stored [A:3] plus [A:4, B:1] becomes
     * [A:4, B:1]. With nothing stored, the input is saved as is; a null or empty input with
     * nothing stored writes nothing.
     */
    override fun saveUserMenuUsageStatus(usageStatus: List<MenuStatusInfo>?) {
        val oldMenuStatus = pref.getString(KEY_USER_MENU_USAGE_STATUS, null)
        val newMenuStatus = mutableListOf<MenuStatusInfo>()
        oldMenuStatus.takeUnless { it.isNullOrBlank() }
            ?.also {
                val modeType = object : TypeToken<List<MenuStatusInfo>>() {}.type
                newMenuStatus.addAll(Gson().fromJson(it, modeType))
                // When data is stored but the input is empty, the stored list is still
                // re-serialised unchanged below.
                if (!usageStatus.isNullOrEmpty()) {
                    usageStatus.forEach { status ->
                        val menuStatusInfo = newMenuStatus.firstOrNull { menuStatus ->
                            menuStatus.menuId == status.menuId
                        }
                        if (menuStatusInfo != null) {
                            menuStatusInfo.menuUseAccount = status.menuUseAccount
                            menuStatusInfo.lastUseTime = status.lastUseTime
                            menuStatusInfo.lastUseDate = status.lastUseDate
                        } else {
                            newMenuStatus.add(status)
                        }
                    }
                }
                pref.edit().putString(KEY_USER_MENU_USAGE_STATUS, Gson().toJson(newMenuStatus))
                    .apply()
            }
            ?: run {
                usageStatus
                    .takeUnless { it.isNullOrEmpty() }
                    ?.also { menuStatus ->
                        newMenuStatus.addAll(menuStatus)

                        pref.edit().putString(KEY_USER_MENU_USAGE_STATUS, Gson().toJson(newMenuStatus)).apply()
                    }
            }
    }

    /**
     * Returns null when nothing is stored or no entry has that id. The whole list is decoded on
     * every call.
     */
    override fun getUserMenuUsageStatus(menuId: String): MenuStatusInfo? {
        pref.getString(KEY_USER_MENU_USAGE_STATUS, null)?.let {
            Gson().fromJson<List<MenuStatusInfo>>(it, object : TypeToken<List<MenuStatusInfo>>() {}.type)?.let { menuStatusLst ->
                return menuStatusLst.firstOrNull { menuStatus -> menuStatus.menuId == menuId }
            }
        }
        return null
    }

    override fun setPaymentFirstTimeShow(shown: Boolean) {
        pref.edit().putBoolean(KEY_PAYMENT_FIRST_TIME, shown).apply()
    }

    override fun isPaymentFirstTimeShowed(): Boolean =
        pref.getBoolean(KEY_PAYMENT_FIRST_TIME, false)

    override fun setWelroVioTutorial(isShowed: Boolean) {
        pref.edit().putBoolean(KEY_EPOS_PAY_TUTORIAL, isShowed).apply()
    }

    override fun getWelroVioTutorial(): Boolean =
        pref.getBoolean(KEY_EPOS_PAY_TUTORIAL, false)

    override fun setUsingBiometricAuthenticate(isUse: Boolean) {
        // Stored as one of two LoginType strings rather than a boolean. The reader below treats
        // anything other than the USE_TOUCH_ID string, including its default, as false.
        pref.edit().putString(KEY_USING_BIOMETRIC_AUTHENTICATE, if (isUse) LoginType.USE_TOUCH_ID.type else LoginType.NOT_USE_TOUCH_ID.type).apply()
    }


    override fun isUsingBiometricAuthenticate(): Boolean = pref.getString(
        KEY_USING_BIOMETRIC_AUTHENTICATE,
        LoginType.NOT_USE_TOUCH_ID.type
    ) == LoginType.USE_TOUCH_ID.type


    override fun isDeviceSupportFingerPrint(): Boolean =
        context.isDeviceSupportFingerPrint()

    override fun saveTimeValidBarcode(date: Date) {
        pref.edit().putLong(KEY_TIME_VALID_BARCODE, date.time).apply()
    }

    /**
     * Stored as epoch milliseconds. 0, the default for a missing key, means no time was saved and
     * gives null.
     */
    override fun getTimeVailBarcode(): Calendar? {
        val timeValidBarcode = pref.getLong(KEY_TIME_VALID_BARCODE, 0)
        if (timeValidBarcode == 0L) {
            return null
        }
        val time = Calendar.getInstance()
        time.time = Date(timeValidBarcode)
        return time
    }

    override fun getAutoLoginDivision(): String {
        return pref.getString(
            KEY_AUTO_LOGIN_DIVISION,
            AutoLoginDivision.NONE_AUTO_LOGIN.value
        )
            ?: ""
    }

    override fun setAutoLoginDivision(value: String) {
        pref.edit().putString(KEY_AUTO_LOGIN_DIVISION, value).apply()
    }


    /**
     * Passing null removes the key, so the getter then returns "".
     */
    override fun saveOnlyOneImageSaveDate(onlyOneImageSaveDate: String?) {
        pref.edit().putString(KEY_ONLY_ONE_IMAGE_SAVE_DATE, onlyOneImageSaveDate).apply()
    }

    override fun getOnlyOneImageSaveDate(): String = pref.getString(KEY_ONLY_ONE_IMAGE_SAVE_DATE, "") ?: ""

    /**
     * Only the presence of a value matters, so a stored flag whose isIgnore is false still reads
     * as true here. checkOptionalUpdateIgnoreFlag removes the entry once its day has passed.
     */
    override fun getOptionalUpdateIgnoreFlag(): Boolean =
        pref.getString(KEY_OPTIONAL_UPDATE_IGNORE, null) != null


    /**
     * The write happens when the Single is subscribed, not when this method is called. It uses
     * commit, so the value is on disk before success is emitted. The saved day is the current
     * Japan date as yyyyMMdd from DateUtils.
     */
    override fun saveOptionalUpdateIgnoreFlag(isIgnore: Boolean): Single<Unit> {
        return Single.create<Unit> { emitter ->
            val dataJson = Gson().toJson(
                OptionalUpdateIgnoreFlag(
                    isIgnore,
                    DateUtils.formatCurrentJapanTime("yyyyMMdd")
                )
            )
            if (pref.edit().putString(KEY_OPTIONAL_UPDATE_IGNORE, dataJson).commit()) {
                emitter.onSuccess(Unit)
            }
        }
    }

    /**
     * Parses the saved day, adds one calendar day, and removes the flag once the current time is
     * after that instant. The flag therefore expires one day after the time the stored yyyyMMdd
     * string parses to. Nothing happens when no flag is stored.
     */
    override fun checkOptionalUpdateIgnoreFlag() {
        pref.getString(KEY_OPTIONAL_UPDATE_IGNORE, "")
            .takeUnless { it.isNullOrEmpty() }
            ?.also {
                Gson().fromJson<OptionalUpdateIgnoreFlag>(
                    it,
                    object : TypeToken<OptionalUpdateIgnoreFlag>() {}.type
                )
                    .let { flagObj ->
                        Calendar.getInstance()
                            .apply {
                                this.time = flagObj.timeSave.convertToDate("yyyyMMdd")
                                this.add(Calendar.DAY_OF_MONTH, 1)
                            }
                            .run {
                                if (Calendar.getInstance().after(this)) {
                                    pref.edit().remove(KEY_OPTIONAL_UPDATE_IGNORE).apply()
                                }
                            }
                    }
            }
    }


    /**
     * Appends the version only when it is absent, so the stored list holds each version once, in
     * first-use order.
     */
    override fun saveVersionUsed(version: String) {
        getListVersionUsed()
            .apply {
                if (!this.contains(version)) this.add(version)
            }
            .run {
                pref.edit().putString(KEY_VERSION_APP_USED, Gson().toJson(this)).apply()
            }
    }

    /**
     * Returns a new mutable list on every call. Changes to it persist only if they are saved
     * again, as saveVersionUsed does.
     */
    override fun getListVersionUsed(): MutableList<String> {
        pref.getString(KEY_VERSION_APP_USED, "")
            .let {
                val listVersionUsed = mutableListOf<String>()
                if (!it.isNullOrEmpty()) {
                    val modeType = object : TypeToken<List<String>>() {}.type
                    listVersionUsed.addAll(Gson().fromJson<List<String>>(it, modeType))
                }
                return listVersionUsed
            }

    }

    /**
     * The query runs when the Single is subscribed, on whatever scheduler the caller chooses.
     */
    override fun selectPictureGallery(): Single<List<Picture>> = Single.fromCallable { getPicture(context) }

    /**
     * Lists external images newest first by DATE_TAKEN and returns their paths from the DATA
     * column. A null cursor gives an empty list. The query uses the context passed in, not the
     * repository's own.
     */
    override fun getPicture(context: Context): List<Picture> {
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns._ID
        )
        val pictures = ArrayList<Picture>()
        val cursor: Cursor? = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            "${MediaStore.Images.ImageColumns.DATE_TAKEN} DESC"
        )
        while (cursor != null && cursor.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
            addPicture(pictures, Picture(path))
        }
        cursor?.close()
        return pictures
    }

    private fun addPicture(list: MutableList<Picture>, picture: Picture) {
        list.add(picture)
    }

    /**
     * Defaults to true, meaning calendar setup has not happened yet.
     */
    override fun isSettingGoogleCalendarFirstTime(): Boolean =
        pref.getBoolean(KEY_IS_FIRST_TIME_SETTING_CALENDAR, true)


    override fun saveSettingGoogleCalendarFirstTime(isFirstTime: Boolean) {
        pref.edit().putBoolean(KEY_IS_FIRST_TIME_SETTING_CALENDAR, isFirstTime).apply()
    }


    /**
     * Each of the four notification settings defaults to false until it is saved.
     */
    override fun isMeyasuNotificationAllowed(): Boolean = pref.getBoolean(KEY_IS_MEYASU_NOTIFICATION_ALLOWED, false)

    override fun saveMeyasuNotificationAllowed(isAllowed: Boolean) {
        pref.edit().putBoolean(KEY_IS_MEYASU_NOTIFICATION_ALLOWED, isAllowed).apply()
    }


    override fun isMaruiInformationNotificationAllowed(): Boolean = pref.getBoolean(KEY_IS_MARUI_INFORMATION_NOTIFICATION_ALLOWED, false)

    override fun saveMaruiInformationNotificationAllowed(isAllowed: Boolean) {
        pref.edit().putBoolean(KEY_IS_MARUI_INFORMATION_NOTIFICATION_ALLOWED, isAllowed).apply()
    }


    override fun isOtokuInformationNotificationAllowed(): Boolean = pref.getBoolean(KEY_IS_OTOKU_NOTIFICATION_ALLOWED, false)

    override fun saveOtokuInformationNotificationAllowed(isAllowed: Boolean) {
        pref.edit().putBoolean(KEY_IS_OTOKU_NOTIFICATION_ALLOWED, isAllowed).apply()
    }


    override fun isRealtimeUseNotificationAllowed(): Boolean = pref.getBoolean(KEY_IS_REALTIME_USE_NOTIFICATION_ALLOWED, false)

    override fun saveRealtimeUseNotificationAllowed(isAllowed: Boolean) {
        pref.edit().putBoolean(KEY_IS_REALTIME_USE_NOTIFICATION_ALLOWED, isAllowed).apply()
    }


    override fun savePriteRixInfoMaskStatus(isShow: Boolean) {
        pref.edit().putBoolean(KEY_DIGITAL_CARD_INFO_MASK_STATUS, isShow).apply()
    }

    override fun getPriteRixInfoMaskStatus(): Boolean = pref.getBoolean(KEY_DIGITAL_CARD_INFO_MASK_STATUS, false)


    override fun saveScrambleReceptionNumberDigital(scrRcpNumber: String) {
        pref.edit().putString(KEY_SCRUMBLE_RECEPTION_NUMBER_DIGITAL, scrRcpNumber).apply()
    }

    override fun getScrambleReceptionNumberDigital(): String = pref.getString(KEY_SCRUMBLE_RECEPTION_NUMBER_DIGITAL, "") ?: ""

    override fun clearScrambleReceptionNumberDigital() {
        pref.edit().remove(KEY_SCRUMBLE_RECEPTION_NUMBER_DIGITAL).apply()
    }

    /**
     * Defaults to the DISPLAY state's value when nothing has been set.
     */
    override fun getBiometricAuthenticationPromotionDisplayFlag(): Int {
        return pref.getInt(KEY_BIOMETRIC_SETTING_PROMOTION_POPUP_FLAG, BiometricPromotionState.DISPLAY.value)
    }

    override fun setBiometricAuthenticationPromotionDisplayFlag(displayFlag: Int) {
        pref.edit().putInt(KEY_BIOMETRIC_SETTING_PROMOTION_POPUP_FLAG, displayFlag).apply()
    }

    /**
     * Gson writes null as the text "null", which getPushCoverPageInfo parses back to null, so
     * saving null looks like no data to readers.
     */
    override fun savePushCoverPageInfo(response: PushCoverPageResponse?) {
        pref.edit().putString(KEY_PUSH_COVER_PAGE_INFO, Gson().toJson(response)).apply()
    }

    /**
     * A missing or blank key returns null without parsing.
     */
    override fun getPushCoverPageInfo(): PushCoverPageResponse? {
        pref.getString(KEY_PUSH_COVER_PAGE_INFO, "").takeUnless { it.isNullOrBlank() }?.let {
            return Gson().fromJson(it, object : TypeToken<PushCoverPageResponse>() {}.type)
        } ?: run {
            return null
        }
    }


    /**
     * Only three screen ids have a flag. Any other id is ignored here, and getQuestClearedFlag
     * returns false for it.
     */
    override fun saveQuestClearedFlag(idScreen: String) {
        when (idScreen) {
            MenuContainer.LORLEVIO.value -> pref.edit().putBoolean(KEY_CLEARED_QUEST_EPO_LOG, true).apply()
            MenuContainer.DORVELIN.value -> pref.edit().putBoolean(KEY_CLEARED_QUEST_EPO_HOME, true).apply()
            MenuContainer.MY_EPOS.value -> pref.edit().putBoolean(KEY_CLEARED_QUEST_MY_EPOS, true).apply()
        }
    }

    override fun getQuestClearedFlag(idScreen: String): Boolean {
        when (idScreen) {
            MenuContainer.LORLEVIO.value -> return pref.getBoolean(KEY_CLEARED_QUEST_EPO_LOG, false)
            MenuContainer.DORVELIN.value -> return pref.getBoolean(KEY_CLEARED_QUEST_EPO_HOME, false)
            MenuContainer.MY_EPOS.value -> return pref.getBoolean(KEY_CLEARED_QUEST_MY_EPOS, false)
        }
        return false
    }

    override fun saveQuestData(questData: QuestData) {
        pref.edit().putString(KEY_QUEST_DATA, Gson().toJson(questData)).apply()
    }

    override fun getQuestData(): QuestData {
        // apply runs with the string as its receiver, so the return inside leaves getQuestData
        // with the parsed object. An absent or empty key falls through to a new QuestData.
        pref.getString(KEY_QUEST_DATA, "").takeUnless { it.isNullOrEmpty() }?.apply {
            return Gson().fromJson(this, object : TypeToken<QuestData>() {}.type)
        }
        return QuestData()
    }

    override fun clearDataQuest() {
        pref.edit().remove(KEY_QUEST_DATA).apply()
    }

    override fun clearCheckPriteRixData() {
        pref.edit().remove(KEY_CHECK_DIGITAL_CARD_DATA).apply()
    }

    /**
     * Returns the file only if it exists. The system can clear the cache directory, so callers
     * must handle null.
     */
    override fun getOnlyOneCardImageFromLocal(): File? {
        val file = File(context.cacheDir, ONLY_ONE_CARD_IMAGE_FILE_NAME + PNG_IMAGE_TYPE)
        return if (file.exists()) {
            file
        } else {
            null
        }
    }

    override fun saveOnlyOneCardImage(imageAsBase64: String): Single<File> =
            saveOnlyOneImageToCacheDir(imageAsBase64.decodeBase64ToImage())

    /**
     * A null detail stores "", which getLorlevioDetailLocal reads as empty and answers with a
     * default object. Otherwise six fields are copied into the local form and saved as JSON.
     */
    override fun saveLorlevioDetailLocal(lorleVioDetailInfo: LorleVioDetailInfo?) {
        lorleVioDetailInfo ?: run {
            pref.edit().putString(KEY_LORLEVIO_DETAIL_LOCAL, "").apply()
            return
        }
        val localObj = LorlevioDetailLocal(
            lorleVioDetailInfo?.recNumber,
            lorleVioDetailInfo?.heartFlag,
            lorleVioDetailInfo?.cardUseDate,
            lorleVioDetailInfo?.comments,
            lorleVioDetailInfo?.imageList,
            lorleVioDetailInfo?.editFlag
        )
        pref.edit().putString(KEY_LORLEVIO_DETAIL_LOCAL, Gson().toJson(localObj)).apply()
    }

    override fun getLorlevioDetailLocal(): LorlevioDetailLocal {
        val defaultLorlevioDetailLocal = LorlevioDetailLocal()
        val lorleVioDetailDataLocal =
            pref.getString(KEY_LORLEVIO_DETAIL_LOCAL, "") ?: ""
        if (lorleVioDetailDataLocal.isNotEmpty()) {
            val modeType = object : TypeToken<LorlevioDetailLocal>() {}.type
            return Gson().fromJson(lorleVioDetailDataLocal, modeType)
        }
        return defaultLorlevioDetailLocal
    }

    /**
     * Iterates both enum sets in declaration order. It first appends every EGenerateQRCodeDefine
     * value, then every TrackValue value, except that position 0 becomes paymentId and position 5
     * becomes securityData. With entries T0 to T6 the tail is paymentId, T1 to T4, securityData,
     * T6. With fewer than six TrackValue entries, securityData is never added.
     */
    override fun generateQRCode(paymentId: String, securityData: String): String {
        val sb = StringBuilder()
        val qrValue = StringBuilder()
        val qrInfo = EnumSet.allOf(EGenerateQRCodeDefine::class.java)
        val transactionInfo = EnumSet.allOf(TrackValue::class.java)
        transactionInfo.forEachIndexed { index, track ->
            when (index) {
                PAYMENT_INDEX -> {
                    qrValue.append(paymentId)
                }
                SECURITY_INDEX -> {
                    qrValue.append(securityData)
                }
                else -> {
                    qrValue.append(track.value)
                }
            }
        }
        qrInfo.forEach {
            sb.append(it.value)
        }
        return sb.append(qrValue.toString()).toString()
    }

    override fun setLorlevioTutorialDisPlay(isDisplayed: Boolean) {
        pref.edit().putBoolean(KEY_LORLEVIO_TUTORIAL_DISPLAYED, isDisplayed).apply()
    }

    /**
     * Defaults to true.
     */
    override fun isLorlevioTutorialDisPlayed(): Boolean =
        pref.getBoolean(KEY_LORLEVIO_TUTORIAL_DISPLAYED, true)

    /**
     * Generated once, then kept in preferences: a random UUID, upper-cased and prefixed with
     * ANDROID_KEY_PREFIX. It stays the same across launches until clearAllDataInApp or removal of
     * the app's data.
     */
    override fun getDeviceUUID(): String {
        var deviceUUID = pref.getString(KEY_DEVICE_UUID, "")
        if (deviceUUID.isNullOrBlank()) {
            deviceUUID = UUID.randomUUID().toString().toUpperCase(Locale.getDefault())
            deviceUUID = ANDROID_KEY_PREFIX + deviceUUID
            saveDeviceUUID(deviceUUID)
        }
        return deviceUUID
    }

    /**
     * Checks for a stored UUID without creating one, unlike getDeviceUUID.
     */
    override fun isExistUUID(): Boolean {
        return !pref.getString(KEY_DEVICE_UUID, "").isNullOrBlank()
    }

    /**
     * A null response is stored as the text "null", which getEpokkeInfo parses back to null.
     */
    override fun saveEpokkeInfo(response: EpokkeInfoResponse?) {
        pref.edit().putString(KEY_EPOKKE_INFO, Gson().toJson(response)).apply()
    }

    override fun getEpokkeInfo(): EpokkeInfoResponse? =
        pref.getString(KEY_EPOKKE_INFO, "").takeUnless { it.isNullOrEmpty() }?.let {
            Gson().fromJson(it, object : TypeToken<EpokkeInfoResponse>() {}.type)
        }


    /**
     * Takes the filename from the URL-decoded Content-Disposition after the last filename="
     * marker. File.name cuts it down to its last path segment, and an empty result, "." or ".."
     * falls back to URLUtil.guessFileName. The request carries the WebView cookies for the URL, so
     * the download runs in the same session, and it shows a notification on completion.
     */
    override fun getRequestDownloadManager(url: String, contentDisposition: String, mimeType: String): DownloadManager.Request {
        val filenameTmp = URLDecoder.decode(contentDisposition, "UTF-8")
        val filename = filenameTmp.split("filename=\"").lastOrNull()
            ?.let { File(it).name }
            .run {
                if (isNullOrEmpty() || this == "." || this == "..") {
                    URLUtil.guessFileName(url, contentDisposition, mimeType)
                } else {
                    this
                }
            }

        val request = DownloadManager.Request(Uri.parse(url))
                .addRequestHeader("cookie", CookieManager.getInstance()?.getCookie(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setMimeType(mimeType)

        // The Basic Authorization header is added only for URLs that needBasicAuth matches.
        if (url.needBasicAuth()) {
            request.addRequestHeader("Authorization", Credentials.basic("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD"))
        }
        // From API level R onward, the destination is an explicit file URI in the shared Downloads
        // folder, created if missing. Earlier levels let DownloadManager resolve the public
        // Downloads directory itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            var file: File? = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS)
            if (!file!!.exists()) {
                file.mkdirs()
            }
            val filePath: String = file.absolutePath + File.separator + filename
            file = File(filePath)
            val fileUri = Uri.fromFile(file)
            request.setDestinationUri(fileUri)

        } else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
        }

        return request
    }


    /**
     * Both simulation tutorial flags default to true, meaning show them until false is saved.
     */
    override fun isTalveTorSimulationRevolvingTutorialShow(): Boolean = pref.getBoolean(KEY_IS_SHOW_PINCH_SIMULATION_REVO_TUTORIAL, true)

    override fun saveTalveTorSimulationRevolvingTutorialShowing(isShow: Boolean) {
        pref.edit().putBoolean(KEY_IS_SHOW_PINCH_SIMULATION_REVO_TUTORIAL, isShow).apply()
    }

    override fun isTalveTorSimulationInstallmentTutorialShow(): Boolean = pref.getBoolean(KEY_IS_SHOW_PINCH_SIMULATION_INSTALLMENT_TUTORIAL, true)

    override fun saveTalveTorSimulationInstallmentTutorialShowing(isShow: Boolean) {
        pref.edit().putBoolean(KEY_IS_SHOW_PINCH_SIMULATION_INSTALLMENT_TUTORIAL, isShow).apply()
    }

    override fun isFixedMoveAlertFlag(): Boolean {
        return pref.getBoolean(KEY_FIXED_MOVE_ALERT_FLAG, false)
    }

    override fun setFixedMoveAlertFlag(isShow: Boolean) {
        pref.edit().putBoolean(KEY_FIXED_MOVE_ALERT_FLAG, isShow).apply()
    }

    override fun isVariableMoveAlertFlag(): Boolean {
        return pref.getBoolean(KEY_VARIABLE_MOVE_ALERT_FLAG, false)
    }

    override fun setVariableMoveAlertFlag(isShow: Boolean) {
        pref.edit().putBoolean(KEY_VARIABLE_MOVE_ALERT_FLAG, isShow).apply()
    }

    /**
     * Creates an empty, uniquely named PNG file in the app's external pictures folder and returns
     * its path. The prefix becomes "temp--" plus the milliseconds, and createTempFile adds random
     * digits. If getExternalFilesDir returns null, createTempFile uses the system temp directory
     * instead.
     */
    override fun createTempImageFile(): String {
        // Create a file object in the Picture local directory
        val pictureDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("$FILE_NAME-${System.currentTimeMillis()}", PNG_IMAGE_TYPE, pictureDir).absolutePath
    }

    /**
     * A null uri gives "", while a null cursor or a query with no row gives null. The DATA column
     * is read, so the result is a file path wherever the provider exposes one.
     */
    override fun getRealPathFromURI(uri: Uri?): String? {
        uri?.let {
            var splittedPath: String? = null
            val dataColumn = arrayOf(MediaStore.Images.ImageColumns.DATA)
            val cursor: Cursor? = context.contentResolver?.query(uri, dataColumn, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val idColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
                splittedPath = cursor.getString(idColumn)
            }
            cursor?.close()
            return splittedPath
        } ?: run {
            return ""
        }
    }

    override fun saveTimeAuthenticBiometric(time: Int) {
        pref.edit().putInt(KEY_TIME_BIOMETRIC_AUTHENTICATE, time).apply()
    }

    /**
     * Returns 0 when nothing has been saved.
     */
    override fun getTimeAuthenticBiometric(): Int = pref.getInt(KEY_TIME_BIOMETRIC_AUTHENTICATE, 0)

    /**
     * Each entry is converted with toMineTroInfoLocal before storage, and the new list replaces
     * whatever was stored.
     */
    override fun saveEPOSWebNotification(eposWebs: List<MineTroInfo>) {
        val ePOSWebsLocal = mutableListOf<MineTroInfoLocal>()
        eposWebs.forEach {
            ePOSWebsLocal.add(it.toMineTroInfoLocal())
        }
        pref.edit().putString(KEY_EPOS_WEB_NOTIFICATION, Gson().toJson(ePOSWebsLocal)).apply()
    }

    /**
     * An empty key gives an empty list. The decoded list is cast to non-null elements without
     * checking each one.
     */
    override fun getEPSWebNotification(): List<MineTroInfoLocal> {
        val epoKKe = pref.getString(KEY_EPOS_WEB_NOTIFICATION, "") ?: ""
        val epoKKeLst = mutableListOf<MineTroInfoLocal>()
        if (epoKKe.isNotEmpty()) {
            epoKKeLst.addAll(
                Gson().fromJson(
                    epoKKe,
                    object : TypeToken<MutableList<MineTroInfoLocal?>?>() {}.type
                ) as MutableList<MineTroInfoLocal>
            )
        }
        return epoKKeLst
    }

    override fun setBiometricLockedTime(timeLocked: Long) {
        pref.edit().putLong(KEY_BIOMETRIC_LOCKED_TIME, timeLocked).apply()
    }

    /**
     * -1 means no lock time has been stored.
     */
    override fun getBiometricLockedTime(): Long = pref.getLong(KEY_BIOMETRIC_LOCKED_TIME, -1)

    /**
     * Returns the first chat, in stored order, whose start and end enclose the current time
     * inclusively and whose isShow is false. The current time is round-tripped through a
     * minute-only pattern to match the minute precision of yyyyMMddHHmm. With a start of 10:00 and
     * an end of 10:30, a check at 10:30:45 becomes 10:30 and still matches. Any parse failure on a
     * tested entry makes the whole result null.
     */
    override fun getChatInfoValid(): ChatInfo? {
        return try {
            // First chat whose period contains the current time and which has not been shown yet
            getEpokkeInfo()?.chatInfoList?.firstOrNull {
                val currentTime = LocalDateTime.parse(
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd_HH:mm")),
                    DateTimeFormatter.ofPattern("yyyy/MM/dd_HH:mm")
                )
                val startTime = LocalDateTime.parse(it.chatStrtDate, DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                val endTime = LocalDateTime.parse(it.chatEndDate, DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                (currentTime.isAfter(startTime) || currentTime.isEqual(startTime)) &&
                    (currentTime.isBefore(endTime) || currentTime.isEqual(endTime)) &&
                    !it.isShow
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same window test as getChatInfoValid, without the isShow condition, and returns every match.
     * Missing info gives null, no match gives an empty list, and a malformed date on any entry
     * gives null.
     */
    override fun getListEpokkeChatValid(): List<ChatInfo>? {
        return try {
            getEpokkeInfo()?.chatInfoList?.filter {
                val currentTime = LocalDateTime.parse(
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd_HH:mm")),
                    DateTimeFormatter.ofPattern("yyyy/MM/dd_HH:mm")
                )
                val startTime = LocalDateTime.parse(it.chatStrtDate, DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                val endTime = LocalDateTime.parse(it.chatEndDate, DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                (currentTime.isAfter(startTime) || currentTime.isEqual(startTime)) &&
                    (currentTime.isBefore(endTime) || currentTime.isEqual(endTime))
            }?.toList()
        } catch (e: Exception) {
            null
        }
    }

    override fun getVeldeZoWelroVio(): String? {
        return pref.getString(KEY_POINT_USAGE_WELROVIO, null)
    }

    override fun saveVeldeZoWelroVio(veldeZo: String) {
        pref.edit().putString(KEY_POINT_USAGE_WELROVIO, veldeZo).apply()
    }

    /**
     * The permission string itself is the preference key, so it shares the file with every other
     * key and is wiped by clearAllDataInApp.
     */
    override fun savePermissionRequest(permission: String, needToShow: Boolean) {
        pref.edit().putBoolean(permission, needToShow).apply()
    }

    override fun isPermissionRequested(permission: String): Boolean = pref.getBoolean(permission, false)

    override fun getAppFlyerACampaign(): String? = pref.getString(KEY_APP_CAMPAIGN, null)

    override fun getAppFlyerSub1(): String? = pref.getString(KEY_APP_FLYER_SUB_1, null)

    override fun getAppFlyerSub2(): String? = pref.getString(KEY_APP_FLYER_SUB_2, null)

    override fun getAppFlyerSub3(): String? = pref.getString(KEY_APP_FLYER_SUB_3, null)

    override fun getAppFlyerSub4(): String? = pref.getString(KEY_APP_FLYER_SUB_4, null)

    override fun getAppFlyerTieupParm(): String? = pref.getString(KEY_APP_FLYER_TIEUP, null)

    override fun getAppFlyerAD(): String? = pref.getString(KEY_APP_FLYER_AD, null)

    override fun getAppFlyerAdSet(): String? = pref.getString(KEY_APP_FLYER_ADSET, null)

    override fun getAppFlyerStatus(): String? = pref.getString(KEY_APP_FLYER_STATUS, null)

    /**
     * All nine keys are removed in one editor with a single apply.
     */
    override fun removeAppsFlyerData() {
        pref.edit().apply {
            remove(KEY_APP_CAMPAIGN)
            remove(KEY_APP_FLYER_ADSET)
            remove(KEY_APP_FLYER_AD)
            remove(KEY_APP_FLYER_STATUS)
            remove(KEY_APP_FLYER_SUB_1)
            remove(KEY_APP_FLYER_SUB_2)
            remove(KEY_APP_FLYER_SUB_3)
            remove(KEY_APP_FLYER_SUB_4)
            remove(KEY_APP_FLYER_TIEUP)

            apply()
        }
    }

    /**
     * Only the nine known conversion keys are kept, and other keys are ignored. Each value is
     * stored as its toString, a null value as "", with a separate apply per key.
     */
    override fun saveAppsFlyerData(conversionData: MutableMap<String, Any>?) {
        conversionData?.forEach {
            when (it.key) {
                KEY_APP_CAMPAIGN,
                KEY_APP_FLYER_SUB_1,
                KEY_APP_FLYER_SUB_2,
                KEY_APP_FLYER_SUB_3,
                KEY_APP_FLYER_SUB_4,
                KEY_APP_FLYER_TIEUP,
                KEY_APP_FLYER_AD,
                KEY_APP_FLYER_ADSET,
                KEY_APP_FLYER_STATUS -> {

                    val value = getAppsflyerValue(it.value)
                    pref.edit().apply {
                        putString(it.key, value)
                        apply()
                    }
                }
            }
        }
    }

    private fun getAppsflyerValue(o: Any?): String {
        return o?.toString() ?: ""
    }

    override fun saveWelroVioAgreementConfirmation(
        confirmation: WelroVioAgreementConfirmationResponse
    ) {
        pref.edit().putString(
            KEY_PAY_AGREEMENT_CONFIRMATION,
            Gson().toJson(confirmation)
        ).apply()
    }

    /**
     * A missing or blank value returns null without parsing.
     */
    override fun getWelroVioAgreementConfirmation(): WelroVioAgreementConfirmationResponse? {
        val agreeConfirmation = pref.getString(KEY_PAY_AGREEMENT_CONFIRMATION, null)
        agreeConfirmation.takeUnless { it.isNullOrBlank() }?.let {
            return Gson().fromJson(agreeConfirmation, object : TypeToken<WelroVioAgreementConfirmationResponse?>() {}.type)
        } ?: run {
            return null
        }
    }

    override fun saveSimulationRevoErrorMessage(message: String) {
        pref.edit().putString(KEY_SIMULATION_REVO_ERROR_MESSAGE, message).apply()
    }

    /**
     * Removes both timestamps in one editor, so the getters return "" afterwards.
     */
    override fun deleteLoginDateAndStartupDate() {
        pref.edit().apply {
            remove(KEY_LAST_LOGGED_IN_SUCCESS_TIME)
            remove(KEY_LAST_START_UP_SUCCESS_TIME)
            apply()
        }
    }

    /**
     * Unlike saveOnlyOneImageToCacheDir, each call gets its own file, named from the current
     * milliseconds. Files written here are not deleted by this method.
     */
    override fun saveFileToCacheDir(bitmap: Bitmap): Single<File> {
        val externalDataSource = SingleSubject.create<File>()
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, MAX_QUALITY, bytes)
        try {
            val wallpaperDirectory = File(context.cacheDir, FILE_NAME + System.currentTimeMillis() + PNG_IMAGE_TYPE)
            wallpaperDirectory.createNewFile()
            FileOutputStream(wallpaperDirectory).use { fo ->
                fo.write(bytes.toByteArray())
                fo.flush()
            }

            externalDataSource.onSuccess(wallpaperDirectory)
        } catch (e1: IOException) {
            externalDataSource.onError(e1)
        }
        return externalDataSource
    }

    override fun deleteOnlyCardImage() {
        val file = File(context.cacheDir, ONLY_ONE_CARD_IMAGE_FILE_NAME + PNG_IMAGE_TYPE)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Streams the response body to quest_files/quest_files.zip under the data directory, then
     * extracts every entry into the data directory itself, so the zip's entry paths decide where
     * files land. The password from CryptoConfig is set only when the archive is encrypted, and
     * the zip is deleted after a successful extraction. Any exception becomes the Single's error.
     */
    override fun decompressQuestFile(response: Response<ResponseBody>): Single<Boolean> {
        return Single.create<Boolean> { e ->
            try {
                val pathFolder = "${context.dataDir.absolutePath}/$QUEST_FOLDER_NAME"
                val fileQuest = File(pathFolder)
                if (!fileQuest.exists()) {
                    fileQuest.mkdirs()
                }
                val tempFile = File(pathFolder, "$QUEST_FOLDER_NAME$FILE_ZIP_TYPE")
                val bufferSink = Okio.buffer(Okio.sink(tempFile))
                try {
                    // use closes the sink even when writing fails, so the catch below deletes a
                    // closed partial file before rethrowing.
                    bufferSink.use { it.writeAll(response.body()?.source()) }
                } catch (ex: Exception) {
                    tempFile.delete()
                    throw ex
                }

                val zFile = ZipFile(tempFile)
                if (zFile.isEncrypted) {
                    zFile.setPassword(CryptoConfig.getZipPassword())
                }
                zFile.extractAll(context.dataDir.absolutePath)

                if (tempFile.exists()) {
                    tempFile.delete()
                }
                e.onSuccess(true)
            } catch (ex: Exception) {
                e.onError(ex)
            }
        }
    }

    /**
     * Nothing is fetched over the network: the Base64 string is decoded to a bitmap and saved as a
     * PNG named SavedImage plus the current milliseconds. From API level R it goes through
     * MediaStore into DCIM and emits the content URI; earlier levels write to a SavedImage folder
     * on external storage and emit the file path.
     */
    override fun downloadImageAsBase64(image: String): Single<String> {
        return Single.create<String> { e ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val resolver = context.contentResolver
                val contentValues = ContentValues()
                contentValues.put(
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    "SavedImage".plus(LocalDateTime.now().toTimeMillis()).plus(PNG_IMAGE_TYPE)
                )
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                var imageUri: Uri? = null
                try {
                    imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                    val stream: OutputStream? = imageUri?.let {
                        resolver.openOutputStream(it)
                    }
                    stream?.use {
                        image.decodeBase64ToImage()?.compress(Bitmap.CompressFormat.PNG, MAX_QUALITY, it)
                    }

                    e.onSuccess(imageUri.toString())
                } catch (e: IOException) {
                    imageUri?.let {
                        resolver.delete(it, null, null)
                    }
                    throw e
                }
            } else {
                val directory = File(Environment.getExternalStorageDirectory().absolutePath + "/SavedImage")
                if (!directory.exists()) {
                    directory.mkdirs()
                }

                val fileName = "SavedImage".plus(LocalDateTime.now().toTimeMillis()).plus(PNG_IMAGE_TYPE)
                val file = File(directory, fileName)

                val stream: OutputStream = FileOutputStream(file)
                stream.use {
                    image.decodeBase64ToImage()?.compress(Bitmap.CompressFormat.PNG, MAX_QUALITY, it)
                    it.flush()
                }

                e.onSuccess(file.absolutePath)
            }
        }
    }

}
