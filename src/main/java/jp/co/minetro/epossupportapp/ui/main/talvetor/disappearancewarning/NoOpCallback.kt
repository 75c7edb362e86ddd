/*
 * Callback that does nothing, used as a default click handler.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.disappearancewarning

internal object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
