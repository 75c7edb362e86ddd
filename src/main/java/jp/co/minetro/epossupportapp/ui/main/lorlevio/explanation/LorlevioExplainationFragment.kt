/*
 * Hosts a four-page tutorial in a ViewPager, tracks a screen view for each page shown, and ends
 * the tutorial by requesting the tutorial setting from TutorialSettingSource. onViewCreated reads
 * the arguments, wires the listeners and adapter, forwards the source's loading flag to
 * setActivityFlag, and applies the start-page argument last. Page changes drive analytics and
 * updateButtonState. The next, start and back buttons all lead to loadTutorialSetting, whose
 * result either stores the read flag and closes the activity or shows an error. isFinishing is
 * shared between onNextClicked and both result handlers to block repeat requests from tvNext.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

import kotlinx.android.synthetic.main.fragment_epo_tutorial_explanation.*

import io.karte.android.visualtracking.internal.VTHook

import tutorial5.TutorialPage
import tutorial5.TutorialPagerAdapter
import tutorial5.TutorialSettingSource
import tutorial5.TutorialSettingSourceImpl

class LorlevioExplainationFragment : BaseFragment() {

    /**
     * Created on first access, which happens in onViewCreated, so requireContext() has an attached
     * context by then.
     */
    private val viewModel: TutorialSettingSource by lazy {
        TutorialSettingSourceImpl(LocalRepository(requireContext()), EposRepository())
    }

    /**
     * Read from the arguments in onViewCreated; it decides whether the last page restyles tvNext
     * or swaps it for the start/back buttons.
     */
    private var openFromMain = false

    /**
     * Only the size is used here: four entries make index 3 the last page, the same index
     * updateButtonState hard-codes, so both must change together.
     */
    private var pages = listOf("", "", "", "")

    private lateinit var adapter: TutorialPagerAdapter

    // true while the request started from the last page's next button is running
    private var isFinishing = false

    companion object {
        private const val KEY_OPEN_FROM_MAIN = "KEY_OPEN_FROM_MAIN"
        private const val KEY_UPDATE_CURRENT_ITEM = "KEY_UPDATE_CURRENT_ITEM"

        /**
         * A null isOpenFromMain is stored as false; updateCurrentItem = true makes the pager open
         * on its last page.
         */
        fun newInstance(isOpenFromMain: Boolean?, updateCurrentItem: Boolean): LorlevioExplainationFragment {
            val fragment = LorlevioExplainationFragment()
            val arguments = Bundle()
            arguments.putBoolean(KEY_OPEN_FROM_MAIN, isOpenFromMain ?: false)
            arguments.putBoolean(KEY_UPDATE_CURRENT_ITEM, updateCurrentItem)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_epo_tutorial_explanation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            openFromMain = args.getBoolean(KEY_OPEN_FROM_MAIN)
        }

        setupListeners()
        setupAdapter()
        // Each loading flag the source emits is passed to setActivityFlag on the UI thread,
        // covering the requests started by loadTutorialSetting.
        viewModel.getLoadingSubject()
                .observeOnUiThread()
                .subscribe { flag -> setActivityFlag(flag) }
        // Runs after the adapter and page listener exist, so jumping to the last page fires
        // onPageSelected, which tracks the page and updates the buttons.
        applyArguments()
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackPressed: Boolean) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupListeners() {
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Fires only when the selected page changes, so the initial page is tracked by
            // applyArguments instead.
            override fun onPageSelected(position: Int) {
                // Any position matching none of the three listed TutorialPage positions gets the
                // fifth-tutorial name pair; screenGaName follows the same mapping.
                val screenFirebaseName = when {
                    position == TutorialPage.SECOND_TUTORIAL.position -> "epos_lifeapp_lorlevio_Tutorial2"
                    position == TutorialPage.THIRD_TUTORIAL.position -> "epos_lifeapp_lorlevio_Tutorial3"
                    position == TutorialPage.FOURTH_TUTORIAL.position -> "epos_lifeapp_lorlevio_Tutorial4"
                    else -> "epos_lifeapp_lorlevio_Tutorial5"
                }
                val screenGaName = when {
                    position == TutorialPage.SECOND_TUTORIAL.position -> "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb2"
                    position == TutorialPage.THIRD_TUTORIAL.position -> "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb3"
                    position == TutorialPage.FOURTH_TUTORIAL.position -> "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb4"
                    else -> "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb5"
                }

                KarteTracker.trackKarteScreenView(screenFirebaseName, screenGaName)
                updateButtonState()
            }
        })

        // Uses a plain click listener, unlike tvStart and tvBack, so repeated taps are held back
        // only by the isFinishing guard in onNextClicked.
        tvNext.setOnClickListener(::onNextClicked)

        tvStart
                .onClickWithAvoidRapidAction {
                    // The request runs asynchronously, so the tracking call below is made before
                    // any result arrives.
                    loadTutorialSetting()
                    FirebaseAnalyticsTracker.trackAction("epos_lifeapp_lorlevio_Tutorial5",
                                                              "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb5",
                                                              "epos_lifeapp_lorlevio_CalendarTutorialEnd",
                                                              "\u30a8\u30dd\u30ed\u30b0TUT_\u306f\u3058\u3081\u308b\u30bf\u30c3\u30d7_\u7d42\u4e86")
                }

        tvBack
                .onClickWithAvoidRapidAction {
                    // Back also sends the request, so the read flag is stored before the activity
                    // closes.
                    loadTutorialSetting(true)
                }
    }

    private fun onNextClicked(view: View) {
        // Called before the isFinishing guard, so it runs on every tap, including ignored ones.
        VTHook.hookDynamicInvoke(arrayOf<Any?>(this, view))
        if (isFinishing) return

        // With four pages the last index is 3; tapping there (only from main, where tvNext stays
        // visible) starts the finishing request instead of paging.
        if (vp.currentItem == pages.size - 1) {
            FirebaseAnalyticsTracker.trackAction("epos_lifeapp_lorlevio_Tutorial5",
                                                      "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb5",
                                                      "epos_lifeapp_lorlevio_CalendarTutorialEnd",
                                                      "\u30a8\u30dd\u30ed\u30b0TUT_\u306f\u3058\u3081\u308b\u30bf\u30c3\u30d7_\u7d42\u4e86")
            // チュートリアルを見終わった
            isFinishing = true
            // Set before the request so further taps return early until onTutorialSettingLoaded or
            // showError clears it.
            loadTutorialSetting()
        } else {
            vp.setCurrentItem(vp.currentItem + 1, true)
        }
    }

    private fun updateButtonState() {
        when {
            // Example: on page 3 when not opened from main, tvNext is hidden and the start/back
            // pair shown; from main, page 3 keeps tvNext but restyles it as the start button.
            vp.currentItem == 3 && !openFromMain -> {
                tvNext.visibility = View.GONE
                layoutStartBack.visibility = View.VISIBLE
            }
            vp.currentItem == 3 && openFromMain -> {
                tvNext.setBackgroundResource(R.drawable.bg_btn_tutorial_lorlevio)
                tvNext.setTextColor(requireContext().getColor(R.color.colorWhite))
                tvNext.text = getString(R.string.titleButtonStartEpoTutorial)
            }
            // Undoes the page-3 restyling when leaving the last page from main.
            vp.currentItem != 3 && openFromMain -> {
                tvNext.text = getString(R.string.homeDialogTvNext)
                tvNext.setTextColor(requireContext().getColor(R.color.colorGrayBlack))
                tvNext.setBackgroundResource(R.drawable.bg_btn_tutorial)
            }
            else -> {
                tvNext.visibility = View.VISIBLE
                layoutStartBack.visibility = View.GONE
            }
        }
    }

    private fun setupAdapter() {
        // Pages are hosted by childFragmentManager, tying their fragments to this fragment's
        // lifecycle.
        adapter = TutorialPagerAdapter(childFragmentManager, pages)

        vp.adapter = adapter
    }

    private fun applyArguments() {
        arguments?.let { args ->
            if (args.getBoolean(KEY_UPDATE_CURRENT_ITEM)) {
                // Jumps straight to the last index; without this the pager stays on 0.
                vp.currentItem = pages.size - 1
            }
            // onPageSelected does not fire for the initial page, so page 0 is tracked here with
            // the second-tutorial names.
            if (vp.currentItem == 0) {
                KarteTracker.trackKarteScreenView("epos_lifeapp_lorlevio_Tutorial2",
                                                "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb2")
            }
        }
    }

    /**
     * finish = true (back button) closes the activity without a result. Otherwise a result is set
     * only when hosted in LorlevioExplainationActivity.
     */
    private fun loadTutorialSetting(finish: Boolean = false) {
        // Success goes to onTutorialSettingLoaded and any error to showError, both on the UI
        // thread.
        viewModel.requestTutorialSetting()
                .observeOnUiThread()
                .subscribe({
                                onTutorialSettingLoaded(finish, it)
                            }, {
                                showError(it)
                            })
    }

    private fun onTutorialSettingLoaded(finish: Boolean,
                                        response: TutorialSettingResponse) {
        // Cleared before the code is checked, so any response, including a result code that takes
        // neither branch, re-enables tvNext.
        isFinishing = false
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                // A null readFlag is stored as false.
                viewModel.updateReadFlag(MenuContainer.LORLEVIO, response.readFlag ?: false)

                if (finish) {
                    activity?.finish()
                } else if (activity is LorlevioExplainationActivity) {
                    with(activity as BaseActivity) {
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
            ApiResultStatus.FAILURE.code -> {
                // Without a BaseActivity host the failure is dropped silently.
                val act = (activity as? BaseActivity) ?: return
                // The lambda passed to showErrorDialog shows a one-button alert with the same
                // message and a close label.
                act.showErrorDialog(response.detailCode, response.errorMessage) {
                    showErrorAlertOneButton(message = response.errorMessage,
                                            buttonText = getString(R.string.tvEposWebViewClose))
                }
            }
        }
    }

    private fun showError(throwable: Throwable) {
        isFinishing = false
        (throwable as? ApiException)?.let {
            val act = (activity as? BaseActivity)
            // The title is hidden when the host reports the code as a no-network error, and shown
            // when the host is not a BaseActivity.
            showErrorAlertOneButton(message = it.message,
                                    isTitleHidden = act?.isNoNetworkError(it.code) ?: false,
                                    buttonText = getString(R.string.errorAlertOKButton))
        }
    }
}
