/*
 * Shows the fourth tutorial page, which has a link that opens a web page and reports one page view
 * each time the user comes back from it. A tap on the link clears tutorialPending, asks the data
 * source for a URL and hands it through openWebViewForUrl to openWebView, which starts
 * EPOSWebViewActivity. The next onBackStateChanged call then asks the parent
 * WelroVioTutorialFragment to track this page and sets the flag again. So each page view needs a
 * link tap first.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EWelroVioTutorial
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import kotlinx.android.synthetic.main.fragment_welrovio_four_tutorial.*
import app.welrovio.tutorial.TutorialDataSource2
import app.welrovio.tutorial.TutorialDataSourceImpl

/*
 * WelroVio アプリの使い方 - Tutorial - Fourth Fragments
 * */

class WelroVioFourthTutorialFragment : BaseFragment() {

    companion object {
        fun newInstance(): WelroVioFourthTutorialFragment {
            return WelroVioFourthTutorialFragment()
        }
    }

    /**
     * Built on first access, which is the link tap, and requireContext throws if the fragment is
     * not attached by then.
     */
    private val viewModel: TutorialDataSource2 by lazy {
        TutorialDataSourceImpl(
            EposRepository(),
            LocalRepository(requireContext())
        )
    }

    /**
     * While true, onBackStateChanged sends no page view. Only a tap on the WelroVio link clears it.
     */
    private var tutorialPending: Boolean = true

    /*
     * OnCreateView
     * */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_welrovio_four_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * EposPayのリンク。[WebView]を開く。
         */
        tvLinkWelroVio.onClickWithAvoidRapidAction {
            // Cleared before the web view opens, so the back-state callback that follows the
            // return from that screen is the one that gets tracked.
            tutorialPending = false
            openWebViewForUrl(viewModel.getUrl()) {
                openWebView(it)
            }
        }
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackToFragment: Boolean) {
        // Back-state changes with no earlier link tap, such as paging in normally, return here and
        // record nothing.
        if (tutorialPending) {
            return
        }

        (parentFragment as? WelroVioTutorialFragment)?.trackPageView(
            EWelroVioTutorial.FOURTH_TUTORIAL_INDEX.ordinal
        )

        // Setting the flag again limits tracking to one page view per link visit; a second
        // back-state change needs another tap.
        tutorialPending = true
    }

    /**
     * Screen Transitions
     */

    /**
     * [APIを利用してのWebView画面開く]
     */
    private fun openWebView(urlString: String) {
        // The open direction and close icon go in as enum ordinals, so the receiving activity must
        // read them as ints in the same enum order.
        Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
            putExtra("KEY_WEB_VIEW_FROM_API", urlString)
            putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
        }.run {
            startActivityForResult(this, 9463, null)
        }
    }
}
