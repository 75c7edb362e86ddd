/*
 * Shows one filtered page of lorlevio entries in a list, with one of these fragments per filter
 * value ("KEY_FILTER_DIV", kept in args), and drives every edit a row offers. onCreate reads the
 * filter, then onViewCreated builds the view model, adapter and listeners in that order, and
 * fetchLorleVioList or scrolling near the end loads pages into viewModel.lorleVioList, which
 * handleDetailResponse then redraws. Row taps open comment, camera-roll or image screens with
 * request codes 1002, 1234 and 1001, and onActivityResult writes their results back into the list
 * row chosen by selectedPosition or viewModel.selectedPosition. Heart and comment-delete actions
 * send updateLorlevio, and their responses either redraw or remove the row depending on the parent
 * LorlevioListFragment's current page. The refreshing flag, shared by the fetch paths and the
 * error handlers, decides whether a finished load is reported as a screen view.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.list

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alvoro.LorleVioAdapter
import app.alvoro.LorleVioListViewModel
import app.alvoro.LorleVioRepository
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioDetailResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.extension.showMenuEditing
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.cameraroll.CameraRollActivity
import jp.co.minetro.epossupportapp.ui.main.lorlevio.commentediting.CommentEditingActivity
import jp.co.minetro.epossupportapp.ui.main.lorlevio.imageviewing.ImageViewingActivity
import kotlinx.android.synthetic.main.fragment_epo_list_all.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EpoListAllFragment : BaseFragment() {

    companion object {
        /**
         * Stores filterDiv under "KEY_FILTER_DIV", the same key onCreate reads back into args, so
         * a fragment built any other way ends up with an empty filter.
         */
        fun newInstance(filterDiv: String): EpoListAllFragment {
            val myFragment = EpoListAllFragment()
            val args = Bundle()
            args.putString("KEY_FILTER_DIV", filterDiv)
            myFragment.arguments = args
            return myFragment
        }
    }

    /**
     * Declared as LorleVioRepository but assigned a LorleVioListViewModel in onViewCreated, so
     * only members of that declared type are reachable through this field.
     */
    private lateinit var viewModel: LorleVioRepository
    private lateinit var adapter: LorleVioAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Set to true just before a pull-to-refresh or next-page load, and set back to false by
     * whichever of handleDetailResponse or showRefreshError handles that load, so those loads skip
     * trackScreen.
     */
    private var refreshing: Boolean = false
    /**
     * Today's date as eight digits (year, month, day), taken once when the fragment is constructed
     * and sent by every fetchLorleVioList call for as long as this instance lives.
     */
    private val date : String = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().time).toString()
    /**
     * Filter value from the arguments, empty when none was given. It is passed to the server and
     * to CameraRollActivity, and it selects the tracking names and the parent page index.
     */
    private var args = ""
    /**
     * Row index whose comment or image screen is open, used by the 1001 and 1002 results. -1 means
     * no row is chosen yet, and those results are then ignored.
     */
    private var selectedPosition = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is built here before setupRecyclerView, because the adapter is created
        // from viewModel.lorleVioList.
        viewModel = LorleVioListViewModel(EposRepository(), LocalRepository(requireContext()))

        with(viewModel) {
            loadingState.observeOnUiThread().subscribe {
                // Each loading-state value from the view model is passed to setActivityFlag on the
                // UI thread.
                setActivityFlag(it)
            }
        }
        // Must run before setupListeners, because setupListeners configures the lateinit adapter
        // and would throw UninitializedPropertyAccessException if it were not yet assigned.
        setupRecyclerView()
        setupListeners()
    }

    private fun setupRecyclerView() {
        // The adapter is built from viewModel.lorleVioList, and each later removeAt or content
        // change on that list is followed by a matching notify call on this adapter.
        adapter = LorleVioAdapter(viewModel.lorleVioList)

        layoutManager = LinearLayoutManager(context)
        rc.layoutManager = layoutManager
        // With no item animator, notifyItemChanged redraws a row in place, without the default
        // change animation.
        rc.itemAnimator = null
        rc.adapter = adapter
    }

    private fun setupListeners() {
        // Marks the load as a refresh so that handleDetailResponse resets the flag instead of
        // tracking a screen view.
        srl.setOnRefreshListener {
            refreshing = true
            fetchLorleVioList()
            // The indicator is turned off as soon as fetchLorleVioList returns, not when
            // handleDetailResponse runs.
            srl.isRefreshing = false
        }

        rc.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // When hasTabRecord is true for the last visible row, another page is requested.
                // The last epo id is sent where fetchLorleVioList sends the date.
                val lastFirstVisiblePosition = layoutManager.findLastVisibleItemPosition()
                if (viewModel.checkLoadNext(lastFirstVisiblePosition)) {
                    // Next-page loads are not tracked as screen views, and they send the same
                    // fourth argument "1" and the same filter as fetchLorleVioList. A null
                    // lastEpoId is sent as an empty string.
                    refreshing = true
                    viewModel.getLorleVioDetail(
                        (activity as? BaseActivity)?.getDeviceUuid() ?: "",
                        (activity as? BaseActivity)?.getStoredSessionId() ?: "",
                        viewModel.lastEpoId ?: "",
                        "1",
                        args
                    ).observeOnUiThread().subscribe(
                        ::handleDetailResponse,
                        ::showRefreshError
                    )
                }
            }
        })

        adapter.apply {
            // selectedPosition is set for every category, so a later 1002 result updates this row.
            // A codeCategory matching none of the four branches does nothing.
            editCommentListener = { position, codeCategory ->
                selectedPosition = position
                when (codeCategory) {
                    "FLAG_EVENT_BELOW_HALF_YEAR_AND_HAVE_COMMENT" ->
                        showMenuEditing(onEditButtonClicked = {
                            viewModel.updateSelectedPosition(position)
                            Intent(requireContext(), CommentEditingActivity::class.java).also {
                                // The comment editor is opened with request code 1002, whose
                                // result copies the locally stored comments into the selected row.
                                val options = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
                                startActivityForResult(it, 1002, options)
                            }
                        }, onDeleteButtonClicked = {
                            confirmDeleteComment(position)
                        })
                    "FLAG_EVENT_BELOW_HALF_YEAR_AND_DONT_HAVE_COMMENT" -> {
                        // A row with no comment whose event is within the half-year limit goes
                        // straight to the editor, with no menu.
                        viewModel.updateSelectedPosition(position)
                        Intent(requireContext(), CommentEditingActivity::class.java).also {
                            val options = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
                            startActivityForResult(it, 1002, options)
                        }
                    }
                    "FLAG_EVENT_OVER_HALF_YEAR_AND_HAVE_COMMENT" ->
                        showMenuEditing(isEditing = true, onDeleteButtonClicked = {
                            confirmDeleteComment(position)
                        })
                    "FLAG_EVENT_OVER_HALF_YEAR_AND_DONT_HAVE_COMMENT" ->
                        showErrorAlertOneButton(
                            message = getString(R.string.lorleVioListTitleOverHalfYear),
                            isTitleHidden = false,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                }
            }

            // Only the three-image and over-half-year categories are blocked with an alert. Every
            // other category opens the camera roll for this row.
            registerImageListener = { position, codeCategory ->
                when (codeCategory) {
                    "FLAG_EVENT_HAVE_THREE_IMAGE" -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.lorleVioListTitleAlreadyHaveData),
                            isTitleHidden = false,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                    "FLAG_EVENT_OVER_HALF_YEAR" -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.lorleVioListTitleOverHalfYear),
                            isTitleHidden = false,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                    else -> {
                        // The camera-roll result (1234) is applied to viewModel.selectedPosition,
                        // not to this fragment's selectedPosition, so the row is recorded on the
                        // view model here.
                        viewModel.updateSelectedPosition(position)
                        Intent(requireContext(), CameraRollActivity::class.java).apply {
                            putExtra("KEY_FILTER_DIV", args)
                            val options = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
                            // The filter value goes along under the same key that newInstance
                            // uses.
                            startActivityForResult(this, 1234, options)
                        }
                    }
                }
            }

            // Long press reacts only to the two categories that have a comment. Categories without
            // a comment do nothing.
            longClickListener = { position, codeCategory ->
                when (codeCategory) {
                    "FLAG_EVENT_OVER_HALF_YEAR_AND_HAVE_COMMENT" ->
                        showMenuEditing(isEditing = true, onDeleteButtonClicked = {
                            confirmDeleteComment(position)
                        })
                    "FLAG_EVENT_BELOW_HALF_YEAR_AND_HAVE_COMMENT" ->
                        showMenuEditing(onEditButtonClicked = {
                            // the edited comment is written back to this position on return
                            selectedPosition = position
                            viewModel.updateSelectedPosition(position)
                            Intent(requireContext(), CommentEditingActivity::class.java).also {
                                val options = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
                                startActivityForResult(it, 1002, options)
                            }
                        }, onDeleteButtonClicked = {
                            confirmDeleteComment(position)
                        })
                }
            }

            // Both selection fields are set, so the 1001 result can remove the image from the
            // right row. imagePosition goes to ImageViewingActivity and comes back under the same
            // key.
            imageClickListener = { position, imagePosition ->
                viewModel.updateSelectedPosition(position)
                selectedPosition = position
                Intent(requireContext(), ImageViewingActivity::class.java).apply {
                    putExtra("KEY_LORLEVIO_IMAGE_POSITION", imagePosition)
                    startActivityForResult(this, 1001, null)
                }
            }

            editLorleVioListener = {
                showErrorAlertOneButton(
                    message = getString(R.string.lorlevioFirstTimeCalendarDialog),
                    isTitleHidden = false,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }

            // Heart taps go to eventItemHeartClicked with the row position, its item, the heart
            // flag and the remaining-item flag.
            favoriteListener = ::eventItemHeartClicked
        }
    }

    /**
     * Saves the favorite-only mode on the view model before loading, because refreshParentFragment
     * reads it back later. refreshing is not set here, so loads started directly through this
     * method are tracked as screen views.
     */
    fun fetchLorleVioList(isFavoriteOnly: Boolean = false) {
        viewModel.isFavoriteOnly = isFavoriteOnly
        // Requests from the saved date, not from lastEpoId, which the scroll listener uses for
        // later pages.
        viewModel.getLorleVioDetail(
            (activity as? BaseActivity)?.getDeviceUuid() ?: "",
            (activity as? BaseActivity)?.getStoredSessionId() ?: "",
            date,
            "1",
            args
        ).observeOnUiThread().subscribe(
            ::handleDetailResponse,
            ::showRefreshError
        )
    }

    override fun refreshOnResume() {}

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    data?.let {
                        // The returned image index falls back to -1 when absent. With
                        // selectedPosition 3 and index 1, image 1 of row 3 is removed and row 3 is
                        // then re-evaluated by removeLorleVioAt.
                        val position = it.getIntExtra("KEY_LORLEVIO_IMAGE_POSITION", -1)
                        if (selectedPosition != -1) {
                            if (position != -1) {
                                val imageList = viewModel.lorleVioList[selectedPosition].imageList
                                imageList?.removeAt(position)
                                removeLorleVioAt(selectedPosition)
                            }
                        }
                    }
                }
                1234 -> {
                    data?.let {
                        // Bundle.getBoolean yields false for a missing key, so a result carrying
                        // extras but no KEY_IMAGE_FLAG takes the upload branch below. The flag is
                        // null only when there are no extras at all.
                        val imageFlag = data.extras?.getBoolean("KEY_IMAGE_FLAG")
                        if (imageFlag == true) {
                            if (viewModel.selectedPosition != -1) {
                                // The row's images are replaced, not merged: the list is cleared
                                // and then refilled from the locally stored detail. A null
                                // imageList on either side leaves the row unchanged.
                                viewModel.lorleVioList[viewModel.selectedPosition]
                                    .imageList?.clear()

                                val result = viewModel.getLocalLorleVioDetail().imageList
                                result?.let { list ->
                                    viewModel.lorleVioList[viewModel.selectedPosition]
                                        .imageList?.addAll(list)
                                }

                                adapter.notifyItemChanged(viewModel.selectedPosition)
                            }
                        } else if (imageFlag == false) {
                            val path = data.extras?.getString("KEY_IMAGE_PATH")
                            path?.let {
                                // The picture list is fetched for the returned path and passed to
                                // uploadImages, and any error from this step is discarded by
                                // ignoreError.
                                viewModel.getLorleVioPicture(it).observeOnIoThread().subscribe({
                                    uploadImages(it)
                                }, ::ignoreError)
                            }
                        }
                    }
                }
                1002 -> {
                    if (selectedPosition != -1) {
                        // Copies the comments saved locally by the editor into the row chosen when
                        // the editor was opened. The result's Intent data is not read.
                        viewModel.lorleVioList[selectedPosition].comments =
                            viewModel.getLocalLorleVioDetail().comments
                        adapter.notifyItemChanged(selectedPosition)
                    }
                }
            }
        }
    }

    /**
     * Collects the path of each returned image and sends them through addImages. The response is
     * applied to viewModel.selectedPosition, the row recorded when the camera roll was opened.
     */
    private fun uploadImages(response: List<LorlevioImage>) {
        val paths = ArrayList<String>()
        response.forEach {
            paths.add(it.path)
        }
        viewModel.addImages(paths).observeOnUiThread().subscribe(
            {
                handleUpdateResponse(viewModel.selectedPosition, it)
            }, {
                showErrorMessage(it)
            })
    }

    private fun showErrorMessage(throwable: Throwable) {
        // Only ApiException errors produce an alert. Other throwables are dropped without any
        // message.
        if (throwable is ApiException) {
            showErrorAlertOneButton(
                message = throwable.message,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(throwable.code) ?: false
            )
        }
    }

    /**
     * Shared success and error handler for both the first-page fetch and the next-page scroll
     * load.
     */
    private fun handleDetailResponse(response: LorleVioDetailResponse) {
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            // A load started without refreshing is reported as a screen view. A refresh or
            // next-page load only clears the flag.
            if (!refreshing) {
                trackScreen()
            } else {
                refreshing = false
            }
            // lorleVioNextDate from the response is passed on through saveLorleVioIdentifier.
            viewModel.saveLorleVioIdentifier(response.lorleVioNextDate)
            // The whole list is redrawn, because the view model may have added or replaced any
            // number of rows.
            adapter.notifyDataSetChanged()
            updateEmptyView()
            (parentFragment as? LorlevioListFragment)?.selectPageSilently(args.toInt(), true)
        } else if (response.resultCode.equals(ApiResultStatus.FAILURE.code)) {
            (activity as? BaseActivity)?.showErrorDialog(
                detailCode = response.detailCode,
                message = response.errorMessage,
                onOtherError = {
                    if (!refreshing) {
                        trackScreen(false)
                    } else {
                        refreshing = false
                    }
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = {
                            if (!LocalRepository(requireContext()).isLoggedIn()) {
                                // If the user is no longer logged in when the alert is closed, the
                                // parent is reloaded, and that reload is marked as a refresh so it
                                // is not tracked.
                                refreshing = true
                                refreshParentFragment()
                            }
                        })
                })
        }
    }

    /**
     * Handles the response to a comment delete or image upload. On success, removeLorleVioAt
     * decides whether the row stays or goes.
     */
    private fun handleUpdateResponse(position: Int, response: LorleVioUpdateResponse) {
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            removeLorleVioAt(position)
        } else {
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(
                    detailCode = response.detailCode,
                    message = response.errorMessage,
                    onOtherError = {
                        baseActivity.showErrorAlertOneButton(
                            message = response.errorMessage,
                            titleButton = baseActivity.getString(R.string.errorAlertCloseTitle))
                    })
            }
        }
    }

    /**
     * Requires the parent fragment to be a LorlevioListFragment, because the cast throws
     * ClassCastException otherwise. On parent page 2 a row is dropped only when it has no images,
     * no comments and heartFlag "0", and every other case just redraws it.
     */
    private fun removeLorleVioAt(position: Int) {
        val item = viewModel.lorleVioList[position]
        if ((parentFragment as LorlevioListFragment).getCurrentPosition() == 2)
            // A null imageList or comments counts as empty. For example, a row on page 2 left with
            // zero images, zero comments and heartFlag "0" is removed, while the same row with
            // heartFlag "1" stays and is redrawn.
            if (item.imageList.orEmpty().isEmpty() && item.comments.orEmpty().isEmpty() && item.heartFlag == "0") {
                viewModel.lorleVioList.removeAt(position)
                adapter.notifyItemRemoved(position)
                updateEmptyView()
            } else {
                adapter.notifyItemChanged(position)
                updateEmptyView()
            }
        else {
            adapter.notifyItemChanged(position)
            updateEmptyView()
        }
    }

    /**
     * Shows tvNoData when the list is null or has no rows, and hides it otherwise. It is called
     * after every change that can add or remove rows.
     */
    private fun updateEmptyView(){
        val data = viewModel.lorleVioList
        if (data.isNullOrEmpty()) {
            tvNoData.visibility = View.VISIBLE
        } else {
            tvNoData.visibility = View.GONE
        }
    }

    private fun showRefreshError(throwable: Throwable) {
        // Clears the refresh flag even when the error is not an ApiException, so the next load is
        // tracked normally.
        if (!refreshing) {
            trackScreen(false)
        } else {
            refreshing = false
        }
        if (throwable is ApiException) {
            showErrorAlertOneButton(
                message = throwable.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(throwable.code) ?: false,
                onOkButtonClick = {
                    if (!LocalRepository(requireContext()).isLoggedIn()) {
                        refreshing = true
                        refreshParentFragment()
                    }
                })
        }
    }

    /**
     * Records the heart tap before asking getLorleVioCount which case applies, and
     * handleHeartResult then acts on the returned code.
     */
    private fun eventItemHeartClicked(
        position: Int, item: LorleVioDetailInfo, heart: Boolean, remainingItem: Boolean
    ) {
        trackHeartTap()

        // The count result is delivered on whatever thread getLorleVioCount uses, because no
        // observeOnUiThread is applied here.
        viewModel.getLorleVioCount(heart, remainingItem).subscribe(
            { result ->
                handleHeartResult(result, position, item, remainingItem)
            },
            ::showHeartError
        )
    }

    private fun trackScreen(shouldShowIAM: Boolean = true) {
        // The value "0", an empty filter and any other value all fall into the else branch and are
        // tracked as the "All" screen.
        val screenName = when (args) {
            "1" -> "epos_lifeapp_lorlevio_List_Favorites"
            "2" -> "epos_lifeapp_lorlevio_List_Record"
            else -> "epos_lifeapp_lorlevio_List_All"
        }

        val screenDescription = when (args) {
            "1" -> "epos_lifeapp_カレンダー_リスト_お気に入り"
            "2" -> "epos_lifeapp_カレンダー_リスト_記録あり"
            else -> "epos_lifeapp_カレンダー_リスト_すべて"
        }

        // Only a load that succeeded outside a refresh passes true. The failure paths pass false
        // and use the no-IAM variant.
        if (shouldShowIAM) {
            KarteTracker.trackScreenViewWithIam(
                viewName = screenName,
                screenName = screenDescription
            )
        } else {
            KarteTracker.trackScreenViewNoIam(
                viewName = screenName,
                screenName = screenDescription
            )
        }
    }

    private fun trackHeartTap() {
        // Unlike trackScreen, an unknown or empty filter here yields empty screen names instead of
        // the "All" names.
        val screenName = when (args) {
            "0" -> "epos_lifeapp_lorlevio_List_All"
            "1" -> "epos_lifeapp_lorlevio_List_Favorites"
            "2" -> "epos_lifeapp_lorlevio_List_Record"
            else -> ""
        }

        val screenDescription = when (args) {
            "0" -> "epos_lifeapp_カレンダー_リスト_すべて"
            "1" -> "epos_lifeapp_カレンダー_リスト_お気に入り"
            "2" -> "epos_lifeapp_カレンダー_リスト_記録あり"
            else -> ""
        }

        FirebaseAnalyticsTracker.trackAction(
            screenClass = screenName,
            screenName = screenDescription,
            actionName = "epos_lifeapp_lorlevio_HeartIcon",
            actionNameJP = "ハートマークタップ"
        )
    }

    private fun handleHeartResult(
        result: Int, position: Int, item: LorleVioDetailInfo, heart: Boolean
    ) {
        // 100 asks for confirmation before updating, 101 and 102 update straight away, and 103
        // only shows an alert. Any other code does nothing.
        when (result) {
            100 -> {
                showErrorAlertTwoButton(
                    message = getString(R.string.lorleVioListHeartOnOverHalfYear),
                    upperButtonText = getString(R.string.lorleVioListHeartOK),
                    isTitleHidden = false,
                    onUpperButtonClick = {
                        updateHeart(position, item, heart)
                    }
                )
            }
            101 -> {
                updateHeart(position, item, heart)
            }
            102 -> {
                updateHeart(position, item, heart)
            }
            103 -> {
                showErrorAlertOneButton(
                    message = getString(R.string.lorleVioListHeartOffOverHalfYear),
                    isTitleHidden = false,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

    private fun updateHeart(
        position: Int, item: LorleVioDetailInfo, fl: Boolean
    ) {
        // A true flag sends heart "0" and false sends "1", and handleHeartUpdateResponse later
        // uses "0" to decide whether a row on page 2 can be removed.
        val heart = if (fl) "0" else "1"
        val count = item.imageList?.size
        // A null imageList means no request and no alert. With 4 or more images an alert is shown
        // instead of updating, and with 0 to 3 images the update is sent.
        count?.let {
            if (it > 3) {
                showErrorAlertOneButton(
                    message = getString(R.string.lorleVioListHeartOffInterrupted),
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            } else {
                val memberCode = (activity as? BaseActivity)?.getDeviceUuid() ?: ""
                val loginSessionId = (activity as? BaseActivity)?.getStoredSessionId() ?: ""

                // The final false is passed for the trailing flag, unlike deleteComment, which
                // sets needCleanComments to true.
                viewModel.updateLorlevio(memberCode, loginSessionId, position, heart, false)
                    .observeOnUiThread()
                    .subscribe(
                        { response -> handleHeartUpdateResponse(response, heart, position) },
                        this::showHeartError
                    )
            }
        }
    }

    private fun handleHeartUpdateResponse(
        response: LorleVioUpdateResponse, heart: String, position: Int
    ) {
        // The row is read before any removal, so the emptiness check on page 2 uses the row as it
        // was at this index.
        val lorleVio = viewModel.lorleVioList[position]
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            // Requires the parent to be a LorlevioListFragment, because the cast throws
            // ClassCastException otherwise. Page 0 redraws the row, page 1 always removes it, and
            // page 2 removes it only when heart is "0" and it has no images or comments. Any other
            // page changes nothing but the empty view.
            val type = (parentFragment as LorlevioListFragment).getCurrentPosition()
            when (type) {
                0 -> {
                    adapter.notifyItemChanged(position)
                }
                1 -> {
                    viewModel.lorleVioList.removeAt(position)
                    adapter.notifyItemRemoved(position)
                }
                2 -> {
                    if (heart == "0") {
                        if (lorleVio.imageList.orEmpty().isEmpty()
                            && lorleVio.comments.orEmpty().isEmpty()) {
                            viewModel.lorleVioList.removeAt(position)
                            adapter.notifyItemRemoved(position)
                        } else {
                            adapter.notifyItemChanged(position)
                        }
                    } else {
                        adapter.notifyItemChanged(position)
                    }
                }
            }
            updateEmptyView()
        } else if (response.resultCode.equals(ApiResultStatus.FAILURE.code)) {
            (activity as? BaseActivity)?.showErrorDialog(
                detailCode = response.detailCode,
                message = response.errorMessage,
                onOtherError = {
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                })
        }
    }

    /**
     * As in showErrorMessage, only ApiException errors are shown, and the title is hidden when the
     * activity reports a no-network code.
     */
    private fun showHeartError(throwable: Throwable) {
        if (throwable is ApiException) {
            showErrorAlertOneButton(
                message = throwable.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(throwable.code) ?: false
            )
        }
    }

    private fun confirmDeleteComment(position: Int) {
        // An index outside the current list does nothing, so a position that has become out of
        // range since the menu opened cannot reach deleteComment.
        if (position >= 0 && position < viewModel.lorleVioList.size) {
            // editFlag "0" selects the over-half-year wording and any other value the
            // under-half-year wording. Both dialogs call deleteComment only when the upper button
            // is pressed.
            if (viewModel.lorleVioList[position].editFlag == "0") {
                showErrorAlertTwoButton(
                    message = getString(R.string.deleteCommentOverHalfYearMessage),
                    upperButtonText = getString(R.string.dialogGeneralTvOk),
                    belowButtonText = getString(R.string.lorleVioListMenuCancel),
                    onUpperButtonClick = {
                        deleteComment(position)
                    }
                )
            } else {
                showErrorAlertTwoButton(
                    message = getString(R.string.deleteCommentUnderHalfYearMessage),
                    upperButtonText = getString(R.string.dialogGeneralTvOk),
                    belowButtonText = getString(R.string.lorleVioListMenuCancel),
                    onUpperButtonClick = {
                        deleteComment(position)
                    }
                )
            }
        }
    }

    private fun deleteComment(position: Int) {
        // The delete action is tracked before the image-count check, so it is recorded even when
        // the delete is then refused.
        FirebaseAnalyticsTracker.trackAction(
            screenClass = "epos_lifeapp_lorlevio_Details",
            screenName = "epos_lifeapp_カレンダー_詳細",
            actionName = "epos_lifeapp_lorlevio_DeleteComment",
            actionNameJP = "コメントを削除"
        )
        val imageList = viewModel.lorleVioList[position].imageList
        // With more than 3 images no request is sent. A null imageList passes this check.
        if (imageList != null && imageList.size > 3) {
            showErrorAlertOneButton(
                message = getString(R.string.lorlevioImageListSizeErrorMessage),
                isTitleHidden = false,
                buttonText = getString(R.string.errorAlertCloseTitle)
            )
            return
        }
        val memberCode = (activity as? BaseActivity)?.getDeviceUuid() ?: ""
        val loginSessionId = (activity as? BaseActivity)?.getStoredSessionId() ?: ""

        // needCleanComments = true asks updateLorlevio to clear the comments, and the response
        // goes through handleUpdateResponse, which may drop the row on page 2.
        viewModel.updateLorlevio(memberCode, loginSessionId, position, needCleanComments = true)
            .observeOnUiThread()
            .subscribe(
                { response -> handleUpdateResponse(position, response) },
                { showErrorMessage(it) }
            )
    }

    fun refreshParentFragment() {
        // In favorite-only mode the grandparent LorlevioFragment is switched to tab 0 and the flag
        // is cleared. Otherwise the parent reloads its current page.
        if (viewModel.isFavoriteOnly) {
            (parentFragment as? LorlevioListFragment)?.parentFragment?.let {
                if (it is LorlevioFragment) it.selectTab(0, true)
            }
            viewModel.isFavoriteOnly = false
        } else {
            (parentFragment as? LorlevioListFragment)?.apply {
                when (getCurrentPosition()) {
                    // Each known page reloads itself, with its page index passed as the first
                    // argument. A current page outside 0 to 2 triggers no reload.
                    0 -> reloadPage(0, true)
                    1 -> reloadPage(1, true)
                    2 -> reloadPage(2, true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView and onViewCreated, so args is set before any fetch or listener
        // uses it. A missing argument or key leaves it empty.
        arguments?.let {
            args = it.getString("KEY_FILTER_DIV").orEmpty()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_epo_list_all, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each back-stack change reports the screen again, with IAM, using the same filter-based
     * names.
     */
    override fun onBackStateChanged(popped: Boolean) {
        trackScreen()
    }

    /**
     * Used as the error handler for the picture fetch in onActivityResult, where a failure just
     * skips the upload.
     */
    private fun ignoreError(e: Throwable) = Unit

}
