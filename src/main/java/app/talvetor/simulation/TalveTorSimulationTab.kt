/*
 * Lists the simulation tabs, each paired with the string resource used as its page title.
 */
package app.talvetor.simulation

import androidx.annotation.StringRes
import jp.co.minetro.epossupportapp.R

enum class TalveTorSimulationTab(@StringRes var titleRes: Int) {
    TAB_REVOLVING_PAYMENT(R.string.statementShoppingRevoAmount),
    TAB_INSTALLMENT_PAYMENT(R.string.talveTorSimulationInstallmentTitle),
}
