/*
 * Supplies the pages of a payment pager, one page per EPaymentCodeScan value. The page at the
 * PAYMENT_SCAN ordinal gets the scan fragment, and every other position gets the code fragment.
 */
package app.payment.data

import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.data.model.EPaymentCodeScan
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.codeqr.CodePaymentFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.scanqr.ScanPaymentFragment

// behavior flag 1: only the current fragment is resumed
class PaymentCodePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, 1) {
  override fun getCount(): Int = EPaymentCodeScan.values().size

  override fun getItem(position: Int): BaseFragment {
    // Any position other than PAYMENT_SCAN's ordinal maps to CodePaymentFragment, so extra enum
    // values would also get that page.
    return if (position == EPaymentCodeScan.PAYMENT_SCAN.ordinal) {
      ScanPaymentFragment.newInstance()
    } else {
      CodePaymentFragment.newInstance()
    }
  }
}
