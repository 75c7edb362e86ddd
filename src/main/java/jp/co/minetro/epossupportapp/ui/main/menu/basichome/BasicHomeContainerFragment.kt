/*
 * Serves the basic top menu as a container fragment that inflates the shared menu container layout
 * and gives BaseContainerFragment frMenuContainer as its container id.
 */
package jp.co.minetro.epossupportapp.ui.main.menu.basichome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/**
 * 基本トップメニューコンテナフラグメント
 */
class BasicHomeContainerFragment : BaseContainerFragment() {

    companion object {
        fun newInstance() = BasicHomeContainerFragment()
    }

    override fun getContainerId() = R.id.frMenuContainer

    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; passing true would attach it twice.
        return inflater.inflate(R.layout.fragment_menu_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
