/*
 * Hosts the user guide tab in its own layout and container id. Each time its view is created, it
 * records from its arguments whether it was opened from home and places a new UserGuideFragment in
 * the container. On a resume refresh it hides the main activity's card, but only when the parent
 * is a DynamicContainerFragment whose menu id equals the user guide entry.
 */
package jp.co.minetro.epossupportapp.ui.main.menu.userguide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.userguide.UserGuideFragment

/**
 * ユーザーガイドタブのコンテナFragment
 */
class UserGuideContainerFragment : BaseContainerFragment() {
    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {
        // Both casts use as?, so a parent of another type gives null and the menu id check becomes
        // a comparison with null.
        val container = parentFragment as? BaseContainerFragment
        val dynamicContainer = container as? DynamicContainerFragment
        // An activity other than MainActivity skips the call.
        if (dynamicContainer?.getMenuId() == MenuContainer.USER_GUIDE.value) {
            (activity as? MainActivity)?.setCardVisible(false)
        }
    }

    companion object {
        private const val KEY_IS_OPEN_FROM_HOME = "KEY_IS_OPEN_FROM_HOME"

        /**
         * ファクトリーメソッド
         */
        fun create(isOpenFromHome: Boolean): UserGuideContainerFragment {
            // The flag is stored in arguments, so Android restores it when the fragment is
            // recreated.
            val fragment = UserGuideContainerFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_OPEN_FROM_HOME, isOpenFromHome)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Differs from the frMenuContainer used by the other menu containers and matches
     * fragment_user_guide_container inflated below.
     */
    override fun getContainerId(): Int = R.id.frUserGuideContainer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_guide_container, container, false)
    }

    // ホーム画面から開かれたかどうか
    var openFromHome: Boolean = true
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the value falls back to true; a Bundle without the key yields false.
        openFromHome = arguments?.getBoolean(KEY_IS_OPEN_FROM_HOME) ?: true
        // Runs on every view creation, so a recreated view gets a fresh UserGuideFragment in the
        // container.
        replaceChildFragment(getContainerId(), UserGuideFragment.newInstance(), UserGuideFragment::class.java.name) {
            animSlideInUpSlideOutUp()
        }
    }
}
