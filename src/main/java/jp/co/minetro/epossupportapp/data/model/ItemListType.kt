/*
 * Defines three constants: one title kind and two item kinds.
 */
package jp.co.minetro.epossupportapp.data.model

enum class ItemListType {
    TYPE_TITLE,
    TYPE_FIRST_ITEM,
    TYPE_SECOND_ITEM,
}
