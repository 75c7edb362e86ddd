package app.menu

import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class VelroVikCategoryRepository(
    private val localRepository: LocalRepository
) : VelroVikCategorySource {

    override fun getVelroVikCategory(): VelroVikCategory? {
        // Null if generalMenuMaster, velroVik or category is absent from the startup data.
        return localRepository.getCommonStartupData().generalMenuMaster?.velroVik?.category
    }
}
