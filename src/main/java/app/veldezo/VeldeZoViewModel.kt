package app.veldezo

import borrowreturn2.BorrowReturnViewModel
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository

/**
 * The borrow QR screen's view model: keeps the amount to borrow that the QR authentication sends.
 */
class VeldeZoViewModel(
    eposRepository: EposRepository,
    localRepository: LocalRepository,
) : BorrowReturnViewModel(eposRepository, localRepository) {

    var usageAmount: String = ""
}
