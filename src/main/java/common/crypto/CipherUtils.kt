package common.crypto

import android.content.Context
import android.util.Base64
import com.blankj.utilcode.util.Utils
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC for stored settings. The key is made at random on first use and kept in the app's private
 * preferences; each value carries its own random IV in front of the cipher text (Base64).
 */
object CipherUtils {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    /**
     * Synchronized so that two first callers cannot each make a different key, with one then
     * overwriting the other.
     */
    @JvmStatic
    @Synchronized
    fun getKey(): String {
        val prefs = Utils.getApp().getSharedPreferences("cipher_key", Context.MODE_PRIVATE)
        prefs.getString("key", null)?.let { return it }
        // A 128-bit key, stored as Base64 without line breaks, the same form secret() decodes.
        val key = Base64.encodeToString(KeyGenerator.getInstance("AES").apply { init(128) }.generateKey().encoded, Base64.NO_WRAP)
        // commit rather than apply puts the key on disk before it returns, before any value is
        // encrypted with it.
        prefs.edit().putString("key", key).commit()
        return key
    }

    @JvmStatic
    fun encrypt(key: String, plain: String): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secret(key), IvParameterSpec(iv))
        // The IV goes first, then the cipher text. For example, 5 plain bytes pad to 16, giving 16
        // + 16 = 32 bytes before Base64.
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(key: String, cipherText: String): String {
        val bytes = Base64.decode(cipherText, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The first 16 bytes are the IV that encrypt wrote; the rest is the cipher text.
        cipher.init(Cipher.DECRYPT_MODE, secret(key), IvParameterSpec(bytes, 0, 16))
        // Both directions use UTF-8, Kotlin's default for toByteArray and String(bytes).
        return String(cipher.doFinal(bytes, 16, bytes.size - 16))
    }

    private fun secret(key: String) = SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES")
}
