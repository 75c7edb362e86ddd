/*
 * Shows a grid of device pictures, lets the user pick pictures or take a camera photo, and uploads
 * the picks for the stored detail. onViewCreated builds the presenter and seeds the picked count
 * and path lists from the stored local detail. It then sets up the grid and confirm text and asks
 * for gallery permission; a grant fills the grid. Taps on cells change the presenter's images
 * list, selectedCount and each Picture's flags together, and new picks are blocked once three are
 * counted. Confirm loads and uploads the picks; success, like a returned camera shot, sets extras
 * on the activity intent and closes it with RESULT_OK.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.cameraroll

import androidx.core.content.ContextCompat
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.util.PermissionChecker
import dalmemex.LorlevioDetailDataSource
import dalmemex.LorlevioUploadPresenter
import dalmemex.PictureGridAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorleVioImg
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.model.Picture
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse
import jp.co.minetro.epossupportapp.extension.checkPermissionRequest
import jp.co.minetro.epossupportapp.extension.getUriFromPath
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.openSettingSystem
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import kotlinx.android.synthetic.main.fragment_cameraroll.*

class CameraRollFragment : BaseFragment() {
    // Assigned a LorlevioUploadPresenter in onViewCreated, so every member that touches it must
    // run after that point.
    private lateinit var viewModel: LorlevioDetailDataSource
    private lateinit var adapter: PictureGridAdapter
    // Counts the stored detail's images as well as grid picks, so it can exceed the pending images
    // list. It drives the limit check (more than two) and the toolbar label.
    private var selectedCount = 0
    // Gives each new pick a rising order number and is reset only by a successful upload, so
    // numbers are never reused. For example, pick A (1), pick B (2), drop A, then pick C and C
    // gets 3.
    private var selectionSequence = 0

    // Limits the screen-view event in onResume to the first resume of this instance.
    private var isFirstVisit = true

    // Gallery load errors are dropped, so the grid keeps only the entry openGallery inserted
    // first.
    private fun handleSelectError(error: Throwable) {}
    // The new pictures go after the leading empty-path entry, and the whole grid is redrawn.
    private fun appendPictures(list: List<Picture>) {
        viewModel.pictures.addAll(list)
        adapter.notifyDataSetChanged()
    }

    // Runs before the camera opens. It clears every grid mark, the pending picks and the stored
    // path strings. If the stored detail has an image list, selectedCount goes back to its size;
    // otherwise selectedCount keeps its current value.
    private fun resetSelectionState() {
        viewModel.pictures.forEach {
            it.isSelected = false
            it.isSelectedAll = false
        }
        viewModel.requestedPermissions.clear()
        viewModel.images.clear()
        if (viewModel.localDetail.imageList != null) {
            viewModel.localDetail.imageList?.let { imageList ->
                selectedCount = imageList.size
                tvNumberPicture.text = getString(R.string.cameraRollToolbarNumberPicture, selectedCount)
            }
        }
        adapter.notifyDataSetChanged()
        updateConfirmButton()
    }

    // Rebuilds the stored path strings from the local detail after a failed upload. Only an
    // ApiException shows an alert; any other error ends silently.
    private fun handleLoadFailure(error: Throwable) {
        viewModel.requestedPermissions.clear()
        viewModel.localDetail.imageList?.forEach { img ->
            viewModel.requestedPermissions.add(img.image.toString())
        }
        if (error is ApiException) {
            val errorMessage: String = error.errorMessage
            showErrorAlertOneButton(
                message = errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) == true
            )
        }
    }

    private fun handleUpdateResponse(response: LorleVioUpdateResponse) {
        // Result codes other than SUCCESS and FAILURE fall through with no action.
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                selectionSequence = 0
                // Copies the local detail but fills its image list from requestedPermissions, not
                // from the list just uploaded.
                val detailInfo = LorleVioDetailInfo(
                    recNumber = viewModel.localDetail.recNumber,
                    cardUseDate = viewModel.localDetail.cardUseDate,
                    heartFlag = viewModel.localDetail.heart_flag,
                    comments = viewModel.localDetail.comments,
                    imageList = ArrayList()
                )

                viewModel.requestedPermissions.forEach { path ->
                    detailInfo.imageList?.add(LorleVioImg(path))
                }
                // A session id in the response is saved only when present.
                response.loginSessionId?.let { viewModel.saveSessionId(it) }
                viewModel.saveDetailInfo(detailInfo)
                // The extras go onto the activity's own launching intent, which is then returned
                // with RESULT_OK before the back press closes the screen. KEY_IMAGE_FLAG is true
                // here and false on the camera path.
                activity?.let { activity ->
                    activity.intent?.apply {
                        putExtra("KEY_FILTER_DIV", viewModel.sessionId7)
                        putExtra("KEY_IMAGE_FLAG", true)
                    }
                    activity.setResult(Activity.RESULT_OK, activity.intent)
                    activity.onBackPressed()
                }
            }
            ApiResultStatus.FAILURE.code -> {
                // Clears the loading flag before the error dialog appears.
                setActivityFlag(false)
                (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage){
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = PictureGridAdapter(viewModel.pictures)
        // A tap is refused only when more than two pictures are counted and the tapped cell is not
        // yet selected. Tapping an already selected cell still unselects it; for example, at a
        // count of 3 it drops the count to 2.
        adapter.onItemClick = onItemClick@{ position ->
            // No more than three pictures may be selected in total
            if (selectedCount > 2) {
                if (!viewModel.pictures[position].isSelected) {
                    showErrorAlertOneButton(
                        message = context?.getString(R.string.eposlogCameraErrorMessage),
                        isTitleHidden = false,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                    return@onItemClick
                }
            }
            toggleSelection(position)
            adapter.notifyDataSetChanged()
        }
        adapter.onCameraClick = {
            requestCameraPermission()
        }
        // Three columns per row.
        rvPictureList.layoutManager = GridLayoutManager(requireContext(), 3)
        rvPictureList.adapter = adapter
    }

    private fun setupButtons() {
        // The analytics event fires on every tap, but loading and upload start only when at least
        // one pick is pending. This matches the colour set by updateConfirmButton.
        tvAdd.onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_lorlevio_SelectPhoto",
                "epos_lifeapp_カレンダー写真選択",
                "epos_lifeapp_lorlevio_PhotoRegistrationConfirm",
                "写真登録完了"
            )
            if (viewModel.images.size > 0) {
                viewModel.fetchImages().observeOnUiThread().subscribe({ images ->
                    submitImages(images)
                }, {
                    // A picture that can't be loaded ends the loading without an upload.
                })
            }
        }
        imgClose.onClickWithAvoidRapidAction {
            (activity as? BaseActivity)?.superOnBackPressed()
        }
    }

    private fun toggleSelection(position: Int) {
        if (viewModel.pictures[position].isSelected) {
            viewModel.pictures[position].isSelected = false
            // Matches the pending image by path, treating a null path as an empty string, as the
            // add branch does.
            val list = viewModel.images.indexOfFirst {
                it.path == (viewModel.pictures[position].path ?: "")
            }
            viewModel.images.removeAt(list)
            selectedCount--
        } else {
            viewModel.pictures[position].isSelected = true
            selectionSequence++
            val path = viewModel.pictures[position].path ?: ""
            viewModel.images.add(LorlevioImage(path, selectionSequence))
            selectedCount++
        }
        // The tapped picture never keeps the "all selected" mark, whichever branch ran.
        viewModel.pictures[position].isSelectedAll = false
        tvNumberPicture.text = getString(R.string.cameraRollToolbarNumberPicture, selectedCount)
        // Once the count passes two, every other unselected picture is marked; dropping back to
        // two or fewer clears all marks. For example, a third pick marks the rest, and unpicking
        // one clears them.
        if (selectedCount > 2) {
            viewModel.pictures.forEachIndexed { index, picture ->
                if (index != position) {
                    if (!picture.isSelected) {
                        picture.isSelectedAll = true
                    }
                }
            }
        } else {
            viewModel.pictures.forEach {
                it.isSelectedAll = false
            }
        }
        updateConfirmButton()
    }

    // Starts capture only when some app resolves the capture intent. The photo Uri from the temp
    // file goes in EXTRA_OUTPUT, and request code 101 routes the result to onActivityResult.
    private fun launchCamera() {
        val imageFile = viewModel.createTempImageFile()
        context?.let { context ->
            context.packageManager?.let { pm ->
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                    takePictureIntent.resolveActivity(pm)?.also {
                        val photoUri: Uri? = this.context?.getUriFromPath(imageFile)
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        viewModel.deleteTempFile(imageFile)
                        startActivityForResult(takePictureIntent, 101)
                    }
                }
            }
        }
    }

    // The confirm text is coloured as active only while the pending images list is non-empty.
    private fun updateConfirmButton() {
        if (viewModel.images.size > 0) {
            tvAdd.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorEditCommentComplete))
        } else {
            tvAdd.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDustyGray))
        }
    }

    // When permission is granted, clears selections and opens the camera. When it is denied, a
    // first refusal is recorded and the system is asked, with the answer arriving under 6996 in
    // onRequestPermissionsResult. A later refusal, found through the saved flag, instead offers
    // the system settings. Only the first permission in the set is tracked.
    private fun requestCameraPermission() {
        val permissions = PermissionChecker.getPermissionFor(6996)

        checkPermissionRequest(
            6996,
            {
                resetSelectionState()
                launchCamera()
            },
            {
                if (viewModel.isPermissionRequested(permissions.first())) {
                    showErrorAlertTwoButton(
                        message = resources.getString(R.string.eposlogCameraDenyPermission, viewModel.lorlevioId),
                        upperButtonText = getString(R.string.dialogPermissionButtonOpenSetting),
                        onUpperButtonClick = {
                            context?.let {
                                context?.openSettingSystem()
                            }
                        }
                    )
                } else {
                    viewModel.savePermissionRequest(permissions.first(), true)
                    requestPermissions(permissions, 6996)
                }
            }
        )
    }

    // Follows the same flow as the camera request, but it opens the gallery. Its settings button
    // also marks the activity to check permission again, and its cancel button leaves the screen.
    private fun requestGalleryPermission() {
        val permissions = PermissionChecker.getPermissionFor(1235)
        checkPermissionRequest(
            1235,
            {
                openGallery()
            },
            {
                if (viewModel.isPermissionRequested(permissions.first())) {
                    showErrorAlertTwoButton(
                        message = context?.getString(R.string.eposlogCameraOpenSetting, viewModel.lorlevioId),
                        upperButtonText = getString(R.string.dialogPermissionButtonOpenSetting),
                        belowButtonText = getString(R.string.lorlevioRequestPermissionCancel),
                        onUpperButtonClick = {
                            context?.let {
                                context?.openSettingSystem()
                            }
                            (activity as? CameraRollActivity)?.setNeedsPermissionCheck(true)
                        },
                        onBelowButtonClick = {
                            (activity as? BaseActivity)?.superOnBackPressed()

                        }
                    )
                } else {
                    viewModel.savePermissionRequest(permissions.first(), true)
                    requestPermissions(permissions, 1235)
                }
            }
        )
    }

    // A response goes to handleUpdateResponse and any error to handleLoadFailure, both on the UI
    // thread.
    private fun submitImages(list: List<LorlevioImage>) {
        viewModel.uploadImages(list).observeOnUiThread().subscribe({ response ->
            handleUpdateResponse(response)
        }, { error ->
            handleLoadFailure(error)
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            6996 -> {
                // An empty result array, as when the request is interrupted, counts as denied. The
                // variable holds the grant code, not a boolean.
                val isPermissionDenied = grantResults.getOrNull(0) ?: PackageManager.PERMISSION_DENIED
                if (isPermissionDenied == PackageManager.PERMISSION_GRANTED) {
                    resetSelectionState()
                    launchCamera()
                } else {
                    showErrorAlertOneButton(
                        message = resources.getString(R.string.eposlogCameraDenyPermission, viewModel.lorlevioId),
                        buttonText = getString(R.string.dialogGeneralTvOk)
                    )
                }
            }
            1235 -> {
                // A gallery refusal shows an alert whose callback leaves the screen, since the
                // grid cannot be filled without it.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery()
                } else {
                    showErrorAlertOneButton(
                        message = context?.getString(R.string.eposlogCameraNotAllowPermission, viewModel.lorlevioId)
                    ){
                        (activity as? BaseActivity)?.superOnBackPressed()
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cameraroll, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is built each time the view is created.
        viewModel = LorlevioUploadPresenter(
            LocalRepository(requireContext()),
            EposRepository()
        )
        arguments?.let {
            // The value newInstance stored under KEY_FILTER_DIV is passed on; a missing value
            // becomes an empty string.
            viewModel.saveTempImagePath(it.getString("KEY_FILTER_DIV") ?: "")
        }
        // The presenter's loading stream drives the activity's loading flag.
        viewModel.observeLoading().observeOnUiThread().subscribe { isLoading -> setActivityFlag(isLoading) }
        // Seeds selectedCount and the path strings from the stored detail, so saved images count
        // against the limit. With two stored, only one more pick is allowed.
        viewModel.localDetail.imageList?.let { imageList ->
            selectedCount = imageList.size
            imageList.forEach { img ->
                viewModel.requestedPermissions.add(img.image.toString())
            }
        }
        // Each stored comment's text is added to imagePaths.
        viewModel.localDetail.comments?.forEach { comment ->
            viewModel.imagePaths.add(comment.comment.toString())
        }

        tvNumberPicture.text = getString(R.string.cameraRollToolbarNumberPicture, selectedCount)
        // Must come before requestGalleryPermission, because a grant calls openGallery, which uses
        // the lateinit adapter.
        setupRecyclerView()
        updateConfirmButton()
        requestGalleryPermission()
        setupButtons()
    }

    // Clears the grid and puts an empty-path Picture at index 0 before the gallery list loads
    // asynchronously. The notify after subscribe draws that lone entry until appendPictures adds
    // the rest.
    fun openGallery() {
        viewModel.pictures.clear()
        viewModel.pictures.add(Picture(""))
        viewModel.selectPictureGallery().observeOnUiThread().subscribe({ list ->
            appendPictures(list)
        }, { error ->
            handleSelectError(error)
        })
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 101, the camera launch, is handled; any other
        // result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    activity?.let { activity ->
                        viewModel.saveDetailInfo(null)
                        activity.intent?.apply {
                            putExtra("KEY_FILTER_DIV", viewModel.sessionId7)
                            putExtra("KEY_IMAGE_FLAG", false)
                            putExtra("KEY_IMAGE_PATH", viewModel.detailId)
                        }
                        activity.setResult(Activity.RESULT_OK, activity.intent)
                        activity.onBackPressed()
                    }
                }
            }
        }
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.ACTIVITY_CLOSE
    }

    // Sends the screen-view event on every back-state change, whatever the value of isBackState.
    override fun onBackStateChanged(isBackState: Boolean) {
        KarteTracker
            .trackScreenViewNoIam(
                "epos_lifeapp_lorlevio_SelectPhoto",
                "epos_lifeapp_カレンダー写真選択"
            )
    }

    companion object {
        /**
         * onViewCreated reads filterDiv back under the same KEY_FILTER_DIV key.
         */
        fun newInstance(filterDiv: String): CameraRollFragment {
            val fragment = CameraRollFragment()
            val bundle = Bundle()
            bundle.putString("KEY_FILTER_DIV", filterDiv)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun refreshOnResume() {

    }

    override fun onResume() {
        super.onResume()
        if (isFirstVisit){
            KarteTracker.trackScreenViewNoIam(
                "epos_lifeapp_lorlevio_SelectPhoto",
                "epos_lifeapp_カレンダー写真選択"
            )
            isFirstVisit = false
        }
    }
}
