/*
 * Carries the form's current step and total step count as navigation arguments, which fromBundle
 * reads from a Bundle, with value equality over both fields.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

import android.os.Bundle

import androidx.navigation.NavArgs

class CreditBrokerFormFragmentArgs(
        val step: Int,
        val totalSteps: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreditBrokerFormFragmentArgs {
            bundle.setClassLoader(CreditBrokerFormFragmentArgs::class.java.classLoader)
            val __step : Int
            // A missing key gives -1 instead of failing, so a bundle holding only step 2 yields
            // step 2 and totalSteps -1.
            if (bundle.containsKey("step")) {
                __step = bundle.getInt("step")
            } else {
                __step = -1
            }
            val __totalSteps : Int
            if (bundle.containsKey("totalSteps")) {
                __totalSteps = bundle.getInt("totalSteps")
            } else {
                __totalSteps = -1
            }
            return CreditBrokerFormFragmentArgs(__step, __totalSteps)
        }
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime classes must match exactly, so an instance of a subclass never equals this
        // one.
        if (other?.javaClass != javaClass) return false

        other as CreditBrokerFormFragmentArgs

        if (step != other.step) return false
        if (totalSteps != other.totalSteps) return false
        return true
    }
    override fun hashCode(): Int {
        // Combines the fields as 31 * step + totalSteps; for example, step 1 and totalSteps 3 give
        // 34.
        var result = step
        result = 31 * result + totalSteps
        return result
    }
    override fun toString(): String {
        return "CreditBrokerFormFragmentArgs(step=$step, totalSteps=$totalSteps)"
    }
}
