/*
 * Describes premium subscription offers as a list result of pages, plus rules text and common
 * service text. Each page holds pricing, options, an availability state, the user's current
 * subscription and the user's contact data. Gson maps snake_case JSON keys to these fields through
 * SerializedName. The nested classes are Serializable, so a whole page can be passed on as one
 * value.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

import ua.com.eldera.shop.api.response.BaseListResult

class GetPremiumSubscriptionResult(

  @SerializedName("official_rules")
  val rules: String = "",

  @SerializedName("services_common_text")
  val commonText: String = ""

) : BaseListResult<GetPremiumSubscriptionResult.PremiumPage>() {

  /**
   * Id defaults to -1 when absent, and userData defaults to an empty UserData rather than null.
   */
  data class PremiumPage(
    val id: Int = -1,
    val price: Int? = null,
    val currency: String? = null,
    val terms: Int? = null,
    val options: List<PremiumOption>? = null,
    @SerializedName("premium_state")
    val state: State? = null,
    @SerializedName("user_subscription")
    val subscription: UserSubscription? = null,
    val userData: UserData = UserData()
  ) : Serializable {

    data class PremiumOption(
      val image: String? = "",
      val title: String? = "",
      val description: String? = ""
    ) : Serializable

    enum class State {
      /**
       * Each constant is read from the lowercase snake_case string in its annotation.
       */
      @SerializedName("unavailable")
      UNAVAILABLE,
      @SerializedName("unauthorized_user")
      UNAUTHORIZED,
      @SerializedName("available")
      AVAILABLE,
      @SerializedName("need_email")
      NEED_EMAIL,
      @SerializedName("waiting_for_payment")
      WAITING_FOR_PAYMENT,
      @SerializedName("already_paid")
      ALREADY_PAID
    }

    data class UserSubscription(
      val periodStart: Date = Date(),
      val periodEnd: Date = Date()
    ) : Serializable {
      /**
       * True only while the current time is before periodEnd, and periodStart is not checked. A
       * subscription built with default values therefore reads as unavailable.
       */
      val isAvailable: Boolean
        get() = Date().time < periodEnd.time
    }

    data class UserData(
      val firstName: String? = "",
      val lastName: String? = "",
      val secondName: String? = "",
      val recipientPhone: String? = ""
    ) : Serializable
  }
}
