/*
 * Rebuilds the details screen's argument from its navigation Bundle and fails loudly instead of
 * returning a null record.
 */
package ua.com.eldera.shop.ui.premiumhistory.details

import android.os.Bundle
import androidx.navigation.NavArgs
import ua.com.eldera.shop.model.dto.PremiumHistory

/** The premium history details' argument: the record opened, under "premiumHistory" (PremiumHistoryFragmentDirections.actionDetails). */
data class PremiumHistoryDetailsArgs(val premiumHistory: PremiumHistory) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PremiumHistoryDetailsArgs {
            // The class loader is set before the read so the Bundle can resolve the PremiumHistory
            // class when it unparcels the record.
            bundle.classLoader = PremiumHistoryDetailsArgs::class.java.classLoader
            val premiumHistory = bundle.getParcelable<PremiumHistory>("premiumHistory")
                ?: throw IllegalArgumentException("Required argument \"premiumHistory\" is missing")
            return PremiumHistoryDetailsArgs(premiumHistory)
        }
    }
}
