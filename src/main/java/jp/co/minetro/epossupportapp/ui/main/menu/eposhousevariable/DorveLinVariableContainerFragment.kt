/*
 * Provides the variable container fragment: it inflates fragment_menu_container unattached and
 * tells BaseContainerFragment to use frMenuContainer with NavigationType.NONE.
 */
package jp.co.minetro.epossupportapp.ui.main.menu.eposhousevariable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/**
 * エポハウス（変動）コンテナFragment
 */
class DorveLinVariableContainerFragment : BaseContainerFragment() {

    companion object {
        /**
         * Takes no arguments and sets no Bundle, so a recreated instance has no arguments to
         * restore.
         */
        fun newInstance() = DorveLinVariableContainerFragment()
    }

    override fun getContainerId(): Int = R.id.frMenuContainer

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Comes after super.onDestroyView, so the base class's teardown runs before
        // clearViewCache.
        clearViewCache()
    }
}
