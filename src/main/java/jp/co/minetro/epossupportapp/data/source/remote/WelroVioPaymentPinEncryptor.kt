/*
 * Encrypts the payment PIN with the key given to invoke as the iv, storing the result in
 * pinEncrypted.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import jp.co.minetro.epossupportapp.extension.encrypt
import kotlin.jvm.internal.Ref

/**
 * 支払い用 PIN を受け取ったキーで暗号化する
 */
internal class WelroVioPaymentPinEncryptor(
        private val pinEncrypted: Ref.ObjectRef<String>,
        private val pin: String
) : (String) -> Unit {
    override fun invoke(it: String) {
        pinEncrypted.element = pin.encrypt(iv = it)
    }
}
