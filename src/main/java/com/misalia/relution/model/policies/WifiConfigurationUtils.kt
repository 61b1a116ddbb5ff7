package com.misalia.relution.model.policies

/**
 * Convenience methods shared across Wi-Fi implementations classes.
 */
class WifiConfigurationUtils {

    companion object {

        @JvmStatic
        fun toEapSecurity(policy: WifiConfiguration): String {
            // For example, type "EAP" with method "PEAP" gives "EAP-PEAP". Without a method, the
            // type is returned alone.
            var eapSecurity = policy.encryptionType
            policy.eapMethod?.apply {
                eapSecurity += "-$this"
            }
            return eapSecurity!!
        }

        // Hex keys of a valid WEP length are used as they are, anything else is quoted
        @JvmStatic
        fun toWepPassword(password: String): String {
            val length = password.length
            // Only lengths 10, 26 or 58 can stay unquoted. For example, the 6-character "ABCDEF"
            // always becomes "\"ABCDEF\"".
            return if ((length == 10 || length == 26 || length == 58) && Regex("[0-9A-Fa-f]*").matches(password)) {
                password
            } else {
                "\"$password\""
            }
        }

        // A 64 digit hex key is used as it is, a passphrase is quoted
        @JvmStatic
        fun toWpaPassword(password: String): String {
            return if (Regex("""[0-9A-Fa-f]{64}""").matches(password)) {
                password
            } else {
                "\"$password\""
            }
        }

        @JvmStatic
        fun usesAnonymousIdentity(eapMethod: String?) = arrayOf("PEAP", "TTLS").contains(eapMethod)

        @JvmStatic
        fun usesCaCertificate(eapMethod: String?): Boolean {
            // True for null and for every method other than "PWD".
            return eapMethod != "PWD"
        }

        @JvmStatic
        fun usesClientCertificate(eapMethod: String?) = eapMethod == "TLS"

        @JvmStatic
        fun usesIdentityPassword(eapMethod: String?) = arrayOf("PEAP", "TTLS").contains(eapMethod)

        /**
         * Only "PWD" uses the plain password field.
         */
        @JvmStatic
        fun usesPassword(eapMethod: String?) = eapMethod == "PWD"

        @JvmStatic
        fun usesPhase2Method(eapMethod: String?) = arrayOf("PEAP", "TTLS").contains(eapMethod)
    }
}
