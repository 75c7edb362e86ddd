/*
 * Enumerates the two scroll modes, CONTINUOUS and PAGED, with no other data.
 */
package jp.co.minetro.epossupportapp.data.model

enum class ScrollMode {
    CONTINUOUS,
    PAGED
}
