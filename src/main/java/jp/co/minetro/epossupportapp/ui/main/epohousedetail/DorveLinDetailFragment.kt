/*
 * Hosts a two-page view pager over a month list passed in the arguments, and treats page 0 as the
 * fixed-cost page and the other page as the ZaltaTix page. initViews reads the arguments, builds
 * the adapter and may jump to page 1; 200 ms later, and on every page change, it checks whether
 * that page's tutorial was read. An unread tutorial shows a dialog whose completion fetches the
 * tutorial status, then either loads the page at monthPosition or starts a completion activity.
 * Most flags live on the repository object, which child pages set and read through the public
 * setters.
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.dorvelin.DorveLinDetailPagerAdapter
import app.dorvelin.DorveLinTutorialRepository
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialStatusResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.completetutorial.FixedCostTutorialCompleteActivity
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.DorveLinDetailFixedCostFragment
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.tutorial.FixedCostTutorialDialog
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.DorveLinDetailZaltaTixFragment
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.dialog.tutorial.ZaltaTixTutorialDialog
import jp.co.minetro.epossupportapp.ui.widget.CustomNormalToolBar
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import me.grantland.widget.AutofitTextView

class DorveLinDetailFragment : BaseFragment() {

    /**
     * Taken from the arguments; when true, the first tutorial check shows the dialog whatever the
     * read state, and then clears this flag.
     */
    private var isOpenFromReading: Boolean = false
    /**
     * Set to true on every page change and by setPageSelected; exposed through isPageSelected().
     */
    private var isPageSelected = false
    /**
     * One guard shared by both fetch methods, so only one tutorial-status request runs at a time,
     * whichever page started it.
     */
    private var isRequestInProgress: Boolean = false
    /**
     * Written only by markTutorialShown, together with the ZaltaTix flag below.
     */
    private var shouldShowFixedCostTutorial = true
    private var shouldShowZaltaTixTutorial = true
    /**
     * Filled once in initViews and handed to the adapter as this same list; setResultAndPop
     * indexes it with monthPosition.
     */
    private val monthDataList = ArrayList<DorveLinDetailData>()
    /**
     * -1 means no month chosen; setMonthPosition ignores negative values, so once a month is set
     * it stays at 0 or above.
     */
    private var monthPosition: Int = -1
    private var savedPagePosition = -1
    /**
     * While true, the next loadPageFragment call only clears it instead of navigating the page.
     */
    private var isHelpShowing: Boolean = false
    private lateinit var pagerAdapter: DorveLinDetailPagerAdapter
    /**
     * The tutorial dialog shown most recently; handleTutorialStatus dismisses it only on a
     * successful response.
     */
    private lateinit var dialogDorveLinHoldTutorial: DialogFragment

    /**
     * Built on first access, which needs an attached context; the first access is the subscription
     * in onViewCreated.
     */
    private val viewModel: DorveLinTutorialRepository by lazy {
        DorveLinTutorialRepository(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    companion object {
        /**
         * Packs everything into arguments; for example (true, 3, list, false) opens on page 1 and
         * selects month index 3 once the tutorial passes.
         */
        fun newInstance(
            isMoveToVariableCost: Boolean,
            monthPosition: Int,
            listDorveLinDetailData: List<DorveLinDetailData>,
            isOpenFromReading: Boolean
        ): DorveLinDetailFragment {
            val fragment = DorveLinDetailFragment()
            val bundle = Bundle()
            bundle.putBoolean("KEY_MOVE_TO_NON_FIXED_COST", isMoveToVariableCost)
            bundle.putBoolean("KEY_IS_OPEN_FROM_READING", isOpenFromReading)
            bundle.putInt("KEY_MONTH_POSITION", monthPosition)
            bundle.putParcelableArrayList(
                "KEY_EPO_HOUSE_DETAIL_DATA",
                ArrayList(listDorveLinDetailData)
            )
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() = Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.epo_house_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each value from tutorialSubject goes to setActivityFlag on the UI thread. This runs
        // before initViews, so the repository exists before any tutorial check.
        viewModel.tutorialSubject.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        initViews()
        setupListeners()
    }

    override fun onBackStateChanged(isBackStateChanged: Boolean) = Unit

    /**
     * Forwards to whichever page is current; any other fragment type makes the click do nothing.
     */
    private fun setupNextButton() {
        requireView().findViewById<ImageView>(R.id.imgNext).onClickWithAvoidRapidAction {
            val currentFragment = getCurrentPage()
            when (currentFragment) {
                is DorveLinDetailFixedCostFragment -> currentFragment.goToNextPage()
                is DorveLinDetailZaltaTixFragment -> currentFragment.selectNextPage()
            }
        }
    }

    private fun setupPreviousButton() {
        requireView().findViewById<ImageView>(R.id.imgPrevious).onClickWithAvoidRapidAction {
            val currentFragment = getCurrentPage()
            when (currentFragment) {
                is DorveLinDetailFixedCostFragment -> currentFragment.goToPreviousPage()
                is DorveLinDetailZaltaTixFragment -> currentFragment.selectPreviousPage()
            }
        }
    }

    /**
     * Only an ApiException shows an alert, with its title hidden for a no-network code; any other
     * throwable only releases the request guard.
     */
    private fun showApiError(it: Throwable) {
        isRequestInProgress = false
        (it as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) == true
            )
        }
    }

    /**
     * Reports the repository's variableCostPinnedFlag, which both fetch methods set to true before
     * they request.
     */
    fun canShowFixedCostTutorial(): Boolean {
        return viewModel.variableCostPinnedFlag
    }

    /**
     * Reports fixedCostDetailFlag, which setTutorialPending and the 1312 activity result write.
     */
    fun canShowZaltaTixTutorial(): Boolean {
        return viewModel.fixedCostDetailFlag
    }

    /**
     * isFixedMenuRead is the page flag that showTutorialDialog passed down. Result codes other
     * than SUCCESS and FAILURE are ignored, and on FAILURE the dialog stays open.
     */
    private fun handleTutorialStatus(
        isFixedMenuRead: Boolean,
        it: TutorialStatusResponse
    ) {
        isRequestInProgress = false
        when (it.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                dialogDorveLinHoldTutorial.dismiss()
                checkTutorialConfirm(it, isFixedMenuRead)
            }
            ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.showErrorDialog(
                    it.detailCode, it.errorMessage,
                    onOtherError = {
                        showErrorAlertOneButton(
                            message = it.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                )
            }
        }
    }

    /**
     * A null confirm list or a missing menu entry counts as unread, the same as readFlag false,
     * and leads to the completion activity.
     */
    private fun checkTutorialConfirm(it: TutorialStatusResponse, isFixedMenuRead: Boolean) {
        if (isFixedMenuRead) {
            val model = it.tutorialConfirmList?.find { isRead ->
                isRead.menuId == MenuContainer.DORVELIN_FIXED.value
            }
            if (model?.readFlag == true) {
                // readFlag is known to be true here, so the repository is marked read and later
                // checks load the page directly.
                model.readFlag?.let { flag -> viewModel.setFixedCostMenuRead(flag) }
                loadPageFragment(requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager).currentItem)
            } else {
                // isFixedMenuRead is true in this branch, so the extra is false; from the ZaltaTix
                // branch below it is true.
                startTutorialCompleteActivity(!isFixedMenuRead)
            }
        } else {
            val model = it.tutorialConfirmList?.find { isRead ->
                isRead.menuId == MenuContainer.DORVELIN_VARIABLE.value
            }
            if (model?.readFlag == true) {
                model.readFlag?.let { flag -> viewModel.setVariableCostMenuRead(flag) }
                loadPageFragment(requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager).currentItem)
            } else {
                startTutorialCompleteActivity(!isFixedMenuRead)
            }
        }
    }

    private fun startTutorialCompleteActivity(isMoveToZaltaTix: Boolean) {
        // 1312: request code handled in onActivityResult
        startActivityForResult(Intent(requireContext(), FixedCostTutorialCompleteActivity::class.java).apply {
            putExtra("KEY_MOVE_TO_NON_FIXED_COST", isMoveToZaltaTix)
        }, 1312, null)
    }

    /**
     * Reports variableCostDetailFlag, the value written by setLoadingFlag.
     */
    fun isTutorialStatusLoaded(): Boolean {
        return viewModel.variableCostDetailFlag
    }

    /**
     * Page 0 is treated as fixed cost. If the view is gone, the comparison is null == 0, which is
     * false, so the ZaltaTix path is taken.
     */
    private fun checkTutorialOnPage() {
        if (!this@DorveLinDetailFragment.isOpenFromReading) {
            checkTutorialAndShowPage(
                view?.findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem == 0
            )
        } else {
            showTutorialDialog(
                view?.findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem == 0
            )
            this@DorveLinDetailFragment.isOpenFromReading = false
        }
    }

    /**
     * A page whose menu is already read loads straight away; otherwise the tutorial dialog has to
     * complete first.
     */
    private fun checkTutorialAndShowPage(isFixedCost: Boolean) {
        if (isFixedCost) {
            if (viewModel.fixedCostMenuRead) {
                loadPageFragment(requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager).currentItem)
            } else {
                showTutorialDialog(isFixedCost)
            }
        } else {
            if (viewModel.variableCostMenuRead) {
                loadPageFragment(requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager).currentItem)
            } else {
                showTutorialDialog(isFixedCost)
            }
        }
    }

    /**
     * Both dialogs go on the child fragment manager, and each completion starts the fetch for its
     * own menu id, passing isFixedCost through to handleTutorialStatus.
     */
    private fun showTutorialDialog(isFixedCost: Boolean) {
        if (isFixedCost) {
            val dialog = FixedCostTutorialDialog.newInstance()
            dialogDorveLinHoldTutorial = dialog
            dialog.setResultListener {
                requestFixedCostTutorial(isFixedCost)
            }
            dialog.show(childFragmentManager)
        } else {
            val dialog = ZaltaTixTutorialDialog.create()
            dialogDorveLinHoldTutorial = dialog
            dialog.onCompleteListener = {
                requestZaltaTixTutorial(isFixedCost)
            }
            dialog.show(childFragmentManager)
        }
    }

    /**
     * Clears just one of the two should-show flags: true clears the fixed-cost one, false the
     * ZaltaTix one.
     */
    fun markTutorialShown(isFixed: Boolean) {
        if (isFixed) shouldShowFixedCostTutorial = false else shouldShowZaltaTixTutorial = false
    }

    fun getSavedPagePosition() = savedPagePosition

    fun setPageSelected(isSelected: Boolean) {
        isPageSelected = isSelected
    }

    /**
     * Does nothing while the view is absent, because both lookups go through view?.
     */
    fun setNavigationEnabled(
        enableNext: Boolean,
        enablePrevious: Boolean
    ) {
        view?.findViewById<ImageView>(R.id.imgNext)?.isEnabled = enableNext
        view?.findViewById<ImageView>(R.id.imgPrevious)?.isEnabled = enablePrevious
    }

    /**
     * A null dateText sets null text; otherwise the string is converted with the two given
     * patterns.
     */
    fun setDateText(dateText: String?) {
        view?.findViewById<AutofitTextView>(R.id.tv_month)?.text =
            dateText?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
    }

    /**
     * setMenuEnabled writes fixedCostSummaryFlag, which isReadFlagSet reads back.
     */
    fun setMenuEnabled(isEnabled: Boolean) {
        viewModel.fixedCostSummaryFlag = isEnabled
    }

    /**
     * Writes variableCostDetailFlag, which isTutorialStatusLoaded returns.
     */
    fun setLoadingFlag(isRead: Boolean) {
        viewModel.variableCostDetailFlag = isRead
    }

    /**
     * Jumps without animation. If the page actually changes, the pager listener also runs
     * checkTutorialOnPage.
     */
    fun selectPage(position: Int) {
        requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager)
            .setCurrentItem(position, false)
        (activity as? BaseActivity)?.onResumeRefresh()
    }

    fun closeChildFragment() {
        parentFragment?.popChildFragment()
    }

    /**
     * Writes fixedCostDetailFlag, which canShowZaltaTixTutorial returns.
     */
    fun setTutorialPending(isPending: Boolean) {
        viewModel.fixedCostDetailFlag = isPending
    }

    /**
     * Arms onZaltaTixPageSelected; the next togglePage consumes this flag and resets it to false.
     */
    fun setZaltaTixLoaded(isLoaded: Boolean) {
        viewModel.fixedCostPinnedFlag = isLoaded
    }

    fun setHelpShowing(isHelpShowing: Boolean) {
        this.isHelpShowing = isHelpShowing
    }

    /**
     * Arms onFixedCostPageSelected through variableCostSummaryFlag, which the next togglePage
     * consumes.
     */
    fun setFixedCostLoaded(isRead: Boolean) {
        viewModel.variableCostSummaryFlag = isRead
    }

    fun isReadFlagSet(): Boolean {
        return viewModel.fixedCostSummaryFlag
    }

    /**
     * Negative values are ignored, e.g. the -1 default for a missing argument keeps the current
     * position.
     */
    fun setMonthPosition(position: Int) {
        if (position >= 0) {
            monthPosition = position
        }
    }

    fun showUndeterminedDialog() {
        showErrorAlertOneButton(
            message = getString(R.string.fixedCostAboutUnderterminedDialog),
            isTitleHidden = false,
            buttonText = getString(R.string.homeDialogTvClose)
        )
    }

    fun isPageSelected() = isPageSelected

    /**
     * Stores the current page index for getSavedPagePosition; until this is called, the value
     * stays -1.
     */
    fun savePagePosition() {
        savedPagePosition = requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager)
            .currentItem
    }

    /**
     * Switches 0 to 1 and any other index to 0. Both handlers then run in order, so if both armed
     * flags are set the page loads twice, and both flags end false.
     */
    fun togglePage() {
        val viewPager = requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager)
        val currentIndex = viewPager.currentItem
        val newIndex = if (currentIndex == 0) {
            1
        } else {
            0
        }

        viewPager.setCurrentItem(newIndex, false)
        (activity as? BaseActivity)?.onResumeRefresh()
        onFixedCostPageSelected(newIndex)
        onZaltaTixPageSelected(newIndex)
    }

    /**
     * Loads the new page only if setZaltaTixLoaded(true) armed it, then always disarms.
     */
    private fun onZaltaTixPageSelected(newIndex: Int) {
        if (viewModel.fixedCostPinnedFlag) {
            setHelpShowing(false)
            loadPageFragment(newIndex)
        }
        setZaltaTixLoaded(false)
    }

    /**
     * Same as the ZaltaTix handler, but keyed on the flag from setFixedCostLoaded.
     */
    private fun onFixedCostPageSelected(newIndex: Int) {
        if (viewModel.variableCostSummaryFlag) {
            setHelpShowing(false)
            loadPageFragment(newIndex)
        }
        setFixedCostLoaded(false)
    }

    /**
     * instantiateItem returns the page the adapter already holds at that position. The page is
     * given monthPosition, which can still be -1 if no month was set.
     */
    private fun loadPageFragment(position: Int) {
        if (!isHelpShowing) {
            when (val fragment =
                pagerAdapter.instantiateItem(requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager), position)) {
                is DorveLinDetailFixedCostFragment -> fragment.selectPage(monthPosition)
                is DorveLinDetailZaltaTixFragment -> fragment.navigateToPage(monthPosition)
            }
        } else {
            setHelpShowing(false)
        }
    }

    /**
     * The back icon returns the result and pops without keeping the fragment.
     */
    private fun setupListeners() {
        requireView().findViewById<CustomNormalToolBar>(R.id.toolbar_epo_house_detail).onToolbarLeftIconClick = {
            setResultAndPop()
        }
        requireView().findViewById<ImageView>(R.id.imgHelp).onClickWithAvoidRapidAction {
            // Set before the dialog shows, so after a successful fetch the load in
            // checkTutorialConfirm only clears this flag and leaves the page where the user is.
            setHelpShowing(true)
            showTutorialDialog(requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager).currentItem == 0)
        }

        // A swipe or a programmatic page change marks the page selected and rechecks the tutorial
        // for the newly current page.
        requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                isPageSelected = true
                checkTutorialOnPage()
            }
        })
        setupNextButton()
        setupPreviousButton()
    }

    /**
     * Without arguments, none of the pager setup runs and the adapter stays uninitialized.
     */
    private fun initViews() {
        requireView().findViewById<CustomNormalToolBar>(R.id.toolbar_epo_house_detail).run {
            setTitle(R.string.homeDorveLinHoldButtonText)
            setLeftIcon(CustomNormalToolBar.ToolBarIconType.TYPE_BACK_GREEN.resource)
        }
        arguments?.let {
            isOpenFromReading = it.getBoolean("KEY_IS_OPEN_FROM_READING")
            // A missing key gives -1, which setMonthPosition ignores.
            setMonthPosition(it.getInt("KEY_MONTH_POSITION", -1))
            monthDataList.clear()
            monthDataList.addAll(
                it.getParcelableArrayList<DorveLinDetailData>("KEY_EPO_HOUSE_DETAIL_DATA")
                    ?: arrayListOf()
            )
            pagerAdapter = DorveLinDetailPagerAdapter(
                childFragmentManager,
                getTabTitles(),
                monthDataList
            )
            requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager).run {
                adapter = pagerAdapter
                // Set after the adapter is attached, so the jump to page 1 has a page to land on.
                if (it.getBoolean(
                        "KEY_MOVE_TO_NON_FIXED_COST",
                        false
                    )
                ) {
                    setCurrentItem(1, false)
                }
            }
        }
        // Deferred by 200 ms rather than run inline. Any initial jump to page 1 above has already
        // been applied, so the check uses the starting page; a screen closed meanwhile checks nothing.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (view != null) checkTutorialOnPage()
            },
            200L
        )
    }

    /**
     * Sends the result straight to the target fragment's onActivityResult with request 5512.
     * isZaltaTix reflects the page that is current at that moment.
     */
    fun setResultAndPop(isFromChildFragment: Boolean = false, isKeepFragment: Boolean = false) {
        val viewPager = requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager)
        val isZaltaTix = (pagerAdapter.instantiateItem(
            viewPager,
            viewPager.currentItem
        )
                is DorveLinDetailZaltaTixFragment)

        Intent().apply {
            putExtra("KEY_RESELECT_MENU", isFromChildFragment)
            putExtra("KEY_IS_NON_FIXED_COST", isZaltaTix)

            // The month is added only for a valid index; -1, or any index at or past the list
            // size, leaves the extra out.
            if (monthPosition in monthDataList.indices) {
                putExtra(
                    "KEY_RETURN_MONTH_POSITION",
                    monthDataList[monthPosition]
                )
            }
            targetFragment?.onActivityResult(
                5512,
                Activity.RESULT_OK,
                this
            )
        }
        // Passing isKeepFragment true delivers the result but keeps this screen open.
        if (!isKeepFragment) {
            closeChildFragment()
        }
    }

    /**
     * Lets the current page handle back navigation itself; other page types are ignored.
     */
    fun resetFragmentPages() {
        val viewPager = requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager)
        val currentIndex = viewPager.currentItem

        when (val currentFragment =
            pagerAdapter.instantiateItem(viewPager, currentIndex)) {
            is DorveLinDetailZaltaTixFragment -> currentFragment.handleBackPressed()

            is DorveLinDetailFixedCostFragment -> currentFragment.handleBackPress()
        }
    }

    /**
     * This order matches the page-0 check, with fixed cost first and ZaltaTix second.
     */
    private fun getTabTitles(): List<String> = listOf(
        getString(R.string.homeDetailFixedCostTab),
        getString(R.string.homeDetailZaltaTixTab)
    )

    /**
     * Returns null if the adapter gives something that is not a Fragment, which the callers' when
     * blocks then skip.
     */
    private fun getCurrentPage(): Fragment? {
        val viewPager = requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager)
        return pagerAdapter.instantiateItem(
            viewPager,
            viewPager.currentItem
        ) as? Fragment
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any result code, including cancel, loads the current page and then sets
            // fixedCostDetailFlag to true.
            1312 -> {
                loadPageFragment(
                    position = requireView().findViewById<SwipeLockableViewPager>(R.id.viewPager).currentItem
                )
                viewModel.fixedCostDetailFlag = true
            }
        }
    }

    /**
     * Before fetching, sets variableCostPinnedFlag, which canShowFixedCostTutorial reports. On the
     * error path, showApiError releases the guard.
     */
    private fun requestFixedCostTutorial(isFixedCost: Boolean) {
        // Guards against a second fetch while one is running. The guard is released when the
        // fetch returns, also after the screen has closed.
        if (!isRequestInProgress) {
            isRequestInProgress = true
            viewModel.variableCostPinnedFlag = true
            viewModel.fetchTutorialStatus(MenuContainer.DORVELIN_FIXED.value)
                .observeOnUiThread().subscribe({
                    isRequestInProgress = false
                    if (view != null) handleTutorialStatus(isFixedCost, it)
                }, {
                    showApiError(it)
                })
        }
    }

    /**
     * Mirrors the fixed-cost request but asks about the variable menu id, with the same guard and
     * flag.
     */
    private fun requestZaltaTixTutorial(isFixedCost: Boolean) {
        if (!isRequestInProgress) {
            isRequestInProgress = true
            viewModel.variableCostPinnedFlag = true
            viewModel.fetchTutorialStatus(MenuContainer.DORVELIN_VARIABLE.value)
                .observeOnUiThread().subscribe({
                    isRequestInProgress = false
                    if (view != null) handleTutorialStatus(isFixedCost, it)
                }, {
                    showApiError(it)
                })
        }
    }

}
