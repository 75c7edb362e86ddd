/*
 * Drives a screen with two pager tabs, a calendar page at tab index 0 and a second page at index
 * 1, plus a bottom sheet whose list shows the entries of one selected day. A date arrives through
 * dateRangeListener or the previous and next buttons. loadDetail then clears the presenter's
 * items, requests that day from LorleVioPresenter and refreshes the list when buildDateEvents
 * completes. Row taps ask the presenter for an integer result code and branch on it into alerts,
 * the editing menu or child activities started with request codes 1001, 1122 and 1234. Those
 * results come back through onActivityResult to reloadItem or an image upload. onViewCreated must
 * build the presenter before setupPager and setupListeners, because the pager, adapter and tabs
 * read its tabs and items.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio

import app.analytics.FirebaseAnalyticsTracker
import app.keyboard.LorlevioTabItemView
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import lorlevio.LorleVioPresenter
import lorlevio.LorlevioPagerAdapter
import app.lorlevio.calendar.LorleVioCalendarAdapter
import lorlevio.LorlevioTab
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorlevioCalendar
import jp.co.minetro.epossupportapp.data.model.LorlevioCalendarItem
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse
import jp.co.minetro.epossupportapp.extension.addOrSubtractsDate
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.convertStringToLocalDateWithPattern
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.extension.showMenuEditing
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.lorlevio.calendar.LorlevioCalendarFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.cameraroll.CameraRollActivity
import jp.co.minetro.epossupportapp.ui.main.lorlevio.commentediting.CommentEditingActivity
import jp.co.minetro.epossupportapp.ui.main.lorlevio.imageviewing.ImageViewingActivity
import kotlinx.android.synthetic.main.fragment_lorlevio.*
import org.threeten.bp.YearMonth
import java.util.Locale

/**
 * Successful server responses may carry a new login session id, and every success branch here
 * stores it with setSessionId before touching the list.
 */
class LorlevioFragment : BaseFragment() {

    /**
     * Every access must happen while the view exists, because bottomSheet comes from the
     * inflated layout.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
        get() = BottomSheetBehavior.from(bottomSheet)

    companion object {

        // Packs the tutorial flag under KEY_OPEN_FROM_TUTORIAL. onViewCreated reads it back and
        // falls back to false when there are no arguments.
        fun newInstance(openFromTutorial: Boolean) =
            LorlevioFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("KEY_OPEN_FROM_TUTORIAL", openFromTutorial)
                }
            }
    }

    /**
     * Assigned in onViewCreated, so any handler that runs before then throws because the property
     * is lateinit. It exposes the item list, tabs, selected index, date and calendar that this
     * fragment reads and writes.
     */
    private lateinit var viewModel: LorleVioPresenter

    /**
     * Set in setupPager. currentFragment and reloadItem go through it, so they may only run after
     * setupPager.
     */
    private lateinit var lorlevioPagerAdapter: LorlevioPagerAdapter
    /**
     * True only while selectTab is inside select(). onTabSelected then skips calendarTabCallback
     * and listTabCallback, but it still highlights the tab and switches the page.
     */
    private var suppressTabCallback = false

    /**
     * Whether the screen was opened from the tutorial; passed on to the pager adapter.
     */
    private var openFromTutorial = false

    private var sheetOffset = 0f

    /**
     * Built in setupAdapter over viewModel.items. Every refresh in this fragment goes through its
     * notify methods rather than handing it a new list.
     */
    private lateinit var usingOfDateAdapter: LorleVioCalendarAdapter

    /// Updates the heart flag of the item at position
    private fun registerImage(position: Int, heartFlag: String) {
        // The limit check comes before any request. When hasMoreThanThreeImages is true for the
        // position, only the alert shows and no update is sent.
        if (viewModel.hasMoreThanThreeImages(position)) {
            showErrorAlertOneButton(
                message = getString(R.string.registered4Image),
                buttonText = getString(R.string.errorAlertCloseTitle)
            )
            return
        }
        // When the activity is not a BaseActivity, the device UUID and session id go out as empty
        // strings. Success and failure result codes both go through handleUpdateResponse, and
        // thrown errors go through showError.
        viewModel.updateLorlevio((activity as? BaseActivity)?.getDeviceUuid() ?: "", (activity as? BaseActivity)?.getStoredSessionId() ?: "", position, heartFlag)
            .observeOnUiThread()
            .subscribe({ response ->
                handleUpdateResponse(position, response)
            }, {
                showError(it)
            })
    }

    /**
     * The tab's tag carries its index, which onTabSelected reads back to choose the page. The
     * custom view is what highlightTab later recolours.
     */
    private fun addTab(index: Int) {
        lorlevioTabLayout.newTab().let {
            it.customView = LorlevioTabItemView(index, requireContext())
            it.tag = index
            lorlevioTabLayout.addTab(it)
        }
    }

    /// Uploads the paths of the picked images for the selected item
    private fun attachImages(images: List<LorlevioImage>) {
        // Only the path of each picked image is sent. The response is applied to
        // viewModel.selectedIndex, which selectDetail set before the camera roll opened.
        val imageList = mutableListOf<String>()
        images.forEach {
            imageList.add(it.path)
        }
        viewModel.updateImages(imageList)
            .observeOnUiThread()
            .subscribe({ response ->
                handleUpdateResponse(viewModel.selectedIndex, response)
            }, { throwable ->
                showError(throwable)
            })
    }

    /// Hides the bottom sheet unless it is already hidden
    fun hideBottomSheet() {
        bottomSheetBehavior.let {
            if (it.state != BottomSheetBehavior.STATE_HIDDEN) {
                it.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    private fun handleUpdateResponse(position: Int, response: LorleVioUpdateResponse) {
        // On success, the returned session id replaces the stored one if present. Then the single
        // row at position is redrawn, and the calendar page receives the presenter's calendarInfo
        // if it is the current page.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            response.loginSessionId?.let {
                viewModel.setSessionId(it)
            }
            usingOfDateAdapter.notifyItemChanged(position)
            viewModel.calendarInfo?.let { (currentFragment as? LorlevioCalendarFragment)?.showCalendarInfo(it) }
        } else {
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(response.detailCode, response.errorMessage) {
                    // The callback passed to showErrorDialog shows a second
                    // alert, and closing that one hides the bottom sheet.
                    baseActivity.showErrorAlertOneButton(
                        message = response.errorMessage,
                        titleButton = baseActivity.getString(R.string.errorAlertCloseTitle)
                    ) {
                        hideBottomSheet()
                    }
                }
            }
        }
    }

    private fun setupAdapter() {
        // The sheet starts hidden. loadDetail later raises it to collapsed when a date is chosen.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        context?.let {
            // Peek height is half the value getHeightScreen returns, minus the tab layout height,
            // using integer division. A 2000 px result and a 150 px tab height give 1000 - 150 =
            // 850 px. Without a context the peek height keeps its previous value.
            val height =
                (it.getHeightScreen() / 2) - it.resources.getDimensionPixelOffset(R.dimen.tabLayoutHeight)
            bottomSheetBehavior.peekHeight = height
        }
        // Each callback receives the adapter position of the row. The heart, comment and payment
        // taps first ask the presenter for a result code and branch on it in heartFavorite,
        // commentClick and paymentClick. Errors from those lookups are ignored.
        usingOfDateAdapter = LorleVioCalendarAdapter(viewModel.items).apply {
            onPinchClick = {
                (parentFragment as? LorlevioContainerFragment)?.showTalveTorDefault()
            }
            // The analytics event is logged on every tap, before the presenter's answer decides
            // whether anything is registered.
            onFavoriteClick = { position ->
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_lorlevio_Details",
                    "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u8a73\u7d30",
                    "epos_lifeapp_lorlevio_HeartIcon",
                    "\u30cf\u30fc\u30c8\u30de\u30fc\u30af\u30bf\u30c3\u30d7"
                )
                viewModel.observeHeartState(position)
                    .observeOnUiThread()
                    .subscribe({ heartResult ->
                        heartFavorite(position, heartResult)
                    }, {
                        //no action
                    })
            }
            onEditCommentClick = { position ->
                viewModel.observeCommentIcon(position)
                    .observeOnUiThread()
                    .subscribe({
                        commentClick(position, it)
                    }, {
                        //no action
                    })
            }
            // The checks run in order, so a row for which isEditable is true gets its alert even
            // if it also hits the image limit. Only a row that passes both checks opens the camera
            // roll.
            onLongClick = { position ->
                when {
                    viewModel.isEditable(position) -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.lorleVioListTitleOverHalfYear),
                            isTitleHidden = false,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                    viewModel.hasImageLimit(position) -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.lorleVioListTitleAlreadyHaveData),
                            isTitleHidden = false,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                    else -> {
                        // The selected item is recorded before the camera roll opens. attachImages
                        // later uploads against selectedIndex.
                        viewModel.selectDetail(position)
                        val options = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
                        val intent = Intent(requireContext(), CameraRollActivity::class.java).apply {
                            putExtra("KEY_FILTER_DIV", "0")
                        }
                        // Request code 1234 routes the result to the image branch of
                        // onActivityResult.
                        startActivityForResult(intent, 1234, options)
                    }
                }
            }
            onPaymentClick = { position ->
                viewModel.observeCommentIcon(position)
                    .observeOnUiThread()
                    .subscribe({
                        paymentClick(position, it)
                    }, {
                        //no action
                    })
            }
            // The tapped row becomes the selected detail before the viewer opens. The viewer's
            // result under request code 1001 carries an image position back to reloadItem.
            onLorleVioImageClick = { itemPosition, imagePosition ->
                viewModel.selectDetail(itemPosition)
                val intent = Intent(requireContext(), ImageViewingActivity::class.java).apply {
                    putExtra("KEY_LORLEVIO_IMAGE_POSITION", imagePosition)
                }
                startActivityForResult(intent, 1001)
            }
        }
        // Tapping the register-image label opens the camera roll like the long press does.
        usingOfDateAdapter.onRegisterImageClick = usingOfDateAdapter.onLongClick
        rvDetailInfo.adapter = usingOfDateAdapter
    }

    /**
     * Hooks for the host, run when tab 0 or tab 1 is selected by the user or by selectTab without
     * suppression. The defaults do nothing.
     */
    var calendarTabCallback: () -> Unit = {}
    var listTabCallback: () -> Unit = {}

    private fun setupListeners() {
        lorlevioTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab, or a tab whose tag is not an Int, ends the handler before anything
                // changes.
                val position = tab?.tag as? Int ?: return
                highlightTab(position)

                // Positions other than 0 and 1 are only highlighted. Both pages switch without
                // smooth scrolling, and tab 1 hides the bottom sheet before switching.
                when (position) {
                    0 -> {
                        FirebaseAnalyticsTracker.trackScreenView(
                            "epos_lifeapp_lorlevio_CalendarTab",
                            "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30ab\u30ec\u30f3\u30c0\u30fc\u30bf\u30d6"
                        )
                        lorlevioViewPager.setCurrentItem(position, false)
                        if (!suppressTabCallback) calendarTabCallback()
                    }
                    1 -> {
                        hideBottomSheet()
                        lorlevioViewPager.setCurrentItem(position, false)
                        if (!suppressTabCallback) listTabCallback()
                    }
                }
            }
        })
        // Replaces the no-op default, so invocations before setupListeners runs do nothing. Each
        // call enables or disables the arrows for the new date, stores the calendar in the
        // presenter and reloads that day's detail.
        dateRangeListener = { calendar, date, startMonth, endMonth ->
            updateDateArrows(date, startMonth, endMonth)

            viewModel.calendar = calendar

            loadDetail(date)
        }
        // A tap on the toolbar hides the sheet with the same state check hideBottomSheet uses. All
        // three click handlers here are wrapped by onClickWithAvoidRapidAction.
        llToolbar.onClickWithAvoidRapidAction {
            bottomSheetBehavior.let {
                if (it.state != BottomSheetBehavior.STATE_HIDDEN) {
                    it.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        }

        // Both arrows step one day from viewModel.date through shiftDate. A button that
        // updateDateArrows disabled does not react to taps.
        btnPreviousDate.onClickWithAvoidRapidAction {
            shiftDate(forward = false)
        }

        btnNextDate.onClickWithAvoidRapidAction {
            shiftDate(forward = true)
        }

        setupBottomSheet()
    }

    private fun setupPager() {
        // setupAdapter runs first so usingOfDateAdapter exists before any tab selection or date
        // change can reach loadDetail.
        setupAdapter()

        // Passing openFromTutorial here is why onViewCreated reads the argument before calling
        // setupPager.
        lorlevioPagerAdapter = LorlevioPagerAdapter(childFragmentManager, viewModel.tabs, openFromTutorial)
        lorlevioViewPager.adapter = lorlevioPagerAdapter

        // Adds one tab per entry in viewModel.tabs. Each index becomes both the tab tag and the
        // page number, so tab i shows pager page i.
        viewModel.tabs.indices.forEach(::addTab)
    }

    /// Refreshes the item at the position the view model resolves from targetPosition
    private fun reloadItem(targetPosition: Int? = null) {
        // targetPosition defaults to null, which leaves the choice of row to observeHeartUpdate.
        // The 1001 result passes the viewer's image position, while the 1122 and 1234 results pass
        // nothing.
        viewModel.observeHeartUpdate(targetPosition)
            .observeOnUiThread()
            .subscribe({
                // A -1 from the presenter means there is no row to refresh, so neither the list
                // nor the calendar page is touched.
                if (it == -1) {
                    return@subscribe
                }
                usingOfDateAdapter.notifyItemChanged(it)

                // instantiateItem returns the fragment the pager holds for the current page. The
                // calendar info is therefore pushed only when the calendar page is the one
                // showing.
                val page = lorlevioPagerAdapter.instantiateItem(lorlevioViewPager, lorlevioViewPager.currentItem)
                if (page is LorlevioCalendarFragment) {
                    viewModel.calendarInfo?.let { page.showCalendarInfo(it) }
                }
            }, {
                //no action
            })
    }

    private fun loadDetail(decode: String) {
        // The header changes at once, before the request, so it shows the new date even if the
        // request fails.
        updateDateHeader(decode)

        // Only a hidden sheet is raised to collapsed; an expanded or collapsed sheet keeps its
        // state.
        bottomSheetBehavior.let {
            if (it.state == BottomSheetBehavior.STATE_HIDDEN) {
                it.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        //clear old item
        viewModel.items.also {
            // This is the same list the adapter was constructed with. It is emptied, and both the
            // list and the empty label are hidden while the request runs, so neither the old rows
            // nor an early empty message appear.
            it.clear()
        }

        tvDetailInfoEmpty.makeGone()
        rvDetailInfo.makeGone()
        usingOfDateAdapter.notifyDataSetChanged()

        // shiftDate reads this value, so the arrow buttons step from the last day requested here.
        viewModel.date = decode

        // The response may arrive after the view is destroyed. The view checks stop the handlers
        // from touching views of a layout that is gone.
        viewModel.getLorleVioDetailForOneDay(
            (activity as? BaseActivity)?.getDeviceUuid() ?: "",
            (activity as? BaseActivity)?.getStoredSessionId() ?: "",
            decode
        ).observeOnUiThread()
            .subscribe({ response ->
                if (view == null) return@subscribe
                // A non-success result code shows the server's message through showErrorDialog,
                // then a second alert that hides the sheet when closed. Errors from
                // buildDateEvents are dropped and leave the list hidden.
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    response.loginSessionId?.let {
                        viewModel.setSessionId(it)
                    }
                    viewModel.buildDateEvents(response)
                        .observeOnUiThread()
                        .subscribe({ lorlevioCalendarItemList ->
                            if (view != null) updateDetailList(lorlevioCalendarItemList)
                        }, {
                            //ignoreError
                        })
                } else {
                    (activity as? BaseActivity)?.let { baseActivity ->
                        baseActivity.showErrorDialog(response.detailCode, response.errorMessage) {
                            baseActivity.showErrorAlertOneButton(
                                message = response.errorMessage,
                                titleButton = baseActivity.getString(R.string.errorAlertCloseTitle)
                            ) {
                                hideBottomSheet()
                            }
                        }
                    }
                }
            }, {
                if (view != null) showError(it)
            })
    }

    private fun shiftDate(forward: Boolean) {
        // When addOrSubtractsDate returns null, the date, the calendar and the list all stay
        // unchanged.
        viewModel.date.addOrSubtractsDate(forward)?.let {
            changeDate(it)
        }
    }

    /**
     * Calendar work happens only when the current page is a LorlevioCalendarFragment. The arrows
     * are rechecked against its displayed and current months, the presenter's calendar is replaced
     * through the onMonthChanged callback, and the date is selected there. The header update and
     * the detail reload run on either page.
     */
    private fun changeDate(date: String) {
        (currentFragment as? LorlevioCalendarFragment)?.let { calendar ->
            updateDateArrows(date, calendar.getDisplayedMonth(), calendar.getCurrentYearMonth())
            viewModel.onMonthChanged(date) {
                viewModel.calendar = calendar.getCalendarForDate(date)
            }
            calendar.selectDate(date)
        }
        updateDateHeader(date)
        loadDetail(date)
    }

    private fun updateDateHeader(date: String) {
        // The yyyyMMdd string is reformatted with the month/day and short weekday pattern, then
        // uppercased in the default locale. A weekday the locale writes as Tue therefore shows as
        // TUE.
        val formatted = date.convertStringDateToAnotherFormat("M/d EEE", "yyyyMMdd")
            .toUpperCase(Locale.getDefault())
        dateHeader.text = formatted
    }

    private fun updateDateArrows(date: String, startMonth: YearMonth, endMonth: YearMonth) {
        // A date that cannot be parsed leaves local null, which disables both arrows.
        val local = convertStringToLocalDateWithPattern(date, "yyyyMMdd")
        // Both comparisons are strict. Next stays enabled only while the date is before the last
        // day of endMonth, and previous only while it is after the first day of startMonth, so on
        // either boundary day the matching arrow is disabled.
        val isReachedEndDate = local?.isBefore(endMonth.atEndOfMonth()) ?: false
        btnNextDate.isEnabled = isReachedEndDate
        val isReachedStartDate = local?.isAfter(startMonth.atDay(1)) ?: false
        btnPreviousDate.isEnabled = isReachedStartDate
    }

    private fun updateDetailList(items: List<LorlevioCalendarItem>) {
        // The two views get opposite flags from items.isEmpty(), so the empty label and the list
        // switch together. The list passed in decides only visibility; the rows drawn come from
        // the adapter's own data.
        tvDetailInfoEmpty.handleVisibilityGone(items.isEmpty())
        rvDetailInfo.handleVisibilityGone(!items.isEmpty())
        usingOfDateAdapter.notifyDataSetChanged()
    }

    /**
     * The call inside uses named parameters that only the imported showMenuEditing extension
     * declares, so it resolves to that extension and not to this method. hasOverHalfYear is passed
     * as isEditing and also picks which delete message is shown.
     */
    private fun showMenuEditing(hasOverHalfYear: Boolean, position: Int) {
        showMenuEditing(
            isEditing = hasOverHalfYear,
            onEditButtonClicked = {
                viewModel.selectDetail(position)
                val options = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
                val intent = Intent(requireContext(), CommentEditingActivity::class.java)
                startActivityForResult(intent, 1122, options)
            },
            onDeleteButtonClicked = {
                showErrorAlertTwoButton(
                    message = if (hasOverHalfYear) getString(R.string.deleteCommentOverHalfYearMessage) else getString(R.string.deleteCommentUnderHalfYearMessage),
                    upperButtonText = getString(R.string.errorAlertOKButton),
                    onUpperButtonClick = {
                        FirebaseAnalyticsTracker.trackAction(
                            "epos_lifeapp_lorlevio_Details",
                            "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u8a73\u7d30",
                            "epos_lifeapp_lorlevio_DeleteComment",
                            "\u30b3\u30e1\u30f3\u30c8\u3092\u524a\u9664"
                        )
                        if (viewModel.hasMoreThanThreeImages(position)) {
                            showErrorAlertOneButton(
                                message = getString(R.string.registered4Image),
                                buttonText = getString(R.string.errorAlertCloseTitle)
                            )
                        } else {
                            // An update with clearComments set is sent only after the user
                            // confirms and the image-count check passes. Its result goes through
                            // handleUpdateResponse like a heart update.
                            viewModel.updateLorlevio(
                                (activity as? BaseActivity)?.getDeviceUuid() ?: "",
                                (activity as? BaseActivity)?.getStoredSessionId() ?: "",
                                position,
                                clearComments = true
                            ).observeOnUiThread()
                                .subscribe({ response ->
                                    handleUpdateResponse(position, response)
                                }, {
                                    showError(it)
                                })
                        }
                    }
                )
            }
        )
    }

    /// Handles the heart status of the item at position
    private fun heartFavorite(position: Int, result: Int?) {
        // Codes 3 and 4 both register with flag "0", but 3 does so only after the user confirms a
        // two-button alert. Code 1 registers with "1", and 0 shows an alert and sends nothing.
        // Null and any other code do nothing.
        when (result) {
            3 -> {
                showErrorAlertTwoButton(
                    message = getString(R.string.heartHighlightExceedHalfYear),
                    upperButtonText = getString(R.string.errorAlertOKButton),
                    onUpperButtonClick = {
                        registerImage(position, "0")
                    }
                )
            }
            4 -> registerImage(position, "0")
            0 -> {
                showErrorAlertOneButton(
                    message = getString(R.string.heartUnhighlightExceedHalfYear),
                    isTitleHidden = false,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
            1 -> registerImage(position, "1")
        }
    }

    private fun commentClick(position: Int, result: Int?) {
        // Only codes 0 and 3 open the menu, with hasOverHalfYear true and false respectively. Any
        // other result, null included, is ignored.
        when (result) {
            0 -> showMenuEditing(true, position)
            3 -> showMenuEditing(false, position)
        }
    }

    private fun paymentClick(position: Int, result: Int?) {
        // Code 4 skips the menu and opens comment editing directly, with the same selectDetail
        // call and request code 1122 as the menu's edit button. Code 1 shows an alert only, 0 and
        // 3 open the menu as in commentClick, and other codes do nothing.
        when (result) {
            1 -> {
                showErrorAlertOneButton(
                    message = getString(R.string.lorleVioListTitleOverHalfYear),
                    isTitleHidden = false,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
            0 -> showMenuEditing(true, position)
            4 -> {
                viewModel.selectDetail(position)
                val options = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
                val intent = Intent(requireContext(), CommentEditingActivity::class.java)
                startActivityForResult(intent, 1122, options)
            }
            3 -> showMenuEditing(false, position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are dropped for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // A missing extra yields -1, which is skipped, so only a real image position reaches
            // reloadItem.
            1001 -> data?.let {
                val position = it.getIntExtra("KEY_LORLEVIO_IMAGE_POSITION", -1)
                if (position > -1) {
                    reloadItem(position)
                }
            }
            1122 -> reloadItem()
            1234 -> {
                // When KEY_IMAGE_FLAG is true the row is just reloaded. Otherwise the returned
                // path, if present, is uploaded, and the resulting images are attached to the row
                // chosen before the camera roll opened. Upload errors are ignored.
                if (data?.extras?.getBoolean("KEY_IMAGE_FLAG") == true) {
                    reloadItem()
                } else {
                    data?.extras?.getString("KEY_IMAGE_PATH")?.let { path ->
                        viewModel.uploadImage(path)
                            .observeOnIoThread()
                            .subscribe({ images ->
                                attachImages(images)
                            }, {
                                //no action
                            })
                    }
                }
            }
        }
    }

    override fun refreshOnResume() {
        //no action
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun onBackStateChanged(isTopScreen: Boolean) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lorlevio, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideBottomSheet()
    }

    /**
     * The getter is public so other code can invoke it. Only this fragment can replace it, which
     * setupListeners does.
     */
    var dateRangeListener: (LorlevioCalendar?, String, YearMonth, YearMonth) -> Unit = { _, _, _, _ -> }
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets a fresh EposRepository and LocalRepository each time the view is
        // created.
        viewModel = LorleVioPresenter(EposRepository(), LocalRepository(requireContext()))

        openFromTutorial = arguments?.getBoolean("KEY_OPEN_FROM_TUTORIAL") ?: false

        // Every value emitted by loadingSubject is passed to setActivityFlag.
        viewModel.loadingSubject
            .observeOnUiThread()
            .subscribe { value ->
                setActivityFlag(value)
            }
        setupPager()
        setupListeners()
        // addTab lets TabLayout auto-select the first tab before setupListeners attaches the
        // listener. onTabSelected therefore never runs for that tab, so it is highlighted by hand
        // here.
        highlightTab(0)
    }

    /**
     * Each tab's custom view is activated only when its index matches targetIndex. Tabs without a
     * LorlevioTabItemView are skipped.
     */
    private fun highlightTab(targetIndex: Int) {
        for (index in viewModel.tabs.indices) {
            lorlevioTabLayout.getTabAt(index)?.customView.let {
                (it as? LorlevioTabItemView)?.let { stripTab ->
                    stripTab.isActivated = index == targetIndex
                    // Only the activated tab gets the white indicator.
                    stripTab.setTabBackgroundColor(if (stripTab.isActivated) R.color.colorWhite else R.color.colorTabLorleVio)
                }
            }
        }
    }

    /// Selects the tab at position, optionally without invoking the tab callbacks
    fun selectTab(position: Int, suppressCallback: Boolean) {
        // TabLayout dispatches onTabSelected synchronously inside select(), so the flag is read
        // during that call and reset right after. Selecting the tab that is already selected
        // triggers onTabReselected instead, which does nothing here.
        suppressTabCallback = suppressCallback
        lorlevioTabLayout.getTabAt(position)?.select()
        suppressTabCallback = false
    }

    /// Keeps the detail list clear of the collapsed bottom sheet
    private fun setupBottomSheet() {
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The state is read from the behavior rather than from newState. Collapsed gives
                // the list a bottom margin equal to the part of the sheet below the peek, so a
                // 1600 px sheet with an 850 px peek gets 750 px. Dragging sets the margin to 0,
                // and expanded, settling or hidden states leave it as it was.
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    val layoutParams =
                        rvDetailInfo.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomMargin = bottomSheet.height - bottomSheetBehavior.peekHeight
                    rvDetailInfo.layoutParams = layoutParams
                }
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_DRAGGING) {
                    val layoutParams =
                        rvDetailInfo.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomMargin = 0
                    rvDetailInfo.layoutParams = layoutParams
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                sheetOffset = slideOffset
            }
        })
    }

    /// Shows the error alert of an API exception
    private fun showError(throwable: Throwable) {
        // Throwables that are not ApiException show nothing. For an ApiException, a code that
        // isNoNetworkError accepts hides the alert title, and closing the alert hides the sheet.
        if (throwable is ApiException) {
            val message = throwable.message
            val noNetworkError = when (activity is BaseActivity) {
                true -> (activity as BaseActivity).isNoNetworkError(throwable.code)
                false -> false
            }
            showErrorAlertOneButton(message = message, isTitleHidden = noNetworkError) {
                hideBottomSheet()
            }
        }
    }

    val currentFragment: Fragment
        get() {
            // Resolves the page at currentPageIndex through the pager adapter, so it needs
            // setupPager to have run first.
            return lorlevioPagerAdapter.instantiateItem(lorlevioViewPager, currentPageIndex) as Fragment
        }

    val currentPageIndex: Int
        get() {
            return lorlevioViewPager.currentItem
        }
}
