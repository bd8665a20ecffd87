/*
 * Collects the navigation actions that leave the checkout screen, each returned as a NavDirections
 * value for a NavController to follow. Actions without data are wrapped in
 * ActionOnlyNavDirections. Actions that carry data use private classes that hold the strings and
 * hand them over in a Bundle under fixed keys, which the destination must read by the same names.
 * These classes compare by value, so two directions built from equal strings are equal and hash
 * alike. Callers reach them only through the companion factory functions, because the outer
 * constructor and the classes are private.
 */
package ua.com.eldera.shop.ui.checkout

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

/**
 * The private constructor keeps this class a namespace for the companion's factories.
 */
class CheckoutFragmentDirections private constructor() {
  companion object {
    /**
     * Each argument-free factory carries only an action id and an empty argument set.
     */
    fun actionToProfile(): NavDirections = ActionOnlyNavDirections(R.id.action_checkoutFragment_to_profileFragment)

    fun actionToOrders(): NavDirections = ActionOnlyNavDirections(R.id.action_checkoutFragment_toOrdersFragment)

    fun actionToExpressPaymentsSignIn(): NavDirections = ActionOnlyNavDirections(R.id.action_checkoutFragment_to_expressPaymentsSignInDialog)

    fun delivery(): NavDirections = ActionOnlyNavDirections(R.id.action_checkoutFragment_to_deliveryFragment)

    fun actionCheckoutOptions(): NavDirections = ActionOnlyNavDirections(R.id.action_checkoutFragment_to_paymentFragment)

    fun actionCheckoutFragmentToSearchOfferFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_checkoutFragment_to_searchOfferFragment)

    /**
     * orderKey and certificate travel under keys of the same names.
     */
    fun certificateDialog(orderKey: String, certificate: String): NavDirections =
        CertificateDialogDirections(orderKey, certificate)

    fun confirmPhoneDialog(phone: String): NavDirections = ConfirmPhoneDialogDirections(phone)

    fun couponDialog(coupon: String): NavDirections = CouponDialogDirections(coupon)

    fun deliveryContactEmailDialog(email: String): NavDirections = DeliveryContactEmailDialogDirections(email)

    fun deliveryContactPhoneDialog(phone: String): NavDirections = DeliveryContactPhoneDialogDirections(phone)
  }

  /**
   * Direction to the certificate dialog, holding a non-null order key and certificate string.
   */
  private class CertificateDialogDirections(
    private val orderKey: String,
    private val certificate: String,
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_checkoutFragment_to_certificateDialog

    /**
     * A new Bundle is built on every read, so changes a caller makes to it do not carry over to
     * this object.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("orderKey", this.orderKey)
      result.putString("certificate", this.certificate)
      return result
    }

    /**
     * Two instances are equal when both strings match; for example, two separately created
     * instances with ("A", "X") are equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CertificateDialogDirections) return false
      if (this.orderKey != other.orderKey) return false
      if (this.certificate != other.certificate) return false
      return true
    }

    /**
     * Combines the two string hashes with factor 31, as result = 31 * orderKey.hashCode() +
     * certificate.hashCode(), matching the fields equals compares.
     */
    override fun hashCode(): Int {
      var result = this.orderKey.hashCode()
      result = 31 * result + this.certificate.hashCode()
      return result
    }

    /**
     * The printed name follows the action's name, not the class name.
     */
    override fun toString(): String =
        "ActionCheckoutFragmentToCertificateDialog(orderKey=${this.orderKey}, certificate=${this.certificate})"
  }

  /**
   * Follows the same pattern with a single phone string under the key "phone".
   */
  private class ConfirmPhoneDialogDirections(
    private val phone: String,
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_checkoutFragment_to_confirmPhoneDialog

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("phone", this.phone)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ConfirmPhoneDialogDirections) return false
      if (this.phone != other.phone) return false
      return true
    }

    override fun hashCode(): Int = this.phone.hashCode()

    override fun toString(): String =
        "ActionCheckoutFragmentToConfirmPhoneDialog(phone=${this.phone})"
  }

  /**
   * Carries the coupon string under the key "coupon".
   */
  private class CouponDialogDirections(
    private val coupon: String,
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_checkoutFragment_to_couponDialog

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("coupon", this.coupon)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CouponDialogDirections) return false
      if (this.coupon != other.coupon) return false
      return true
    }

    override fun hashCode(): Int = this.coupon.hashCode()

    override fun toString(): String =
        "ActionCheckoutFragmentToCouponDialog(coupon=${this.coupon})"
  }

  /**
   * Carries the email under the key "email".
   */
  private class DeliveryContactEmailDialogDirections(
    private val email: String,
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_checkoutFragment_to_deliveryContactEmailDialog

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("email", this.email)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is DeliveryContactEmailDialogDirections) return false
      if (this.email != other.email) return false
      return true
    }

    override fun hashCode(): Int = this.email.hashCode()

    override fun toString(): String =
        "ActionCheckoutFragmentToDeliveryContactEmailDialog(email=${this.email})"
  }

  /**
   * Uses the same "phone" key as the confirm-phone direction but a different action id, so the two
   * destinations differ by action, not by argument.
   */
  private class DeliveryContactPhoneDialogDirections(
    private val phone: String,
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_checkoutFragment_to_deliveryContactPhoneDialog

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("phone", this.phone)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is DeliveryContactPhoneDialogDirections) return false
      if (this.phone != other.phone) return false
      return true
    }

    override fun hashCode(): Int = this.phone.hashCode()

    override fun toString(): String =
        "ActionCheckoutFragmentToDeliveryContactPhoneDialog(phone=${this.phone})"
  }
}
