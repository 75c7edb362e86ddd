/*
 * Shows a swipeable pager of images taken from the detail repository. It opens at the page index
 * passed in the intent and offers close, save and delete actions. Saving downloads the current
 * image through the repository and hands the returned file path to the media scanner; below SDK 29
 * storage permission is checked or requested first, and onRequestPermissionsResult resumes the
 * save once it is granted. Deleting sends an update with a copy of the image list minus the
 * current page, plus the stored comments and heart flag; on success it clears the local detail,
 * returns the page index with RESULT_OK and closes. The repository's image list is shared state:
 * the adapter, getImageAt and the pager fragments all index into it.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.imageviewing

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.dalmemex.LorleVioDetailRepository
import app.dalmemex.LorleVioDetailSource
import app.dalmemex.LorleVioImagePagerAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorlevioDataChangeType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.openSettingSystem
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.extension.showMenuEditing
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_lorlevio_image_viewing.*
import app.util.PermissionChecker
import java.io.File

class ImageViewingActivity : BaseActivity() {

    override fun getContainerId(): Int {
        return R.id.viewPagerImageViewing
    }

    companion object {
        /**
         * Intent extra key used twice: to read the starting page on entry, and to return the
         * current page in the result after a successful delete.
         */
        private const val KEY_LORLEVIO_IMAGE_POSITION = "KEY_LORLEVIO_IMAGE_POSITION"
        /**
         * Passed to PermissionChecker both to look up which permissions to request and to test
         * whether they are held, so the two calls always agree.
         */
        private const val REQUEST_CODE_STORAGE_PERMISSION = 1235
    }

    private lateinit var viewModel: LorleVioDetailSource
    /**
     * Starting page from the intent, 0 when the extra is absent.
     */
    private var pagerPosition = 0
    /**
     * Limits screen-view tracking to the first onResume of this instance, so returning from
     * dialogs or settings does not count again.
     */
    private var firstResume: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingSlideIn()
        setContentView(R.layout.activity_lorlevio_image_viewing)
        initViewModel()
        setupPager()
        setupClickListeners()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is empty when the request was interrupted; PermissionChecker is re-queried
        // instead of trusting the individual grant values.
        if (grantResults.isNotEmpty() && PermissionChecker.hasPermission(this, requestCode)) {
            when (requestCode) {
                REQUEST_CODE_STORAGE_PERMISSION -> {
                    saveCurrentImage()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            trackSaveScreen()
            firstResume = false
        }
        // Reapplied on every resume, not just the first.
        keepScreenOn()
    }

    private fun initViewModel() {
        pagerPosition = intent.getIntExtra(KEY_LORLEVIO_IMAGE_POSITION, 0)

        viewModel = LorleVioDetailRepository(
                LocalRepository(this),
                EposRepository()
        )
        viewModel.getLoadingState().observeOnUiThread().subscribe(::showProgress)
    }

    private fun setupPager() {
        viewPagerImageViewing.adapter = LorleVioImagePagerAdapter(supportFragmentManager, viewModel.getImageList())
        // Keeps two pages on each side of the current one alive, so their decoded images are not
        // rebuilt on short swipes back.
        viewPagerImageViewing.offscreenPageLimit = 2
        viewPagerImageViewing.currentItem = pagerPosition
    }

    private fun setupClickListeners() {
        imgLorlevioImageViewingClose.onClickWithAvoidRapidAction {
            closeViewer()
        }

        imgLorlevioImageViewingMenu.onClickWithAvoidRapidAction {
            showMenuEditing(
                    onSaveButtonClicked = { savePhoto() },
                    onDeleteButtonClicked = { showDeleteDialog() }
            )
        }
    }

    private fun trackSaveScreen() {
        KarteTracker.trackKarteScreenView(
                "epos_lifeapp_lorlevio_ConfirmPhoto",
                "epos_lifeapp_カレンダー写真編集"
        )
    }

    private fun savePhoto() {
        FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_lorlevio_ConfirmPhoto",
                "epos_lifeapp_カレンダー写真編集",
                "epos_lifeapp_lorlevio_SavePhoto",
                "写真を保存"
        )
        // From SDK 29 the save runs with no storage permission check; older versions go through
        // the permission flow below.
        if (Build.VERSION.SDK_INT >= 29) {
            saveCurrentImage()
        } else {
            val permissions = PermissionChecker.getPermissionFor(REQUEST_CODE_STORAGE_PERMISSION)
            requestPermissionThen(
                    REQUEST_CODE_STORAGE_PERMISSION,
                    onGranted = { saveCurrentImage() },
                    onDenied = {
                        if (viewModel.isPermissionRequested(permissions.first())) {
                            showErrorAlertTwoButton(
                                    message = getString(R.string.lorlevioImageViewingOpenSettingEnableStoragePermission, viewModel.getAppName()),
                                    isCancelable = false,
                                    upperButtonTitle = getString(R.string.dialogPermissionButtonOpenSetting),
                                    belowButtonTitle = getString(R.string.lorlevioRequestPermissionCancel),
                                    onUpperButtonClick = { openSettingSystem() }
                            )
                        } else {
                            viewModel.savePermissionRequest(permissions.first(), true)
                            // The outcome arrives in onRequestPermissionsResult, which calls
                            // saveCurrentImage only if the permission is now held.
                            requestPermissions(permissions, REQUEST_CODE_STORAGE_PERMISSION)
                        }
                    }
            )
        }
    }

    // 許可済みなら即実行し、未許可ならパーミッションをリクエストする
    private fun requestPermissionThen(requestCode: Int, onGranted: () -> Unit, onDenied: () -> Unit) {
        // Permission already held: the action runs at once with no request.
        if (PermissionChecker.hasPermission(this, requestCode)) {
            onGranted()
        } else {
            requestPermissionsSafely(
                    requestCode,
                    { requestPermissions(it, requestCode) },
                    { onDenied() }
            )
        }
    }

    /**
     * 1枚の画像を削除するための処理です
     */
    private fun deleteCurrentImage() {
        // Deletion proceeds only when the list holds three images or fewer; with four or more a
        // size alert is shown and no update is sent.
        if (viewModel.getImageList().size > 3) {
            showErrorAlertOneButton(
                    message = getString(R.string.lorlevioImageListSizeErrorMessage),
                    titleButton = getString(R.string.errorAlertCloseTitle),
                    isCancelable = false
            )
        } else {
            FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_lorlevio_ConfirmPhoto",
                    "epos_lifeapp_カレンダー写真編集",
                    "epos_lifeapp_lorlevio_DeletePhoto",
                    "写真を削除"
            )
            // The update gets a copy, so the repository's own list stays unchanged until the
            // server confirms.
            val imageList = mutableListOf<String>()
            imageList.addAll(viewModel.getImageList())
            val selectedImagePosition = viewPagerImageViewing.currentItem
            // Example: images [a, b, c] on page 1 send [a, c].
            imageList.removeAt(selectedImagePosition)
            viewModel.updateLorleVio(
                    lorleVioUpdateDiv = LorlevioDataChangeType.UPDATE.value,
                    recNumber = viewModel.getLorlevioDetailLocal().recNumber ?: "",
                    heartFlag = viewModel.getLorlevioDetailLocal().heart_flag ?: "",
                    lorleVioCommentList = viewModel.getCommentList(),
                    lorleVioImgList = imageList
            )?.observeOnUiThread()?.subscribe(
                    { response ->
                        handleUpdateResponse(response)
                    },
                    { error -> showApiError(error) }
            )
        }
    }

    private fun saveCurrentImage() {
        val selectedImagePosition = viewPagerImageViewing.currentItem
        viewModel.downloadImageAsBase64(
                viewModel.getImageList()[selectedImagePosition]
        ).observeOnIoThread()
                .subscribe({ results ->
                    scanMediaFile(filePath = results)
                },
                        { error -> onSaveFailed(error) })
    }

    private fun onSaveFailed(error: Throwable) {
        // Needed because onSaveFailed is called from the IO scheduler and dialogs must be shown on
        // the main thread.
        runOnUiThread {
            showErrorAlertOneButton(
                    message = error.message ?: error.toString(),
                    titleButton = getString(R.string.errorAlertCloseTitle)
            )
        }
    }

    private fun scanMediaFile(filePath: String) {
        //ファイルをメディアスキャナーに登録する
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(filePath))))
    }

    private fun showApiError(error: Throwable) {
        // ApiException shows its own alert. Other errors show a generic alert.
        when (error) {
            is ApiException -> {
                showErrorAlertOneButton(
                        message = error.message,
                        isCancelable = isNoNetworkError(error.code)
                )
            }
            else -> {
                showErrorAlertOneButton(
                        message = error.message ?: error.toString(),
                        titleButton = getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

    private fun handleUpdateResponse(response: LorleVioUpdateResponse) {
        when {
            // Result codes that are neither SUCCESS nor FAILURE fall through with no feedback.
            response.resultCode.equals(ApiResultStatus.SUCCESS.code) -> {
                // The session id is stored only when the response carries one.
                response.loginSessionId?.let { sessionId ->
                    viewModel.saveSessionId(sessionId)
                }
                Intent().also { intent ->
                    intent.putExtra(KEY_LORLEVIO_IMAGE_POSITION, viewPagerImageViewing.currentItem)
                    setResult(Activity.RESULT_OK, intent)
                    // 更新したのでlocalのepolog情報をクリアする
                    viewModel.saveLorlevioDetailLocal(null)
                }
                // The result is set before this call, so the caller receives RESULT_OK with the
                // position.
                onBackPressed()
            }

            response.resultCode.equals(ApiResultStatus.FAILURE.code) -> {
                // The lambda, a one-button alert with the server message, is passed to
                // showErrorDialog along with the detail code.
                showErrorDialog(
                        response.detailCode,
                        response.errorMessage
                ) { showErrorAlertOneButton(message = response.errorMessage, titleButton = getString(R.string.errorAlertCloseTitle)) }
            }
        }
    }

    private fun showDeleteDialog() {
        // Both branches open the same confirmation leading to deleteCurrentImage; isEditable only
        // chooses which message is shown.
        if (viewModel.isEditable()) {
            showErrorAlertTwoButton(
                    message = getString(R.string.lorlevioDeleteImageOveHalfYearMessage),
                    upperButtonTitle = getString(R.string.dialogGeneralTvOk),
                    belowButtonTitle = getString(R.string.lorleVioListMenuCancel),
                    onUpperButtonClick = { deleteCurrentImage() }
            )
        } else {
            showErrorAlertTwoButton(
                    message = getString(R.string.lorlevioDeleteImageUnderHalfYearMessage),
                    upperButtonTitle = getString(R.string.dialogGeneralTvOk),
                    belowButtonTitle = getString(R.string.lorleVioListMenuCancel),
                    onUpperButtonClick = { deleteCurrentImage() }
            )
        }
    }

    override fun onResumeRefresh() {}

    fun closeViewer() {
        // Cancel carries no position extra, unlike the successful delete path.
        setResult(Activity.RESULT_CANCELED)
        onBackPressed()
    }

    public fun getImageAt(position: Int): String {
        // Called by each pager fragment with its own position; an index outside the list throws
        // IndexOutOfBoundsException.
        return viewModel.getImageList()[position]
    }
}
