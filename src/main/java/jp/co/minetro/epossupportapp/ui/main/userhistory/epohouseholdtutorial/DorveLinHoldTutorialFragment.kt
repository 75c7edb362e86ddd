/*
 * Runs a four-page swipe tutorial in a ViewPager, logging a screen-view event for each page shown
 * and swapping the bottom buttons when the last page is reached. onViewCreated sets the order:
 * loadInitialState reads the arguments and builds the HomeSettingsStore presenter, setupAdapter
 * attaches the pager adapter, setupListeners wires the page and button callbacks, and
 * applyInitialItem may jump to the last page. The next button on the last page, the start button
 * and the back button all send the same fetchTutorialSetting request and differ only in the
 * handler that reads the response. On success a handler stores the returned read flag when present
 * and ends the screen through the host activity; on a failure code it opens an error dialog.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import app.attrs.ViewIds
import io.karte.android.visualtracking.internal.VTHook
import app.mivatia.DorveLinTutorialPagerAdapter
import app.home.usage.HomePresenter
import app.home.usage.HomeSettingsStore

class DorveLinHoldTutorialFragment : BaseFragment() {
    /**
     * Assigned in loadInitialState; every click handler and response handler reads it, so
     * loadInitialState must run before setupListeners.
     */
    private lateinit var viewModel: HomeSettingsStore

    /**
     * Only the size of this list is used here: four entries give lastIndex 3, which the next
     * button treats as the final page; the adapter also receives the list.
     */
    private val pages = listOf("", "", "", "")
    // Set while the tutorial setting from the last page is being sent, so it is not sent twice
    private var submitting = false
    /**
     * Copied from the "key_open_epo_home" argument in loadInitialState; on the last page it
     * decides whether btnNext stays as the finish button or buttonLayout replaces it.
     */
    private var openEpoHome = false

    private lateinit var adapter: DorveLinTutorialPagerAdapter

    companion object {
        /**
         * Both flags go into the arguments Bundle; the key strings must match the literals read in
         * loadInitialState and applyInitialItem, including their different casing.
         */
        fun newInstance(openEpoHome: Boolean, updateCurrentItem: Boolean) =
            DorveLinHoldTutorialFragment().apply {
                arguments = Bundle().also {
                    it.putBoolean("key_open_epo_home", openEpoHome)
                    it.putBoolean("KEY_UPDATE_CURRENT_ITEM", updateCurrentItem)
                }
            }
    }

    // Moves to the next page, or sends the tutorial setting on the last page
    private val onNextOrFinishClicked = View.OnClickListener { view ->
        VTHook.hookDynamicInvoke(arrayOf<Any?>(this, view))
        // Taps are dropped while a last-page request is pending; handleNextResponse or showError
        // clears the guard.
        if (!submitting) {
            val pager = requireView().findViewById<ViewPager>(ViewIds.viewPager)
            // With four pages, a tap on index 3 sends the request; on 0 to 2 it advances one page
            // with animation, e.g. 1 to 2, which triggers onPageSelected and so updateButtonState.
            if (pager.currentItem == pages.lastIndex) {
                // Set before the request so a second tap that arrives before the response is
                // ignored.
                submitting = true
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_dorvelin_Tutorial5",
                    "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb5",
                    "epos_lifeapp_dorvelin_EpoHouseholdTutoriaEnd",
                    "\u30a8\u30dd\u5bb6\u8a08_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb\u2464\u306e\u300cOK\u300d\u3092\u62bc\u4e0b\u3059\u308b"
                )
                // Device id and session id fall back to empty strings when the host is not a
                // BaseActivity; success goes to handleNextResponse, errors to showError.
                viewModel.fetchTutorialSetting(
                    (activity as? BaseActivity)?.getDeviceUuid() ?: "",
                    (activity as? BaseActivity)?.getStoredSessionId() ?: "",
                    MenuContainer.DORVELIN.value,
                    viewModel.getDisplayName(),
                    true
                )
                    .subscribe(::handleNextResponse, ::showError)
            } else {
                pager.setCurrentItem(pager.currentItem + 1, true)
            }
        }
    }

    private fun setupAdapter() {
        // Page 0 is logged here because the page listener is added later, in setupListeners, so
        // the first page shown would otherwise not be recorded.
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_dorvelin_Tutorial2",
            "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb2"
        )
        // childFragmentManager makes the page fragments children of this fragment.
        this.adapter = DorveLinTutorialPagerAdapter(childFragmentManager, pages)
        requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter = adapter
    }

    private fun applyInitialItem() {
        // Only an explicit true jumps; missing arguments or a missing key leave the pager on page
        // 0. This runs after setupListeners, so the page listener sees the jump and updates the
        // buttons.
        if (this.arguments?.getBoolean("KEY_UPDATE_CURRENT_ITEM") == true) {
            requireView().findViewById<ViewPager>(ViewIds.viewPager)
                .setCurrentItem(pages.size - 1)
        }
    }

    private fun updateButtonState() {
        // The literal 3 equals pages.lastIndex for the four-entry list, so changing the page count
        // means changing this check too.
        if (requireView().findViewById<ViewPager>(ViewIds.viewPager).currentItem == 3) {
            // true keeps btnNext, restyled as selected with OK text; false hides btnNext and shows
            // buttonLayout, which holds the start and back buttons.
            if (openEpoHome) {
                requireView().findViewById<Button>(ViewIds.btnNext).also {
                    it.isSelected = true
                    it.text = getString(R.string.lorleVioListHeartOK)
                    it.setTextColor(requireContext().getColor(R.color.colorMineShaft))
                }
            } else {
                requireView().findViewById<Button>(ViewIds.btnNext).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.buttonLayout).visibility = View.VISIBLE
            }
        } else {
            // Any earlier page restores the default Next state, undoing either last-page variant
            // when the user swipes back.
            requireView().findViewById<Button>(ViewIds.btnNext).also {
                it.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.buttonLayout).visibility = View.GONE
                it.text = getString(R.string.homeDialogTvNext)
                it.isSelected = false
            }
        }
    }

    /**
     * Reads the back-button result: on success it stores readFlag when non-null and hands
     * finishing to DorveLinHoldTutorialActivity.finishWithResult, doing nothing if the host is
     * another type; result codes other than success or failure are ignored.
     */
    private fun handleBackResponse(response: TutorialSettingResponse) {
        when {
            response.resultCode == ApiResultStatus.SUCCESS.code -> {
                response.readFlag?.let { viewModel.setPushEnabled(it) }
                (activity as? DorveLinHoldTutorialActivity)?.finishWithResult()
            }
            response.resultCode == ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.let { baseActivity ->
                    baseActivity.showErrorDialog(
                        response.detailCode, response.errorMessage
                    ) {
                        // Passed as the callback of showErrorDialog, which decides when it runs;
                        // it shows a one-button alert with the close title.
                        baseActivity.showErrorAlertOneButton(
                            message = response.errorMessage,
                            titleButton = baseActivity.getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }

    /**
     * Clears the submit guard for every error so Next can be tapped again; only an ApiException
     * shows an alert, with the title hidden when the host reports its code as a no-network error.
     */
    private fun showError(exception: Throwable) {
        submitting = false
        if (exception is ApiException) {
            showErrorAlertOneButton(
                message = exception.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(exception.code) == true
            )
        }
    }

    /**
     * Start-button result: on success it posts an empty event on RxBus, sets the home current-tab
     * flag to false, stores readFlag, returns RESULT_OK with KEY_OPEN_HOME_TUTORIAL_FROM_SETTING
     * set to true and finishes the activity.
     */
    private fun handleStartResponse(response: TutorialSettingResponse) {
        when {
            response.resultCode == ApiResultStatus.SUCCESS.code -> {
                RxBus.behavior(Any())
                viewModel.setHomeCurrentTab(false)
                response.readFlag?.let { viewModel.setPushEnabled(it) }
                activity?.let { activity ->
                    val intent = Intent().also { it.putExtra("KEY_OPEN_HOME_TUTORIAL_FROM_SETTING", true) }
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
            response.resultCode == ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.also { activity ->
                    activity.showErrorDialog(
                        response.detailCode, response.errorMessage
                    ) {
                        activity.showErrorAlertOneButton(
                            message = response.errorMessage,
                            titleButton = activity.getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }

    /**
     * Same steps as handleStartResponse, but the extra is false and the submit guard is cleared
     * after both success and failure.
     */
    private fun handleNextResponse(response: TutorialSettingResponse) {
        when {
            response.resultCode == ApiResultStatus.SUCCESS.code -> {
                RxBus.behavior(Any())
                viewModel.setHomeCurrentTab(false)
                response.readFlag?.let { viewModel.setPushEnabled(it) }
                activity?.let { activity ->
                    val intent = Intent().also { it.putExtra("KEY_OPEN_HOME_TUTORIAL_FROM_SETTING", false) }
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
                submitting = false
            }
            response.resultCode == ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.also { activity ->
                    activity.showErrorDialog(
                        response.detailCode, response.errorMessage
                    ) {
                        activity.showErrorAlertOneButton(
                            message = response.errorMessage,
                            titleButton = activity.getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
                submitting = false
            }
        }
    }

    /**
     * The presenter is built anew on each view creation; its loading stream, observed on the UI
     * thread, drives setActivityFlag so the host can show a loading state during requests.
     */
    private fun loadInitialState() {
        arguments?.let {
            openEpoHome = it.getBoolean("key_open_epo_home")
        }
        var repository = EposRepository()
        // LocalRepository needs a context, so this must run while the fragment is attached.
        viewModel = HomePresenter(repository, LocalRepository(requireContext()), DorveLinHoldRepository())
        viewModel.getLoadingState()
                .observeOnUiThread()
                .subscribe { isLoading ->
                    setActivityFlag(isLoading)
                }
    }

    private fun setupListeners() {
        requireView().findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Positions 0 to 2 map to the Tutorial2 to Tutorial4 events; else covers the last
                // page, index 3.
                when (position) {
                    0 -> {
                        KarteTracker.trackKarteScreenView(
                            "epos_lifeapp_dorvelin_Tutorial2",
                            "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb2"
                        )
                    }
                    1 -> {
                        KarteTracker.trackKarteScreenView(
                            "epos_lifeapp_dorvelin_Tutorial3",
                            "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb3"
                        )
                    }
                    2 -> {
                        KarteTracker.trackKarteScreenView(
                            "epos_lifeapp_dorvelin_Tutorial4",
                            "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb4"
                        )
                    }
                    else -> {
                        KarteTracker.trackKarteScreenView(
                            "epos_lifeapp_dorvelin_Tutorial5",
                            "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb5"
                        )
                    }
                }

                // Runs after logging on every page change, so the button state always follows the
                // visible page.
                updateButtonState()
            }
        })

        // A plain listener guarded by the submitting flag, while the start and back buttons use
        // onClickWithAvoidRapidAction instead.
        requireView().findViewById<Button>(ViewIds.btnNext).setOnClickListener(onNextOrFinishClicked)

        requireView().findViewById<Button>(ViewIds.btnStart).onClickWithAvoidRapidAction {
            viewModel.fetchTutorialSetting(
                (activity as? BaseActivity)?.getDeviceUuid() ?: "",
                (activity as? BaseActivity)?.getStoredSessionId() ?: "",
                MenuContainer.DORVELIN.value,
                viewModel.getDisplayName(),
                true
            ).subscribe(::handleStartResponse, ::showError)
        }

        requireView().findViewById<Button>(ViewIds.btnBack).onClickWithAvoidRapidAction {
            viewModel.fetchTutorialSetting(
                (activity as? BaseActivity)?.getDeviceUuid() ?: "",
                (activity as? BaseActivity)?.getStoredSessionId() ?: "",
                MenuContainer.DORVELIN.value,
                viewModel.getDisplayName(),
                true
            ).subscribe(::handleBackResponse, ::showError)
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isAtBackStack: Boolean) {}

    /**
     * applyInitialItem runs last so that the adapter and the page listener are already in place
     * when it may jump pages.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadInitialState()
        setupAdapter()
        setupListeners()
        applyInitialItem()
    }

    /**
     * The inflated layout must hold the viewPager, btnNext, btnStart, btnBack and buttonLayout ids
     * that the methods look up through requireView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_epo_house_hold, container, false)
}
