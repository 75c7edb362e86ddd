/*
 * Acts as the container fragment for this menu: it inflates fragment_menu_container, names
 * frMenuContainer as its container id, reports NavigationType.NONE and does nothing extra on
 * resume.
 */
package jp.co.minetro.epossupportapp.ui.main.menu.eposhouse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/**
 * エポハウスメニューコンテナフラグメント
 */
class DorveLinContainerFragment : BaseContainerFragment() {

    companion object {
        fun newInstance() = DorveLinContainerFragment()
    }

    override fun getContainerId() = R.id.frMenuContainer

    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView, so the base class finishes its own onDestroyView work
        // before clearViewCache is called.
        clearViewCache()
    }
}
