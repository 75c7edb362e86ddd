/*
 * Requires implementers to expose a readable and writable string id.
 */
package jp.co.minetro.epossupportapp.data.model

interface MetaId {
    var id: String
}
