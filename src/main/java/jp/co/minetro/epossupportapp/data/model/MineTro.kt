/*
 * Mutable holder for two integer coordinates and a rotation value.
 */
package jp.co.minetro.epossupportapp.data.model

data class MineTro(var x: Int, var y: Int,var rotate: Int)
