package jp.co.minetro.epossupportapp.data.source.remote.network

/**
 * API通信のエラー。code は HTTP ステータスまたはアプリ定義のコード (EPOSCommonHttpError)。
 */
class ApiException(val errorMessage: String, val code: Int) : Exception(errorMessage)
