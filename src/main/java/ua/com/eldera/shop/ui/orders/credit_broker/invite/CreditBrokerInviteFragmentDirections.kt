/*
 * Builds the navigation action that leaves the credit broker invite screen for a form step,
 * carrying step and totalSteps as Int arguments that both default to -1 when a caller omits them.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.invite

import android.os.Bundle
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

abstract class CreditBrokerInviteFragmentDirections private constructor() {
  public companion object {
    public fun actionToCreditBrokerFormStep(step: Int = -1, totalSteps: Int = -1): NavDirections =
        ActionToCreditBrokerFormStepFragment(step, totalSteps)
  }

  private class ActionToCreditBrokerFormStepFragment(
    public val step: Int,
    public val totalSteps: Int,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_to_credit_broker_form_step

    /**
     * A new Bundle is built on each read, holding the two values under the keys "step" and
     * "totalSteps".
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("step", this.step)
        result.putInt("totalSteps", this.totalSteps)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionToCreditBrokerFormStepFragment) return false
      if (this.step != other.step) return false
      if (this.totalSteps != other.totalSteps) return false
      return true
    }

    /**
     * Mixes both fields as 31 * step + totalSteps, so equal actions hash equally; step 2 with
     * totalSteps 5 gives 67.
     */
    public override fun hashCode(): Int {
      var result = step
      result = 31 * result + totalSteps
      return result
    }

    public override fun toString(): String =
        "ActionCreditBrokerInviteFragmentToCreditBrokerFormStepFragment(step=${this.step}, totalSteps=${this.totalSteps})"
  }
}
