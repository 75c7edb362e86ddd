/*
 * Shows a fixed fourth tutorial page as a dialog. When its view is created it logs a screen view,
 * then wires two text controls and fills the content text. One control opens the tutorial URL in a
 * popup web view and the other tells a parent QuestFragment to close the flow. The content comes
 * from an HTML string resource rendered as styled text.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.togold.prepareinvite

import app.analytics.KarteTracker
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import me.grantland.widget.AutofitTextView
import app.togold.LocalToGoldDataSource
import app.togold.ToGoldDataSource

class ToGoldTutorialFourDialogFragment : BaseToGoldDialogFragment() {
    companion object {
        fun newInstance(): ToGoldTutorialFourDialogFragment {
            return ToGoldTutorialFourDialogFragment()
        }
    }

    /**
     * Lazy because it needs an attached context; it is used only to look up the tutorial URL.
     */
    private val presenter: ToGoldDataSource by lazy {
        LocalToGoldDataSource(LocalRepository(requireContext()))
    }

    override fun getLayoutResId(): Int = R.layout.fragment_togold_tutorial_four

    override fun getPopupDiv3(): String = MenuContainer.TO_GOLD.value

    private fun setupListeners() {
        // disableMultipleClick wraps the handler, and requireView would throw if this ran before
        // the view existed, so it is called from onViewCreated.
        requireView().findViewById<TextView>(R.id.tvTutorial4OpenWebView).disableMultipleClick {
            val url = presenter.getTutorialUrl()
            this@ToGoldTutorialFourDialogFragment.openPopupWebView(url)
        }
        // Only a QuestFragment parent is notified; this handler does not dismiss the dialog
        // itself.
        requireView().findViewById<TextView>(R.id.tvTutorial4Close).disableMultipleClick {
            (parentFragment as? QuestFragment)?.onToGoldDialogClosed()
        }
    }

    private fun setupText() {
        val txt = view?.findViewById<AutofitTextView>(R.id.tvTutorial4Content)
        // The two-argument Html.fromHtml needs API 24 or later, and the SPANNABLE buffer type
        // keeps the parsed styling spans.
        txt?.setText(Html.fromHtml(getString(R.string.toGoldTutorial4Content),Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_ToGold_BenefitDescriptionPOPUP",
            "epos_lifeapp_ToGold_\u7279\u5178\u8aac\u660ePOPUP"
        )
        setupListeners()
        setupText()
    }
}
