/*
 * Shows the invitation-preparation dialog as a paged tutorial whose pages come from the tutorial
 * adapter. onViewCreated first reads the home flag and the quest judgment, then builds the pager,
 * so the lazily created adapter sees the flag already set. Swiping is turned off, so when opened
 * from home the adapter's prepare callback is what moves to the next page. Otherwise that callback
 * requests a popup, and the parent quest screen is told when it closes. The page indicator is
 * shown only in home mode.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.togold.prepareinvite

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.rd.PageIndicatorView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import app.togold.LocalToGoldDataSource
import app.togold.ToGoldDataSource
import app.togold.ToGoldTutorialAdapter

class PrepareInvitationDialogFragment : BaseToGoldDialogFragment() {
    companion object {
        private const val KEY_IS_FROM_HOME = "KEY_IS_FROM_HOME"
        /**
         * The flag goes into the arguments bundle so that readArguments can read it back after the
         * fragment is recreated.
         */
        fun newInstance(isFromHome: Boolean): PrepareInvitationDialogFragment {
            val dialogFragment = PrepareInvitationDialogFragment()
            dialogFragment.arguments = Bundle().apply { putBoolean(KEY_IS_FROM_HOME, isFromHome) }
            return dialogFragment
        }
    }

    /**
     * Stays false until readArguments runs; anything that reads it earlier sees false.
     */
    private var isFromHome: Boolean = false

    override fun getPopupDiv3(): String = MenuContainer.TO_GOLD.value

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val presenter: ToGoldDataSource by lazy {
        LocalToGoldDataSource(LocalRepository(requireContext()))
    }

    override fun getLayoutResId(): Int = R.layout.dialog_prepare_invitation

    /**
     * Reads isFromHome the first time it is used, which is inside setupPager, so the flag is fixed
     * at whatever readArguments set.
     */
    private val adapter: ToGoldTutorialAdapter by lazy {
        ToGoldTutorialAdapter(isFromHome, presenter.getPrepareInvi()).apply {
            onPrepareClick = {
                // Opened from home: move on to the next tutorial page instead of requesting the popup
                if (isFromHome) {
                    val pager = requireView().findViewById<ViewPager2>(R.id.viewPager)
                    // With user input disabled on the pager, this increment is how the tutorial
                    // moves to the next page.
                    pager.currentItem++
                    KarteTracker.trackKarteScreenView(
                        "epos_lifeapp_ToGold_BenefitDescriptionPOPUP",
                        "epos_lifeapp_ToGold_\u7279\u5178\u8aac\u660ePOPUP"
                    )
                } else {
                    // Falls back to an empty string when no judgment info or popupDiv was stored.
                    val popupDiv = presenter.getJudgmentInfo()?.popupDiv ?: ""
                    // The close notice reaches the parent only if it is a QuestFragment; with any
                    // other parent nothing is called.
                    requestPopup({
                        (parentFragment as? QuestFragment)?.onToGoldDialogClosed()
                    }, popupDiv)
                }
            }
            onWebViewClick = {
                openPopupWebView(presenter.getTutorialUrl())
            }
            onTutorialClick = {
                (parentFragment as? QuestFragment)?.onToGoldDialogClosed()
            }
        }
    }

    private fun setupPager() {

        when {
            isFromHome -> {
                view?.findViewById<PageIndicatorView>(R.id.pageIndicatorView)?.makeVisible()
                // The indicator count matches the adapter's page count, for example three dots for
                // three pages.
                view?.findViewById<PageIndicatorView>(R.id.pageIndicatorView)?.count = adapter.itemCount
            }
            else -> {
                view?.findViewById<PageIndicatorView>(R.id.pageIndicatorView)?.makeInVisible()
            }
        }
        view?.findViewById<ViewPager2>(R.id.viewPager)?.apply {
            // Blocks swiping so pages change only through code.
            isUserInputEnabled = false
            adapter = this@PrepareInvitationDialogFragment.adapter
            // Keeps the indicator's selected dot in step with the current page, even while the
            // indicator is hidden.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    this@PrepareInvitationDialogFragment.view
                        ?.findViewById<PageIndicatorView>(R.id.pageIndicatorView)
                        ?.setSelected(position)
                }
            })
        }
    }

    private fun readArguments() {
        // Defaults to false when the arguments or the key are missing.
        this.isFromHome = arguments?.getBoolean(KEY_IS_FROM_HOME, false) ?: false
        val judgment = getQuestJudgment()
        // The presenter gets judgment info only when a judgment exists; otherwise it keeps
        // whatever it already held.
        if (judgment != null) {
            presenter.setJudgmentInfo(judgment.toGoldJudgmentInfo)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setupPager, because the adapter takes the flag the first time it is
        // used.
        readArguments()
        setupPager()
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_ToGold_InvitationPreparePOPUP",
            "epos_lifeapp_ToGold_\u30a4\u30f3\u30d3\u6e96\u5099\u4e2dPOPUP"
        )
    }
}
