/*
 * Reuses BorrowReturnViewModel under another name, passing both repositories straight to its
 * constructor and adding no members.
 */
package app.welrovio

import borrowreturn2.BorrowReturnViewModel
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class WelroVioDataSource(eposRepository: EposRepository,
                        localRepository: LocalRepository) : BorrowReturnViewModel(eposRepository, localRepository)
