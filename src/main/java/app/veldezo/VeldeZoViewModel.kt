package app.veldezo

import borrowreturn2.BorrowReturnViewModel
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository

/**
 * Usage-point screen state; everything else is inherited from BorrowReturnViewModel.
 */
class VeldeZoViewModel(
  eposRepository: EposRepository,
  localRepository: LocalRepository
) : BorrowReturnViewModel(eposRepository, localRepository) {

  /**
   * Raw usage amount text as entered; starts empty.
   */
  var usageAmount = ""
}
