/*
 * Login menu container fragment that inflates the shared menu container layout, uses
 * frMenuContainer as its container id and skips any refresh when resumed.
 */
package jp.co.minetro.epossupportapp.ui.main.menu.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/**
 * ログインメニューコンテナフラグメント
 */
class LoginContainerFragment : BaseContainerFragment() {

    companion object {
        fun newInstance() = LoginContainerFragment()
    }

    override fun getContainerId() = R.id.frMenuContainer

    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Follows super.onDestroyView, so the base class's own onDestroyView work runs before
        // clearViewCache.
        clearViewCache()
    }
}
