/*
 * Provides the optional VelroVik category, returning null when none is available.
 */
package app.menu

import jp.co.minetro.epossupportapp.data.model.VelroVikCategory

interface VelroVikCategorySource {
    fun getVelroVikCategory(): VelroVikCategory?
}
