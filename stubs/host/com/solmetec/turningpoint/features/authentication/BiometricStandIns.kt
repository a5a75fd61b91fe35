// Stand-ins for the fingerprint sensor and the AndroidKeyStore, devices Robolectric lacks; the start and the tests install them.
package com.solmetec.turningpoint.features.authentication

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.Executor
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Stand-in for the device's fingerprint sensor: the platform BiometricPrompt keeps the request
 * (with its CryptoObject) instead of asking the system service, and [touch] answers it as a
 * recognised finger would, handing the same unlocked cipher back.
 */
@Implements(BiometricPrompt::class)
class FingerprintStandIn {

    class Request(
        val crypto: BiometricPrompt.CryptoObject?,
        val executor: Executor,
        val callback: BiometricPrompt.AuthenticationCallback
    )

    @Implementation
    protected fun authenticate(
        crypto: BiometricPrompt.CryptoObject,
        cancel: CancellationSignal,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        /**
         * The CancellationSignal is ignored, so a cancelled request stays pending until touch. The
         * platform BiometricPrompt instead dismisses the prompt and reports a cancel error to the
         * callback.
         */
        pending = Request(crypto, executor, callback)
    }

    @Implementation
    protected fun authenticate(
        cancel: CancellationSignal,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        pending = Request(null, executor, callback)
    }

    companion object {
        @JvmStatic
        var pending: Request? = null

        fun touch() {
            val request = pending ?: throw AssertionError("No fingerprint prompt is open")
            pending = null
            request.executor.execute {
                request.callback.onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult(
                        request.crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC
                    )
                )
            }
        }
    }
}

/**
 * Stand-in for the device's AndroidKeyStore: a JCA provider of that name whose KeyGenerator
 * makes an AES key under the alias of the KeyGenParameterSpec and whose KeyStore hands it back.
 * Keys live in memory for the run.
 */
class KeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "stand-in for the device key store") {

    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Generator : KeyGeneratorSpi() {
        private var alias: String? = null

        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        override fun engineGenerateKey(): SecretKey {
            // The key is always a 256-bit software AES key from SunJCE, whatever the
            // KeyGenParameterSpec's key size, purposes or user-authentication setting. It can
            // therefore be used without any fingerprint, unlike an AndroidKeyStore key, which
            // refuses use before authentication when its spec requires it.
            val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey()
            keys[alias!!] = key
            return key
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) {}
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) {}
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    companion object {
        val keys = mutableMapOf<String, SecretKey>()

        fun install() {
            keys.clear()
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(KeyStoreStandIn())
        }
    }
}
