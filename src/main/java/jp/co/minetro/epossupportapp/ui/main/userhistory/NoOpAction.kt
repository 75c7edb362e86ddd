/*
 * Singleton no-argument callback whose invocation does nothing at all.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
