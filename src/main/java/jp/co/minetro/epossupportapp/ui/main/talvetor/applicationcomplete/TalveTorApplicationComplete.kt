/*
 * Shows the screen that confirms an application is complete and offers one way out. The
 * back-to-top text asks the parent TalveTorContainerFragment to return to its top; if the parent
 * is some other fragment, the tap does nothing.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.applicationcomplete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment

/**
 * ピンチ回避 申し込み完了。The change is applied; leaving goes back to the container's top.
 */
class TalveTorApplicationComplete : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_talvetor_application_complete, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onClickWithAvoidRapidAction keeps a burst of taps from calling returnToTop more than
        // once in a row.
        view.findViewById<TextView>(R.id.tvBackToTop).onClickWithAvoidRapidAction {
            (parentFragment as? TalveTorContainerFragment)?.returnToTop()
        }
    }

    /**
     * NONE means this screen asks the base class for no navigation bar of its own.
     */
    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Nothing is reloaded on resume, because the screen only shows fixed text.
     */
    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        /**
         * Takes no arguments, so there is no Bundle to restore.
         */
        fun newInstance(): TalveTorApplicationComplete = TalveTorApplicationComplete()
    }
}
