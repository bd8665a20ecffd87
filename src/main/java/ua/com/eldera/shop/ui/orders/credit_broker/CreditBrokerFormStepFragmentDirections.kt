/*
 * Builds the navigation actions that leave the credit broker form step screen, each as a
 * NavDirections value holding an action id and a Bundle of typed arguments. Callers go through the
 * companion factories, since the private classes behind them cannot be built from outside.
 * Argument keys such as "step", "checked" or "orderId" must match the argument names declared for
 * the target destinations, because the receiving side reads them by name. Equality and hashing
 * compare argument values, so two actions built with the same values are equal.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

abstract class CreditBrokerFormStepFragmentDirections {
    companion object {
        /**
         * Navigates with the bare action id and no arguments, unlike actionSelfWithSteps, which
         * uses a different action id and also passes the step counters.
         */
        fun actionSelf(): NavDirections = ActionOnlyNavDirections(R.id.action_self)

        /**
         * No range check is made on step or totalSteps, so any Int values, including zero or
         * negatives, are passed on as given.
         */
        fun actionSelfWithSteps(
            step: Int,
            totalSteps: Int,
        ): NavDirections = ActionCreditBrokerFormStepFragmentSelf(step, totalSteps)

        /** Shows the dialog that no phone is confirmed; it answers under NO_CONFIRMED_PHONES_DIALOG. */
        fun actionToConfirmPhoneDialog(): NavDirections =
            ActionOnlyNavDirections(R.id.action_creditBrokerFormStepFragment_to_confirmPhoneDialog)

        fun actionToCreditBrokerAgreement(checked: Boolean): NavDirections =
            ActionCreditBrokerFormStepFragmentToCreditBrokerAgreementFragment(checked)

        /**
         * Both ids travel as Int arguments, and nothing here checks that they refer to an existing
         * order or form.
         */
        fun actionToCreditBrokerSuccess(orderId: Int, formId: Int): NavDirections =
            ActionCreditBrokerFormStepFragmentToCreditBrokerSuccessFragment(orderId, formId)
    }

    private class ActionCreditBrokerFormStepFragmentToCreditBrokerAgreementFragment(
        private val checked: Boolean,
    ) : NavDirections {
        override val actionId: Int = R.id.action_creditBrokerFormStepFragment_to_creditBrokerAgreementFragment

        override val arguments: Bundle
            get() {
                // A fresh Bundle is built on every read of arguments, so changing a returned
                // Bundle never alters the action itself.
                val result = Bundle()
                result.putBoolean("checked", this.checked)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionCreditBrokerFormStepFragmentToCreditBrokerAgreementFragment) return false

            // Only the checked flag decides equality, so exactly two distinct values exist for
            // this action.
            return checked == other.checked
        }

        override fun hashCode(): Int = checked.hashCode()

        override fun toString(): String = "ActionCreditBrokerFormStepFragmentToCreditBrokerAgreementFragment(checked=$checked)"
    }

    private class ActionCreditBrokerFormStepFragmentToCreditBrokerSuccessFragment(
        private val orderId: Int,
        private val formId: Int,
    ) : NavDirections {
        override val actionId: Int = R.id.action_creditBrokerFormStepFragment_to_creditBrokerSuccessFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("orderId", this.orderId)
                result.putInt("formId", this.formId)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionCreditBrokerFormStepFragmentToCreditBrokerSuccessFragment) return false

            if (orderId != other.orderId) return false
            if (formId != other.formId) return false

            return true
        }

        /**
         * Combines the fields with the usual 31 multiplier; for orderId 4 and formId 7 it yields
         * 31*4+7 = 131, and Int overflow simply wraps around without error.
         */
        override fun hashCode(): Int {
            var result = orderId
            result = 31 * result + formId
            return result
        }

        override fun toString(): String = "ActionCreditBrokerFormStepFragmentToCreditBrokerSuccessFragment(" +
            "orderId=$orderId, formId=$formId)"
    }

    private class ActionCreditBrokerFormStepFragmentSelf(
        private val step: Int,
        private val totalSteps: Int,
    ) : NavDirections {
        /**
         * This id differs from R.id.action_self used by actionSelf, so the two self factories may
         * lead through different navigation actions.
         */
        override val actionId: Int = R.id.action_creditBrokerFormStepFragment_self

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("step", this.step)
                result.putInt("totalSteps", this.totalSteps)
                return result
            }

        /**
         * Two self actions are equal only when both step and totalSteps match; for example, step 2
         * of 5 differs from step 2 of 6.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionCreditBrokerFormStepFragmentSelf) return false

            if (step != other.step) return false
            if (totalSteps != other.totalSteps) return false

            return true
        }

        override fun hashCode(): Int {
            var result = step
            result = 31 * result + totalSteps
            return result
        }

        override fun toString(): String = "ActionCreditBrokerFormStepFragmentSelf(" +
            "step=$step, totalSteps=$totalSteps)"
    }
}
