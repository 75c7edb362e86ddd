/*
 * Shows a swipeable tutorial whose last page asks the user to accept terms. Accepting sends a
 * consent request; on success it sends a tutorial-status update, and that result decides whether
 * the host activity finishes with RESULT_OK or shows the one-time-password step. onViewCreated
 * subscribes to the agree status, builds the pager, attaches listeners and then may jump to the
 * last page. The page-change listener keeps pagePosition current, and that value drives both the
 * button style and whether a confirm tap moves to the next page or submits consent.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.rd.PageIndicatorView
import app.welrovio.tutorial.TutorialDataSource2
import app.welrovio.tutorial.TutorialDataSourceImpl
import app.welrovio.tutorial.TutorialPagerAdapter
import io.karte.android.visualtracking.internal.VTHook
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWelroVioTutorial
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.WelroVioTutorialActivity
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker

class WelroVioTutorialFragment : BaseFragment() {

    /**
     * Built lazily because LocalRepository needs requireContext(), so the first access must come
     * after the fragment is attached. The size of its tabs list is used as the page count
     * throughout.
     */
    private val viewModel: TutorialDataSource2 by lazy {
        TutorialDataSourceImpl(
            EposRepository(),
            LocalRepository(requireContext())
        )
    }

    /**
     * Index of the selected page, written only by onPageSelected. It stays 0 until a page change
     * is dispatched.
     */
    private var pagePosition = 0
    /**
     * Blocks repeat consent submissions. Set just before the consent request and cleared by
     * handleAgreeResponse or handleError.
     */
    private var agreeInProgress = false

    private fun restoreLastPage() {
        // Jumps only when newInstance was called with true. With 3 tabs, lastIndexOfPageList is 2,
        // so the pager and the indicator both move to the third page.
        if (arguments?.getBoolean(KEY_UPDATE_CURRENT_ITEM) == true) {
            val lastIndexOfPageList = viewModel.tabs.size - 1
            vpTutorial.currentItem = lastIndexOfPageList
            pivIndicator.setSelected(lastIndexOfPageList)
        }
    }

    /**
     * Second request of the accept flow, made only after the consent call succeeds. Its failures
     * share handleError with the consent call.
     */
    private fun observeSettingResponse() {
        viewModel.updateTutorialStatus().observeOnUiThread()
            .subscribe(
                { handleSettingResponse(it) },
                { handleError(it) })
    }

    /**
     * Does nothing when the view is gone, because btnConfirm is nullable. With 3 tabs, positions 0
     * and 1 get the bordered "next" style, and position 2 gets the red confirm style.
     */
    private fun updateButtonsForPage() {
        btnConfirm
            ?.let {
                when {
                    pagePosition < (viewModel.tabs.size - 1) -> {
                        tvBackHowToUse.makeGone()
                        with(it) {
                            setText(getString(R.string.homeDialogTvNext))
                            setTextColor(resources.getColor(R.color.colorBoulder, null))
                            setBackgroundResource(R.drawable.bg_btn_welrovio_border)
                        }
                    }
                    else -> {
                        with(it) {
                            setText(getString(R.string.welroVioTutorialConfirm))
                            setTextColor(resources.getColor(R.color.colorWhite, null))
                            setBackgroundResource(R.drawable.bg_btn_welrovio_red)
                        }
                        val parentActivity = activity as? WelroVioTutorialActivity
                        // The back link appears only on the last page, and only when the host
                        // activity reports it is reading material.
                        if (parentActivity?.isReadingMaterial() == true) {
                            tvBackHowToUse.makeVisible()
                        } else tvBackHowToUse.makeGone()
                    }
                }
            }
    }

    /**
     * Only btnConfirm tolerates a missing view. The other three use requireView() and throw if
     * there is no view. Each access performs a fresh lookup.
     */
    private val btnConfirm: TextView? get() = view?.findViewById(R.id.btnConfirm)
    private val tvBackHowToUse: TextView get() = requireView().findViewById(R.id.tvBackHowToUse)
    private val pivIndicator: PageIndicatorView get() = requireView().findViewById(R.id.pivIndicator)
    private val vpTutorial: ViewPager get() = requireView().findViewById(R.id.vpTutorial)

    /**
     * Result codes other than SUCCESS and FAILURE are ignored after the in-progress flag is
     * cleared.
     */
    private fun handleAgreeResponse(response: WelroVioAgreeResponse) {
        agreeInProgress = false
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                observeSettingResponse()
            }
            ApiResultStatus.FAILURE.code -> {
                // On failure the activity flag is reset before the error dialog is shown.
                // showErrorDialog is given a lambda that shows a one-button alert with the
                // response message.
                setActivityFlag(false)
                (activity as? BaseActivity)?.let {
                    it.showErrorDialog(response.detailCode, response.errorMessage) {
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }

    /**
     * Only ApiException produces an alert; any other throwable just clears the in-progress flag.
     * The title is hidden when the activity classifies the code as a no-network error, and
     * defaults to shown when the activity is not a BaseActivity.
     */
    private fun handleError(throwable: Throwable) {
        agreeInProgress = false
        (throwable as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    private fun handleSettingResponse(response: TutorialSettingResponse) {
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                // A null readFlag is stored as false.
                viewModel.updateReadFlag(response.readFlag ?: false)
                if ((activity as? WelroVioTutorialActivity)?.isReadingMaterial() == true) {
                    when {
                        // The activity finishes with RESULT_OK, passing back its own intent, only
                        // when it is reading material and the view model reports the flow
                        // finished. Every other successful case shows the one-time password.
                        viewModel.isWelroVioFinished() -> {
                            (activity as? WelroVioTutorialActivity)?.let {
                                it.setResult(Activity.RESULT_OK, it.intent)
                                it.finish()
                            }
                        }
                        else -> {
                            (activity as? WelroVioTutorialActivity)?.showOneTimePassword(true)
                        }
                    }
                } else {
                    (activity as? WelroVioTutorialActivity)?.showOneTimePassword(true)
                }
            }
            else -> {
                (activity as? BaseActivity)?.let {
                    // Any non-success result code lands here.
                    it.showErrorDialog(response.detailCode, response.errorMessage) {
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }

    private fun setupListeners() {
        vpTutorial.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps pagePosition in step with the pager before restyling the buttons and sending
            // the screen-view event.
            override fun onPageSelected(position: Int) {
                pagePosition = position
                updateButtonsForPage()
                trackPageView(position)
            }
        })
        btnConfirm?.setOnClickListener {
            VTHook.hookDynamicInvoke(arrayOf(this, it))
            // Ignores taps while a consent request is pending, including taps that would only
            // advance the page.
            if (agreeInProgress) return@setOnClickListener

            // With 3 tabs, a tap on pages 0 or 1 scrolls smoothly to the next page. A tap on page
            // 2 logs the analytics action and submits consent.
            if (pagePosition < (viewModel.tabs.size - 1)) {
                vpTutorial.setCurrentItem(pagePosition + 1, true)
            } else {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_WELROVIO_Tutorial4",
                    "epos_lifeapp_WELROVIO_チュートリアル4",
                    "epos_lifeapp_WELROVIO_Kiyaku",
                    "「規約に同意して利用する」をタップする"
                )
                // Set before subscribing, so a second tap cannot start another request before the
                // response arrives.
                agreeInProgress = true
                viewModel.fetchWelroVioConsent().observeOnUiThread()
                    .subscribe(
                        { handleAgreeResponse(it) },
                        { handleError(it) })
            }
        }

        // Leaves the tutorial by finishing the host activity, with a guard against rapid repeated
        // taps.
        tvBackHowToUse.onClickWithAvoidRapidAction {
            activity?.finish()
        }
    }

    private fun setupPager() {
        // Pages are handed to the adapter with this fragment's child fragment manager and the view
        // model's tabs.
        val adapter = TutorialPagerAdapter(childFragmentManager, viewModel.tabs)
        vpTutorial.adapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forwards every agree-status emission to setActivityFlag on the UI thread.
        viewModel.agreeStatus.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        setupPager()
        // Listeners are attached before restoreLastPage, so the jump to the last page can reach
        // onPageSelected and update pagePosition and the buttons.
        setupListeners()
        restoreLastPage()
        // Tracks the starting page only when it equals SECOND_TUTORIAL_INDEX's ordinal. Other
        // pages are tracked through onPageSelected.
        if (vpTutorial.currentItem == EWelroVioTutorial.SECOND_TUTORIAL_INDEX.ordinal)
            trackPageView(EWelroVioTutorial.SECOND_TUTORIAL_INDEX.ordinal)
    }

    companion object {
        private const val KEY_UPDATE_CURRENT_ITEM = "KEY_UPDATE_CURRENT_ITEM"

        /**
         * The flag is carried in the arguments Bundle and read back by restoreLastPage.
         */
        fun newInstance(updateCurrentItem: Boolean) =
            WelroVioTutorialFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_UPDATE_CURRENT_ITEM, updateCurrentItem)
                }
            }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(backState: Boolean) = Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_welrovio_tutorial, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Maps a page index to the Karte view and screen names. Any position other than the second and
     * third tutorial ordinals falls through to the Tutorial4 names.
     */
    fun trackPageView(position: Int) {
        val screenName = when (position) {
            EWelroVioTutorial.SECOND_TUTORIAL_INDEX.ordinal -> "epos_lifeapp_WELROVIO_Tutorial2"
            EWelroVioTutorial.THIRD_TUTORIAL_INDEX.ordinal -> "epos_lifeapp_WELROVIO_Tutorial3"
            else -> "epos_lifeapp_WELROVIO_Tutorial4"
        }
        val screenTitle = when (position) {
            EWelroVioTutorial.SECOND_TUTORIAL_INDEX.ordinal -> "epos_lifeapp_WELROVIO_チュートリアル2"
            EWelroVioTutorial.THIRD_TUTORIAL_INDEX.ordinal -> "epos_lifeapp_WELROVIO_チュートリアル3"
            else -> "epos_lifeapp_WELROVIO_チュートリアル4"
        }
        KarteTracker.trackKarteScreenView(
            viewName = screenName,
            screenName = screenTitle
        )
    }
}
