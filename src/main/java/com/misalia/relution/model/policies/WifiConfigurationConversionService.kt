/*
 * Turns the app's own Wi-Fi policy model into an android.net.wifi.WifiConfiguration that the
 * platform can apply. loadCertificatesAndConvertToAndroidWifiConfiguration first suspends while
 * the FileCache delivers the CA and client certificate files, reads them into byte arrays, and
 * then hands them to convertToAndroidWifiConfiguration. That method sets the SSID, hidden flag and
 * priority, picks a NONE, WEP, WPA or EAP branch from the encryption type string, and sets any
 * proxy through reflection. CA bytes are parsed as X.509, while client bytes are opened as a
 * PKCS12 key store and read through its first alias. A Knox WifiAdminProfile variant fills the
 * same EAP fields, but it stores key store aliases instead of key material.
 */
package com.misalia.relution.model.policies

import android.annotation.SuppressLint
import android.net.ProxyInfo
import android.net.wifi.WifiConfiguration.AuthAlgorithm
import android.net.wifi.WifiConfiguration.GroupCipher
import android.net.wifi.WifiConfiguration.KeyMgmt
import android.net.wifi.WifiConfiguration.PairwiseCipher
import android.net.wifi.WifiConfiguration.Protocol
import android.net.wifi.WifiEnterpriseConfig
import android.text.TextUtils
import app.action.CacheEntry
import app.action.FileCache
import com.misalia.relution.model.entities.mdm.CertificateModel
import com.samsung.android.knox.net.wifi.WifiAdminProfile
import app.logging.Logger2
import org.apache.commons.io.IOUtils
import wifi.EapMethodConverter
import wifi.Phase2MethodConverter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * This service converts [WifiConfiguration] instances to API-Level specific WifiConfiguration instances.
 */
class WifiConfigurationConversionService(private val fileCache: FileCache) {
    
    /**
     * Returns null when the model is missing or marked unavailable, and also when the cache yields
     * no file; read errors from loadCertFromFile are not caught and reach the caller.
     */
    private suspend fun getCertificate(model: CertificateModel?): ByteArray? {
        if (model == null || !model.isAvailable) {
            return null
        }
        
        // Stays null unless a cached file was found and read.
        var certificate: ByteArray? = null

        getCertificateFile(model)?.let { file ->
            certificate = loadCertFromFile(file)
        }
        
        return certificate
    }

    /**
     * Wraps the callback-based FileCache.load in a suspension, so the coroutine resumes once with
     * whatever the callback reports.
     */
    private suspend fun getCertificateFile(model: CertificateModel): File? = suspendCoroutine { continuation ->
        var file: File? = null
        fileCache.load(model, object : FileCache.CacheCallback {
            override fun onCached(entry: CacheEntry?) {
                // A null entry resumes with null, just as a failed load does.
                file = entry?.file
                continuation.resume(file)
            }

            override fun onCachingFailed(t: Throwable) {
                // The throwable is dropped, so callers see a caching failure only as a missing
                // certificate.
                file = null
                continuation.resume(file)
            }
        })
    }

    /**
     * Takes the first alias in the key store's enumeration order, or null when the store holds no
     * entries.
     */
    private fun getFirstAlias(keyStore: KeyStore): String? {
        val aliases = keyStore.aliases()
        return if (aliases.hasMoreElements()) aliases.nextElement() else null
    }

    /**
     * The bytes are read as a PKCS12 container, and the password must match the one the container
     * was written with, or load throws.
     */
    private fun getKeyStore(certificate: ByteArray, password: CharArray?): KeyStore {
        val keyStoreStream = ByteArrayInputStream(certificate)
        val keyStore = KeyStore.getInstance("PKCS12")
        keyStore.load(keyStoreStream, password)
        return keyStore
    }

    /**
     * Load a certificate from a [file].
     *
     * @return Bytes of the loaded certificate
     */
    @Throws(IOException::class)
    private fun loadCertFromFile(file: File): ByteArray {
        var data: ByteArray
        var fileStream: FileInputStream? = null
        try {
            // The file length serves only as the starting capacity of the output stream; the loop
            // reads until end of stream whatever that size is.
            val size = file.length().toInt()
            fileStream = FileInputStream(file)
            val baos = ByteArrayOutputStream(size)
            val buffer = ByteArray(BUFFER_SIZE)
            var length: Int
            // Copies the file in BUFFER_SIZE chunks. For example, a 20000-byte file is read as
            // 8192 + 8192 + 3616 bytes, and the next read returns -1.
            while (fileStream.read(buffer).also { length = it } != -1) {
                baos.write(buffer, 0, length)
            }
            data = baos.toByteArray()
        } finally {
            // Runs even when reading throws, and also copes with a null stream if the
            // FileInputStream constructor failed.
            IOUtils.closeQuietly(fileStream)
        }

        return data
    }

    /**
     * Null input returns null, while malformed bytes make generateCertificate throw a
     * CertificateException to the caller.
     */
    private fun toX509Certificate(certData: ByteArray?): X509Certificate? {
        if (certData == null) {
            return null
        }
        var certStream: ByteArrayInputStream? = null
        try {
            val factory = CertificateFactory.getInstance("X.509")
            certStream = ByteArrayInputStream(certData)
            return factory.generateCertificate(certStream) as X509Certificate
        } finally {
            IOUtils.closeQuietly(certStream)
        }
    }

    /**
     * Converts a regular [WifiConfiguration] to an [android.net.wifi.WifiConfiguration].
     */
    fun convertToAndroidWifiConfiguration(
        wifiConfiguration: WifiConfiguration,
        caCertificate: ByteArray?,
        clientCertificate: ByteArray?
    ): android.net.wifi.WifiConfiguration {
        val androidWifiConfiguration = android.net.wifi.WifiConfiguration()
        // The Android field expects a quoted name for a plain SSID, so Office becomes "Office"
        // including the quote marks.
        androidWifiConfiguration.SSID = "\"" + wifiConfiguration.ssid + "\""
        androidWifiConfiguration.hiddenSSID = wifiConfiguration.isHidden
        androidWifiConfiguration.priority = wifiConfiguration.priority
        // The encryption branch runs before the proxy step, so a proxy failure is thrown after the
        // security fields are already filled in on the object that is then not returned.
        configureEncryptionType(androidWifiConfiguration, wifiConfiguration, caCertificate, clientCertificate)
        configureProxy(androidWifiConfiguration, wifiConfiguration)
        return androidWifiConfiguration
    }

    /**
     * Loads CA and Client certificates. Then calls [convertToAndroidWifiConfiguration].
     */
    suspend fun loadCertificatesAndConvertToAndroidWifiConfiguration(wifiConfiguration: WifiConfiguration): android.net.wifi.WifiConfiguration {
        // Both lookups run one after another, and each yields null when its model is absent or not
        // available.
        val cacerts = getCertificate(wifiConfiguration.caCertificate)
        val clientCert = getCertificate(wifiConfiguration.userAuthKeyStore)
        return convertToAndroidWifiConfiguration(wifiConfiguration, cacerts, clientCert)
    }

    private fun configureEncryptionType(
        androidWifiConfiguration: android.net.wifi.WifiConfiguration,
        wifiConfiguration: WifiConfiguration,
        caCertificate: ByteArray?,
        clientCertificate: ByteArray?
    ) {
        // A null type skips every branch. Because the when has no else, an unknown string such as
        // "SAE" also leaves the key management bits untouched.
        wifiConfiguration.encryptionType?.apply {
            when (this) {
                "NONE" -> {
                    androidWifiConfiguration.allowedKeyManagement.set(KeyMgmt.NONE)
                }
                "WEP" -> {
                    configureWepNetwork(androidWifiConfiguration, wifiConfiguration)
                }
                "WPA" -> {
                    configureWpaNetwork(androidWifiConfiguration, wifiConfiguration)
                }
                "EAP" -> {
                    configureEapNetwork(androidWifiConfiguration, wifiConfiguration, caCertificate, clientCertificate)
                }
            }
        }
    }

    private fun configureProxy(
        androidWifiConfiguration: android.net.wifi.WifiConfiguration,
        wifiConfiguration: WifiConfiguration
    ) {
        // No proxy object means no proxy change. A type of NONE returns from the whole method and
        // never calls setProxy.
        wifiConfiguration.proxy?.let { proxyConfiguration ->
            if (proxyConfiguration.type == "NONE") {
                return
            }
            try {
                configureProxyApiV21(androidWifiConfiguration, proxyConfiguration)
            } catch (e: Throwable) {
                Logger2.error(e, "Failed to set Wi-Fi proxy")
                // The error is logged and then rethrown, so a failed proxy aborts
                // convertToAndroidWifiConfiguration.
                throw e
            }
        }
    }

    @SuppressLint("PrivateApi")
    @Throws(
        ClassNotFoundException::class,
        NoSuchMethodException::class,
        IllegalAccessException::class,
        InvocationTargetException::class
    )
    /**
     * The type string must exactly match a constant name of IpConfiguration.ProxySettings.
     * Otherwise Enum.valueOf throws IllegalArgumentException, and configureProxy logs and rethrows
     * it.
     */
    private fun configureProxyApiV21(
        androidWifiConfiguration: android.net.wifi.WifiConfiguration,
        proxyConfiguration: WifiConfiguration.Proxy
    ) {
        // setProxy is not part of the public Android API, so it is called via reflection
        val proxySettings = Class.forName("android.net.IpConfiguration\$ProxySettings")
        val setProxyMethod =
            androidWifiConfiguration.javaClass.getDeclaredMethod("setProxy", proxySettings, ProxyInfo::class.java)
        // getDeclaredMethod can return a non-public method, so access checks are turned off before
        // invoke.
        setProxyMethod.isAccessible = true


        val proxyInfo = proxyConfiguration.proxyInfo

        @Suppress("UNCHECKED_CAST")
        setProxyMethod.invoke(
            androidWifiConfiguration,
            java.lang.Enum.valueOf(proxySettings as Class<out Enum<*>>, proxyConfiguration.type),
            proxyInfo
        )
    }

    private fun configureEapNetwork(
        androidWifiConfiguration: android.net.wifi.WifiConfiguration,
        wifiConfiguration: WifiConfiguration,
        caCertificate: ByteArray?,
        clientCertificate: ByteArray?
    ) {
        // Both IEEE8021X and WPA_EAP key management are allowed, and the enterprise details come
        // entirely from createEnterpriseConfig.
        androidWifiConfiguration.allowedKeyManagement.set(KeyMgmt.IEEE8021X)
        androidWifiConfiguration.allowedKeyManagement.set(KeyMgmt.WPA_EAP)
        androidWifiConfiguration.enterpriseConfig = createEnterpriseConfig(wifiConfiguration, caCertificate, clientCertificate)
    }

    /**
     * The EAP method string decides which fields are filled. For example, TLS gets a CA
     * certificate and a client key but no password, while PWD gets only a password and no
     * certificates.
     */
    private fun createEnterpriseConfig(
        wifiConfiguration: WifiConfiguration,
        caCertificate: ByteArray?,
        clientCertificate: ByteArray?
    ): WifiEnterpriseConfig {
        val enterpriseConfig = WifiEnterpriseConfig()
        val eapMethod = wifiConfiguration.eapMethod
        val phase2Method = wifiConfiguration.phase2Method

        // A null method leaves the platform default in place. usesCaCertificate(null) is still
        // true, so a CA certificate is attached when one is present.
        if (eapMethod != null) {
            enterpriseConfig.setEapMethod(EapMethodConverter.convert(eapMethod))
        }
        // Only PEAP and TTLS carry an inner phase 2 method.
        if (WifiConfigurationUtils.usesPhase2Method(eapMethod) && phase2Method != null) {
            enterpriseConfig.setPhase2Method(Phase2MethodConverter.convert(phase2Method))
        }
        if (WifiConfigurationUtils.usesCaCertificate(eapMethod) && caCertificate != null) {
            enterpriseConfig.setCaCertificate(toX509Certificate(caCertificate))
        }
        // Only TLS uses a client key, and the key store is opened with the password from the
        // model's userAuthKeyStore.
        if (WifiConfigurationUtils.usesClientCertificate(eapMethod) && clientCertificate != null) {
            val password = wifiConfiguration.userAuthKeyStore.password
            val passwordChars = password.toCharArray()
            val keyStore = getKeyStore(clientCertificate, passwordChars)
            val alias = getFirstAlias(keyStore)
            // Both the key and the certificate come from the first alias, so a PKCS12 file holding
            // several entries contributes only that first one.
            val privateKey = keyStore.getKey(alias, passwordChars) as PrivateKey
            val clientCert = keyStore.getCertificate(alias) as X509Certificate
            enterpriseConfig.setClientKeyEntry(privateKey, clientCert)

        }
        // The identity is always copied, even when it is null.
        enterpriseConfig.identity = wifiConfiguration.identity
        if (WifiConfigurationUtils.usesAnonymousIdentity(eapMethod)) {
            enterpriseConfig.anonymousIdentity = wifiConfiguration.anonymousIdentity
        }
        // PWD uses the main password, PEAP and TTLS use the identity password, and every other
        // method leaves the password unset.
        if (WifiConfigurationUtils.usesPassword(eapMethod)) {
            enterpriseConfig.password = wifiConfiguration.password
        } else if (WifiConfigurationUtils.usesIdentityPassword(eapMethod)) {
            enterpriseConfig.password = wifiConfiguration.identityPassword
        }
        return enterpriseConfig
    }

    private fun configureWepNetwork(
        androidWifiConfiguration: android.net.wifi.WifiConfiguration,
        wifiConfiguration: WifiConfiguration
    ) {
        // WEP runs with NONE key management and allows both OPEN and SHARED authentication
        // together with 40-bit and 104-bit group ciphers.
        androidWifiConfiguration.allowedKeyManagement.set(KeyMgmt.NONE)
        androidWifiConfiguration.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN)
        androidWifiConfiguration.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED)
        androidWifiConfiguration.allowedGroupCiphers.set(GroupCipher.WEP40)
        androidWifiConfiguration.allowedGroupCiphers.set(GroupCipher.WEP104)
        val password = wifiConfiguration.password
        // An empty or null password leaves wepKeys and wepTxKeyIndex at their defaults.
        if (!TextUtils.isEmpty(password)) {
            // toWepPassword passes a 10, 26 or 58 digit hex key through as it is and quotes
            // anything else, so "secret" becomes "\"secret\"". The key goes into slot 0, which is
            // then chosen for transmit.
            androidWifiConfiguration.wepKeys[0] = WifiConfigurationUtils.toWepPassword(password)
            androidWifiConfiguration.wepTxKeyIndex = 0
        }
    }

    private fun configureWpaNetwork(
        androidWifiConfiguration: android.net.wifi.WifiConfiguration,
        wifiConfiguration: WifiConfiguration
    ) {
        // WPA and RSN are both allowed with TKIP and CCMP ciphers, so one profile covers WPA and
        // WPA2 pre-shared key networks.
        androidWifiConfiguration.allowedKeyManagement.set(KeyMgmt.WPA_PSK)
        androidWifiConfiguration.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN)
        androidWifiConfiguration.allowedGroupCiphers.set(GroupCipher.TKIP)
        androidWifiConfiguration.allowedGroupCiphers.set(GroupCipher.CCMP)
        androidWifiConfiguration.allowedPairwiseCiphers.set(PairwiseCipher.TKIP)
        androidWifiConfiguration.allowedPairwiseCiphers.set(PairwiseCipher.CCMP)
        androidWifiConfiguration.allowedProtocols.set(Protocol.WPA)
        androidWifiConfiguration.allowedProtocols.set(Protocol.RSN)

        val password = wifiConfiguration.password
        if (!TextUtils.isEmpty(password)) {
            // A 64 digit hex string is taken as a raw key; any other passphrase is wrapped in
            // quotes.
            androidWifiConfiguration.preSharedKey = WifiConfigurationUtils.toWpaPassword(password)
        }
    }

    /**
     * Fills the EAP settings of a Knox [WifiAdminProfile].
     */
    private fun configureEapNetwork(
        profile: WifiAdminProfile,
        wifiConfiguration: WifiConfiguration,
        caCertificate: ByteArray?,
        clientCertificate: ByteArray?
    ) {
        // Security is built as encryption type plus "-" and the EAP method, so EAP and PEAP give
        // "EAP-PEAP".
        profile.security = WifiConfigurationUtils.toEapSecurity(wifiConfiguration)
        profile.phase2 = wifiConfiguration.phase2Method
        profile.userIdentity = wifiConfiguration.identity
        profile.password = wifiConfiguration.password
        val phase2Method = wifiConfiguration.phase2Method
        val eapMethod = wifiConfiguration.eapMethod

        if (WifiConfigurationUtils.usesPhase2Method(eapMethod) && phase2Method != null) {
            profile.phase2 = phase2Method
        }
        if (WifiConfigurationUtils.usesCaCertificate(eapMethod) && caCertificate != null) {
            // For Knox the CA field receives the first alias from the key store, opened with no
            // password, not the certificate itself.
            profile.caCertificate = getFirstAlias(getKeyStore(caCertificate, null))
        }
        if (WifiConfigurationUtils.usesClientCertificate(eapMethod) && clientCertificate != null) {
            val password = wifiConfiguration.userAuthKeyStore.password
            val passwordChars = password.toCharArray()
            profile.clientCertification = getFirstAlias(getKeyStore(clientCertificate, passwordChars))
        }
        profile.userIdentity = wifiConfiguration.identity
        if (WifiConfigurationUtils.usesAnonymousIdentity(eapMethod)) {
            profile.anonymousIdentity = wifiConfiguration.anonymousIdentity
        }
        if (WifiConfigurationUtils.usesPassword(eapMethod)) {
            profile.password = wifiConfiguration.password
        } else if (WifiConfigurationUtils.usesIdentityPassword(eapMethod)) {
            profile.password = wifiConfiguration.identityPassword
        }
    }

    companion object {

        /**
         * Chunk size in bytes for copying certificate files in loadCertFromFile.
         */
        const val BUFFER_SIZE = 8192
    }
}
