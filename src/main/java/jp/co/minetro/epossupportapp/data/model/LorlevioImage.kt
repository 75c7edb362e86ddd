/*
 * Pairs a read-only image path with a mutable integer position.
 */
package jp.co.minetro.epossupportapp.data.model

class LorlevioImage(val path: String, var pos: Int) {
}
