package tutorial5

import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class TutorialReadChecker(private val localRepository: LocalRepository) {

  /**
   * Reads only the LORLEVIO flag, whatever menu updateReadFlag was given.
   */
  fun isTutorialRead(): Boolean = localRepository.findReadFlagByMenuId(MenuContainer.LORLEVIO.value)
}
