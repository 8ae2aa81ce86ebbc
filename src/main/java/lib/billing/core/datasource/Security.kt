package lib.billing.core.datasource

import android.util.Base64
import android.util.Log
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks a purchase's signature against the app's base64-encoded RSA public key.
 */
object Security {
    private const val TAG = "IABUtil/Security"
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under
     * base64PublicKey; false for empty input, a key that is no RSA key, or a bad signature.
     */
    @JvmStatic
    fun verifyPurchase(signedData: String, signature: String, base64PublicKey: String): Boolean {
        if (signedData.isEmpty() || signature.isEmpty() || base64PublicKey.isEmpty()) {
            Log.w(TAG, "Purchase verification failed: missing data.")
            return false
        }
        return try {
            verify(generatePublicKey(base64PublicKey), signedData, signature)
        } catch (e: Exception) {
            Log.w(TAG, "Purchase verification failed: $e")
            false
        }
    }

    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
        return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(X509EncodedKeySpec(decodedKey))
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        val signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM)
        signatureAlgorithm.initVerify(publicKey)
        signatureAlgorithm.update(signedData.toByteArray())
        if (!signatureAlgorithm.verify(signatureBytes)) {
            Log.w(TAG, "Signature verification failed.")
            return false
        }
        return true
    }
}
