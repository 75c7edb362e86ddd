/*
 * A stateless function object that sets slide-in and slide-out right animations on the fragment
 * transaction it is given.
 */
package jp.co.minetro.epossupportapp.ui.splash

import androidx.fragment.app.FragmentTransaction
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight

internal object SplashSlideInRightTransition : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.animSlideInRightSlideOutRight()
    }
}
