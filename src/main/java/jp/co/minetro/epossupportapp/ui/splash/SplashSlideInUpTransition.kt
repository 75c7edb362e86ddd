/*
 * A stateless function object that sets slide-in and slide-out up animations on the given
 * transaction.
 */
package jp.co.minetro.epossupportapp.ui.splash

import androidx.fragment.app.FragmentTransaction
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp

internal object SplashSlideInUpTransition : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        transaction.animSlideInUpSlideOutUp()
    }
}
