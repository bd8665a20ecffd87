package ua.com.eldera.shop.api.v2.model.results

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

import ua.com.eldera.shop.api.response.BaseListResult

/**
 * rules and commonText are read from the snake_case keys. Each list item is one PremiumPage.
 */
class GetPremiumSubscriptionResult(
        @SerializedName("official_rules") val rules: String = "",
        @SerializedName("services_common_text") val commonText: String = ""
    ) : BaseListResult<GetPremiumSubscriptionResult.PremiumPage>()
{


    /**
     * Описание состояния "Промо-страница"
     *     <p>
     *         0. id - идентификатор
     *     <p>
     *         1. price - стоимость подписки
     *     <p>
     *         2. currency - денежная единица стоимости
     *         3. terms - длительность одного периода предоставления услуги.
     *     <p>
     *         4. userData - данные пользователя
     */
    data class PremiumPage(
            val id: Int = -1,
            val price: Int? = null,
            val currency: String? = null,
            val terms: Int? = null,
            val options: List<PremiumOption>? = null,
            @SerializedName(value = "premium_state") val state: State? = null,
            @SerializedName(value = "user_subscription") val subscription: UserSubscription? = null,
            val userData: UserData = GetPremiumSubscriptionResult.PremiumPage.UserData()
    ) : Serializable {

        /**
         * Параметры преимуществ от премиум аккаунта
         *     <p>
         *         image - ссылка на изображение преимущества
         *     <p>
         *         title - имя преимущества
         *     <p>
         *         description - описание преимущества.
         */
        data class PremiumOption(
                val image: String? = "",
                val title: String? = "",
                val description: String? = ""
        ) : Serializable


        /**
         * Описание пользовательских данных
         *     <p>
         *         0. firstName - имя пользователя
         *     <p>
         *         1. lastName - фамилия пользователя
         *     <p>
         *         2. secondName - отчество пользователя
         *     <p>
         *         3. recipientPhone - мобильный телефон
         */
        data class UserData(
                val firstName: String? = "",
                val lastName: String? = "",
                val secondName: String? = "",
                val recipientPhone: String? = ""
        ) : Serializable

        /**
         * These map snake_case server values. Gson leaves state null for a string not listed here.
         */
        enum class State {
            @SerializedName("unavailable") UNAVAILABLE,
            @SerializedName("unauthorized_user") UNAUTHORIZED,
            @SerializedName("available") AVAILABLE,
            @SerializedName("need_email") NEED_EMAIL,
            @SerializedName("waiting_for_payment") WAITING_FOR_PAYMENT,
            @SerializedName("already_paid") ALREADY_PAID
        }

        /**
         * Both dates default to the moment of construction, not to a real subscription period.
         */
        data class UserSubscription(val periodStart: Date = Date(), val periodEnd: Date = Date()) : Serializable {
            /**
             * This is true only strictly before periodEnd, and periodStart is not checked. For
             * example, if periodEnd is 1000 ms, it is true at 999 and false at 1000. A default
             * instance is already false once its creation millisecond has passed.
             */
            fun isAvailable(): Boolean = Date().time < periodEnd.time
        }
    }

}
