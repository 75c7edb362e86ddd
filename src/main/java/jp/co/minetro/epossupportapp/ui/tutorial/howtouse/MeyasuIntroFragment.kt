/*
 * Shows a tutorial screen and records a screen view with KarteTracker once the layout exists.
 * After that it wires a close button and a setting button, and both end the host activity. Only
 * the setting button sets RESULT_OK first, so the launcher can tell the two apart by the result
 * code. Views are found through a per-fragment cache that is filled on first lookup and emptied in
 * onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.tutorial.howtouse

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.analytics.KarteTracker
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class MeyasuIntroFragment : BaseFragment() {
    /**
     * Holds views from the current hierarchy only, so it must be emptied whenever that hierarchy
     * is destroyed.
     */
    private val viewCache = mutableMapOf<Int, View>()

    companion object {
        fun create(): MeyasuIntroFragment = MeyasuIntroFragment()
    }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    private fun bindButtons() {
        (findViewCached(ViewIds.btnClose) as? ImageView)?.disableMultipleClick {
            // Finishes without calling setResult, unlike the setting button.
            activity?.finish()
        }

        (findViewCached(ViewIds.btnSetting) as? TextView)?.apply {
            // Marks the button selected before its click handler is attached, so any
            // selected-state styling shows at once.
            isSelected = true
            disableMultipleClick {
                activity?.apply {
                    // The result has to be set before finish for the launching activity to receive
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackStateItem: Boolean) {}

    override fun onBackPressed() {
        // Back leaves the whole activity rather than returning to an earlier screen inside it.
        activity?.finish()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KarteTracker.trackScreenViewWithIam(
            viewName = "epos_lifeapp_onboarding_MeasureSettingsTutorial",
            screenName = "epos_lifeapp_onboarding_めやす設定_チュートリアル"
        )
        // This must run after the view exists, because findViewCached returns null before then and
        // the safe casts would silently skip binding.
        bindButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * A hit returns the cached view; a miss searches the current view. A null result, when there
     * is no view or the id is absent, is not cached, so later calls try again.
     */
    fun findViewCached(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_meyasu_intro, container, false)
}
