/*
 * Function object that takes a key string and encrypts the three phone-number parts, using the key
 * as the iv. Each result goes into its Ref.ObjectRef for the caller to read.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import jp.co.minetro.epossupportapp.extension.encrypt
import kotlin.jvm.internal.Ref

/**
 * 電話番号の各部分を受け取ったキーで暗号化する
 */
internal class NonMemberOtpSendEncryptor(
        private val telNum1Encrypted: Ref.ObjectRef<String>,
        private val telNum1: String,
        private val telNum2Encrypted: Ref.ObjectRef<String>,
        private val telNum2: String,
        private val telNum3Encrypted: Ref.ObjectRef<String>,
        private val telNum3: String
) : (String) -> Unit {
    /**
     * Every call uses the same key for all three parts and overwrites all three results.
     */
    override fun invoke(it: String) {
        telNum1Encrypted.element = telNum1.encrypt(iv = it)
        telNum2Encrypted.element = telNum2.encrypt(iv = it)
        telNum3Encrypted.element = telNum3.encrypt(iv = it)
    }
}
