package jp.co.minetro.epossupportapp.data.model

/**
 * 暗号化対象のリクエストを判別するアノテーション
 *
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class EncryptRequest()
