package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.SavedStateHandle
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper

class CheckoutViewModel(
    private val analytics: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val paymentsHelper: PaymentsHelper,
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle,
    private val resourceProvider: DeviceInfoProvider,
    private val resourceProvider2: GsonProvider
) : BaseViewModel() {
    companion object

    /**
     * Data objects are singletons with generated equals and toString, so every send of the same
     * event compares equal to the others.
     */
    data object ClosePayment: Event
    data object CloseDelivery: Event
    data object HighlightConfirmOfferPage: Event
    data object HighlightConfirmAge: Event
    data object HighlightAcceptTerms: Event

    /**
     * A plain class with reference equality, like DeliveryServiceItem. Either field may be null on
     * its own.
     */
    class RaiseToFloorInfo(val serviceRaiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor?, val raiseToFloor: RaiseToFloor?)

    /**
     * The defaults allow a state with nothing loaded. title and acceptTermsPL are var, so changing
     * them alters this instance without copy(), and every holder of it sees the change.
     * receiveElectronicReceiptConfirmed is a nullable Boolean, so readers must handle null apart
     * from false.
     */
    data class CheckoutUiState(
        var title: Int = R.string.text_checkout_caption,
        val messageItems: List<CheckoutCalculateResult.Order.Message> = emptyList(),
        val items: List<CheckoutCalculateResult.Order.Block> = emptyList(),

        val coupons: List<CheckoutCalculateResult.Coupon>? = null,
        val showAddCoupon: Boolean = false,
        val userBonuses: CheckoutCalculateResult.UserBonuses? = null,
        val totalCost: CheckoutCalculateResult.TotalCost = CheckoutCalculateResult.TotalCost(),

        val offersCount: Int = 0,
        val totalAmount: Double = 0.0,

        val commission: CheckoutCalculateResult.Commission? = null,

        val warningText: String = "",

        val receiveElectronicReceipt: CheckoutCalculateResult.Receipt? = null,
        val receiveElectronicReceiptConfirmed: Boolean? = null,

        val agreement: CheckoutCalculateResult.Agreement? = null,
        val showConfirmOffer: Boolean = false,
        val offerPageConfirmed: Boolean = false,

        val confirmAgeText: String? = null,
        val ageConfirmed: Boolean = false,

        val acceptTermsRulePL: Configurations.Poland.Rule? = null,
        var acceptTermsPL: Boolean = false
    )

    /**
     * The defaults give an empty state with no methods and no chosen method or service, so it can
     * exist before any calculate result arrives.
     */
    data class DeliveryUiState(
        val localityAddress: LocalityAddress = LocalityAddress(),
        val methods: List<CheckoutCalculateResult.Order.Delivery> = emptyList(),
        val methodId: Int? = null,

        val servicesItems: List<DeliveryServiceItem> = emptyList(),
        val serviceId: Int? = null,

        val additionalFieldItems: List<CheckoutCalculateResult.Order.CommonDelivery.AdditionalField> = emptyList()
    ) {
        // A plain class, not a data class, so equality is by reference. DeliveryUiState's
        // generated equals compares servicesItems element by element, so two states built from
        // separately created items never compare equal, even when every field matches.
        class DeliveryServiceItem(
            val service: CheckoutCalculateResult.Order.Delivery.Service,
            val hint: String?,
            val note: String?,
            val position: String?,
            val subtitle: String?,
            val serviceCost: Int?,
            val selected: Boolean,
            val raiseToFloor: RaiseToFloorInfo?,
            val message: CheckoutCalculateResult.Order.Message?
        )
    }

    private val purchases: ArrayList<Order>
    private val checkoutId: String
    private val fingerprint: Fingerprint

}
