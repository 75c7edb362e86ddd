/*
 * Persists the division-delete tutorial flag by delegating directly to the local repository.
 */
package tutorial

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class LocalTutorialFlagStore(private val localRepository: LocalRepository) : TutorialFlagStore {
    override fun setDivisionDeleteTutorialFlag(flag: Boolean) {
        localRepository.setDivisionDeleteTutorialFlag(flag)
    }
}
