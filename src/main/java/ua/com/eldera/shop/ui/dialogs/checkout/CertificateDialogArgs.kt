/*
 * Turns a navigation argument Bundle into a CertificateDialogArgs that holds two required strings,
 * orderKey and certificate. Both keys are checked the same way. The instance is built only after
 * both checks pass, so a returned object never holds a null.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.os.Bundle
import androidx.navigation.NavArgs

data class CertificateDialogArgs(
    val orderKey: String,
    val certificate: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CertificateDialogArgs {
            // Bundle values are unparcelled lazily, so the loader is set before the first read.
            bundle.classLoader = CertificateDialogArgs::class.java.classLoader
            val __orderKey : String?
            if (bundle.containsKey("orderKey")) {
                __orderKey = bundle.getString("orderKey")
                // containsKey separates a missing key from a key stored as null, so each case
                // throws an IllegalArgumentException with its own message.
                if (__orderKey == null) {
                    throw IllegalArgumentException("Argument \"orderKey\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"orderKey\" is missing and does not have an android:defaultValue")
            }
            val __certificate : String?
            if (bundle.containsKey("certificate")) {
                __certificate = bundle.getString("certificate")
                if (__certificate == null) {
                    throw IllegalArgumentException("Argument \"certificate\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"certificate\" is missing and does not have an android:defaultValue")
            }
            return CertificateDialogArgs(__orderKey, __certificate)
        }
    }
}
