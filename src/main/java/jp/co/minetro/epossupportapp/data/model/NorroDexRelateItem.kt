package jp.co.minetro.epossupportapp.data.model

/**
 * NorroDexRelateType uses SHOPPING when no item is given.
 */
enum class NorroDexRelateItem {
    SHOPPING, CASHING, ANYTIME, WITHDRAWAL
}
