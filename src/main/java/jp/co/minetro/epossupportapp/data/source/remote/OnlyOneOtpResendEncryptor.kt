/*
 * Given a key string, encrypts telNum with it as the iv and writes the result into
 * telNumEncrypted, replacing any earlier value.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import jp.co.minetro.epossupportapp.extension.encrypt
import kotlin.jvm.internal.Ref

/**
 * 電話番号を受け取ったキーで暗号化する
 */
internal class OnlyOneOtpResendEncryptor(
        private val telNumEncrypted: Ref.ObjectRef<String>,
        private val telNum: String
) : (String) -> Unit {
    override fun invoke(it: String) {
        telNumEncrypted.element = telNum.encrypt(iv = it)
    }
}
