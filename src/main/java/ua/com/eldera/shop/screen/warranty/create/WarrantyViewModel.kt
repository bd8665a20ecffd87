/*
 * Runs a warranty return flow for one order, or another flow named by the type extra. The init
 * block reads the order id and flow type from the saved state, and reset() fetches the order's
 * warranty options once, prefilling buyer and owner contact fields from the signed-in user. The
 * user then checks serial numbers: each pick exposes an editable request Product through product,
 * and saveProductChoice validates it and merges it into the shared WarrantyTicketRequest before
 * republishing items and form. proceedToSummary builds the confirmation form, and
 * validateAndCreateTicket checks contact fields and delivery, then posts the ticket and publishes
 * the tracking codes. Shared state lives in request, the two owner maps, type and warrantyResult,
 * which every publish and validate method reads.
 */
package ua.com.eldera.shop.screen.warranty.create

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.request.WarrantyTicketRequest
import ua.com.eldera.shop.api.response.result.WarrantyReturnResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.checkout.AdditionalFieldItem
import ua.com.eldera.shop.screen.section.TiresParamsViewModel
import ua.com.eldera.shop.utils.exts.formatCardNumber
import ua.com.eldera.shop.utils.exts.formatPattern

/**
 * Screen state is pushed through four LiveData streams plus the one-off events of BaseViewModel,
 * and most setters change request or the current ProductState in place without republishing.
 */
class WarrantyViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Null until a load succeeds; reset() fetches only while it is null, so a failed load is
     * attempted again on the next reset and a successful one is never repeated.
     */
    private var warrantyResult: WarrantyReturnResult? = null

    private val itemsLiveData = MutableLiveData<ItemsState>()
    val items: LiveData<ItemsState> get() = itemsLiveData
    private val productLiveData = MutableLiveData<ProductState>()
    val product: LiveData<ProductState> get() = productLiveData
    private val formLiveData = MutableLiveData<FormState>()
    val form: LiveData<FormState> get() = formLiveData
    private val trackingCodesLiveData = MutableLiveData<String>()
    val trackingCodes: LiveData<String> get() = trackingCodesLiveData

    /**
     * Compared with RETURN to choose between multi-serial selection and a single kept product in
     * saveProductChoice, and to enable the return-all row.
     */
    private var type: String = ""

    private val request = WarrantyTicketRequest()
    /**
     * Two alternative owner field sets; request.owner holds a reference to one of these maps, so
     * later edits to that map reach the request without reassigning it.
     */
    private val ownerMeFields = hashMapOf<String, String>()
    private val ownerAnotherFields = hashMapOf<String, String>()

    init {
        val orderId = savedStateHandle.get<Int>(EXTRA_ORDER_ID) ?: -1
        // Without an order there is nothing to return or exchange
        if (orderId == -1) {
            closeSource.call()
        }
        if (type.isEmpty()) {
            // Falls back to RETURN when the caller passes no type.
            type = savedStateHandle.get<String>(EXTRA_TYPE) ?: RETURN
            request.orderId = orderId
            // The request starts with the owner being the buyer's own set until setBuyerOwner
            // switches it.
            request.owner = ownerMeFields
        }
    }

    /**
     * Shows a blocking loader around the call; a field whose name is not one of the five handled
     * keeps no prefilled value, and phone prefers the user's first phone title, then a stored
     * preference with a fixed default.
     */
    private fun loadWarrantyResult() = viewModelScope.launch {
        loading.value = BaseViewModel.LoadingType.BLOCKING
        val result = apiRepository.getWarrantyReturn(request.orderId, type)
        loading.value = BaseViewModel.LoadingType.NONE
        when (result) {
            is ApiResult2.Success -> {
                warrantyResult = result()
                // Buyer values go straight into request.buyer, while owner values go only into
                // ownerMeFields, leaving ownerAnotherFields empty for the user to fill.
                warrantyResult?.buyerFields?.forEach {
                    when (it.name) {
                        "name" -> request.buyer[it.name] = userManager.user.firstName
                        "surname" -> request.buyer[it.name] = userManager.user.lastName
                        "patronymic" -> request.buyer[it.name] = userManager.user.secondName
                        "email" -> request.buyer[it.name] = userManager.user.email
                        "phone" -> request.buyer[it.name] = userManager.user.phones.firstOrNull()?.title
                            ?: preferencesManager["phone", "+380 "]
                    }
                }
                warrantyResult?.ownerFields?.forEach {
                    when (it.name) {
                        "name" -> ownerMeFields[it.name] = userManager.user.firstName
                        "surname" -> ownerMeFields[it.name] = userManager.user.lastName
                        "patronymic" -> ownerMeFields[it.name] = userManager.user.secondName
                        "email" -> ownerMeFields[it.name] = userManager.user.email
                        "phone" -> ownerMeFields[it.name] = userManager.user.phones.firstOrNull()?.title
                            ?: preferencesManager["phone", "+380 "]
                    }
                }
                // Only the product list is published here; the summary form is built once products
                // are chosen.
                publishItems()
            }
            is ApiResult2.Error -> requestReload()
            is ApiResult2.ConnectionError -> requestRetry()
        }
    }

    /**
     * Rebuilds the summary snapshot from warrantyResult and the current request; called after a
     * product is saved and before confirmation.
     */
    private fun publishForm() {
        val orderId = request.orderId

        val fieldItems = ArrayList<AdditionalFieldItem>()
        warrantyResult?.buyerFields
            ?.forEach { field ->
                val value = request.buyer[field.name] ?: ""
                fieldItems.add(AdditionalFieldItem(-1, field, value, ""))
            }

        val ownerMeFieldItems = ArrayList<AdditionalFieldItem>()
        val ownerAnotherFieldItems = ArrayList<AdditionalFieldItem>()
        // Each owner field yields two items, one per owner map, with missing values shown as empty
        // strings, so the view can switch owner sets without a rebuild.
        warrantyResult?.ownerFields?.forEach { field ->
            val ownerMeValue = ownerMeFields[field.name] ?: ""
            val ownerAnotherValue = ownerAnotherFields[field.name] ?: ""
            ownerMeFieldItems.add(AdditionalFieldItem(0, field, ownerMeValue))
            ownerAnotherFieldItems.add(AdditionalFieldItem(0, field, ownerAnotherValue))
        }

        val items = ArrayList<FormItem>()
        // A product appears only if the request holds an entry with its id, followed by one reason
        // row per chosen serial; for a product with serials A and B where only B was saved, the
        // output is its header and then one row for B.
        warrantyResult?.products?.forEach { product ->
            if (request.products.any { it.id == product.id }) {
                items.add(FormItem.ProductFormItem(product))
                product.serialNumbers.forEach forEachInner@{ sn ->
                    val formProduct = request.products.find { it.serialNumber == sn }
                        ?: return@forEachInner
                    // The sub-reason is found by id across all reasons flattened together, and any
                    // free-text comment is appended on a new line; decisions below follow the same
                    // pattern.
                    var reasonText = warrantyResult?.reasons
                        ?.flatMap { it.subReasons }
                        ?.find { it.id == formProduct.subReasonId }
                        ?.title
                    if (!formProduct.subReasonComment.isNullOrEmpty()) {
                        reasonText += "\n${formProduct.subReasonComment}"
                    }
                    var decisionText = warrantyResult?.decisions
                        ?.flatMap { it.subDecisions }
                        ?.find { it.id == formProduct.subDecisionId }
                        ?.title
                    if (!formProduct.subDecisionComment.isNullOrEmpty()) {
                        decisionText += "\n${formProduct.subDecisionComment}"
                    }
                    items.add(FormItem.ReasonFormItem(formProduct.serialNumber, reasonText, decisionText))
                }
            }
        }

        // description is taken from the delivery whose id matches the selection, and is null while
        // none matches, such as with deliveryId -1.
        formLiveData.value = FormState(
            type, orderId, fieldItems, items, request.buyerOwner,
            ownerMeFieldItems, ownerAnotherFieldItems,
            warrantyResult?.deliveries, request.deliveryId,
            warrantyResult?.deliveries?.find { it.id == request.deliveryId }?.description
        )
    }

    /**
     * Every product row gets the list of chosen serials so it can mark which of its serials are
     * checked.
     */
    private fun publishItems() {
        val items = arrayListOf<ListItem>()
        val cartSerials = request.products.map { it.serialNumber }
        // True only in the return flow when the order holds more than one serial in total; two
        // products with one serial each give 2 > 1, so the row is enabled, and any other type
        // always gives false.
        val all = type == RETURN && warrantyResult?.products?.flatMap { it.serialNumbers }?.size ?: 0 > 1
        items.add(ListItem.ReturnAllItem(all))
        warrantyResult?.products?.forEach {
            items.add(ListItem.ProductItem(type, it, cartSerials))
        }
        itemsLiveData.value = ItemsState(type, items)
    }

    /**
     * Written directly into the request; validation happens only when the ticket is submitted.
     */
    fun setBuyerField(name: String, value: String) {
        request.buyer[name] = value
    }

    /**
     * Each failed check adds a named error; if warrantyResult is null, both all calls yield null
     * and count as invalid, so nothing is sent before a load.
     */
    fun validateAndCreateTicket() {
        val errors = TiresParamsViewModel.ValidationErrors()

        val buyerFieldsValid = warrantyResult?.buyerFields?.all {
            val value = request.buyer[it.name]
            f.a.a.b("isValid: %s %s %s %b", it.name, value, it.pattern?.formatPattern(), it.isValid(value))
            it.isValid(value)
        }
        if (buyerFieldsValid != true) {
            errors.addError("buyer_fields")
        }

        // Checks request.owner, which is whichever owner map setBuyerOwner last selected.
        val ownerFieldsValid = warrantyResult?.ownerFields?.all {
            val value = request.owner[it.name]
            f.a.a.b("isValid: %s %s %s %b", it.name, value, it.pattern?.formatPattern(), it.isValid(value))
            it.isValid(value)
        }
        if (ownerFieldsValid != true) {
            errors.addError("owner_fields")
        }

        // -1 means no delivery has been chosen.
        if (request.deliveryId == -1) {
            errors.addError("choose_delivery")
        }

        if (errors.isValid()) {
            createTicket()
        } else {
            // Two events are posted in order: the per-field errors first, then a general message.
            eventSource.value = TiresParamsViewModel.ValidationFailed(errors)
            val message = BaseViewModel.ShowMessageRes(R.string.checkout_error_additional_fields)
            eventSource.value = message
        }
    }

    /**
     * The request object is kept after any outcome, so a failed submission can be retried with the
     * same data.
     */
    private fun createTicket() = viewModelScope.launch {
        f.a.a.b("onCheckoutClick: %s", GsonProvider.gson.toJson(request))
        loading.value = BaseViewModel.LoadingType.BLOCKING
        val result = apiRepository.createWarrantyTicket(request)
        loading.value = BaseViewModel.LoadingType.NONE
        when (result) {
            is ApiResult2.Success -> {
                val response = result()
                // All tracking codes are joined into one string; records with codes X1 and X2
                // produce "X1, X2".
                trackingCodesLiveData.value = response.records.joinToString(", ") { it.trackingCode }
            }
            is ApiResult2.Error -> {
                val message = BaseViewModel.ShowMessageRes(R.string.request_failure)
                eventSource.value = message
            }
            is ApiResult2.ConnectionError -> {
                val message = BaseViewModel.ShowMessageRes(R.string.common_no_internet)
                eventSource.value = message
            }
        }
    }

    fun setDeliveryId(id: Int) {
        request.deliveryId = id
    }

    /**
     * Does nothing while no product is being edited; the same holds for every setter that goes
     * through productLiveData.
     */
    fun setFullEquipment(value: Int) {
        this.productLiveData.value?.product?.fullEquipment = value
    }

    fun setEquipmentComment(value: String) {
        // An empty comment is stored as null so validateProductForm treats it as missing.
        this.productLiveData.value?.product?.equipmentComment = value.ifEmpty { null }
    }

    /**
     * Both owner maps keep their own edits, so switching back restores the earlier values.
     */
    fun setBuyerOwner(value: Boolean) {
        request.buyerOwner = value
        request.owner = if (value) ownerMeFields else ownerAnotherFields
    }

    fun setOwnerAnotherField(name: String, value: String) {
        ownerAnotherFields[name] = value
    }

    fun setOwnerMeField(name: String, value: String) {
        ownerMeFields[name] = value
    }

    /**
     * Opens the product editor with the placeholder serial "return_all"; ResetState is posted
     * first so the view clears the previous editor before the new state arrives.
     */
    fun selectAllProducts() {
        eventSource.value = ResetState()
        productLiveData.value = ProductState(
            "return_all",
            WarrantyTicketRequest.Product(serialNumber = "return_all"),
            warrantyResult?.reasons?.flatMap { it.subReasons },
            warrantyResult?.decisions?.flatMap { it.subDecisions },
            warrantyResult?.warrantyCard,
            warrantyResult?.fullEquipment
        )
    }

    /**
     * Does nothing when the product form fails validation; otherwise republishes items and form
     * after merging.
     */
    fun saveProductChoice() {
        if (!validateProductForm()) return

        val product = productLiveData.value?.product
        product?.let { form ->
            if (type == RETURN) {
                // One reason form is applied to every serial number of the order
                if (form.serialNumber == "return_all") {
                    // In the return flow one shared answer replaces all earlier choices and is
                    // copied for each serial with its product's id; products P1 with serials A and
                    // B and P2 with C give three entries.
                    request.products.clear()
                    warrantyResult?.products?.forEach { available ->
                        available.serialNumbers.map { serialNumber ->
                            request.products.add(form.copy(id = available.id, serialNumber = serialNumber))
                        }
                    }
                } else {
                    // Any earlier entry for this serial is replaced rather than duplicated.
                    request.products.removeAll { it.serialNumber == form.serialNumber }
                    request.products.add(form)
                }
            } else {
                // Outside the return flow only one product is kept in the request.
                request.products.clear()
                request.products.add(form)
            }
        }

        eventSource.value = SavedState()
        publishItems()
        publishForm()
    }

    /**
     * Checking reuses an existing entry so earlier answers are kept, or creates a new one with the
     * owning product's id; an unknown serial is ignored. Unchecking removes it and refreshes the
     * list but not the form.
     */
    fun toggleSerialNumber(serialNumber: String, checked: Boolean) {
        when {
            checked -> {
                val product = request.products.find { it.serialNumber == serialNumber }
                ?: warrantyResult?.products?.find { it.serialNumbers.contains(serialNumber) }
                    ?.let { WarrantyTicketRequest.Product(it.id, serialNumber) }
                ?: return
                val reasonItems = warrantyResult?.reasons?.flatMap { it.subReasons }
                val decisionItems = warrantyResult?.decisions?.flatMap { it.subDecisions }
                eventSource.value = ResetState()
                productLiveData.value = ProductState(
                    serialNumber, product, reasonItems, decisionItems,
                    warrantyResult?.warrantyCard, warrantyResult?.fullEquipment
                )
            }
            else -> {
                request.products.removeAll { it.serialNumber == serialNumber }
                publishItems()
            }
        }
    }

    /**
     * At least one chosen serial is required before the summary is shown.
     */
    fun proceedToSummary() {
        if (request.products.isEmpty()) {
            eventSource.value = BaseViewModel.ShowMessageRes(R.string.warranty_return_choose_serial)
        } else {
            publishForm()
            eventSource.value = ConfirmationState()
        }
    }

    fun setCardHolder(value: String) {
        this.productLiveData.value?.product?.cardHolder = value.trim()
    }

    fun setCardNumber(value: String) {
        // Stored after formatCardNumber, and validation then requires exactly 16 characters.
        this.productLiveData.value?.product?.cardNumber = value.formatCardNumber()
    }

    /**
     * Reason and decision are required only when the current state offers them, card holder and
     * number only when the chosen sub-decision's commentType is "card", and warranty card and
     * equipment only when the loaded result asks for them.
     */
    private fun validateProductForm(): Boolean {
        val errors = TiresParamsViewModel.ValidationErrors()
        if (!this.productLiveData.value?.reasons.isNullOrEmpty()) {
            if (this.productLiveData.value?.product?.subReasonId == null) errors.addError("reason")
        }
        if (!this.productLiveData.value?.decisions.isNullOrEmpty()) {
            if (this.productLiveData.value?.product?.subDecisionId == null) errors.addError("decision")
        }
        val subDecisionId = this.productLiveData.value?.product?.subDecisionId
        val commentType = this.productLiveData.value?.decisions
            ?.find { it.id == subDecisionId }
            ?.commentType
        if (commentType == "card") {
            if (this.productLiveData.value?.product?.cardHolder.isNullOrEmpty()) errors.addError("card_holder")
        }
        if (commentType == "card") {
            if (this.productLiveData.value?.product?.cardNumber?.length != 16) errors.addError("card_number")
        }
        if (this.warrantyResult?.warrantyCard == true) {
            if (this.productLiveData.value?.product?.warrantyCard == null) errors.addError("warranty_card")
        }
        if (this.warrantyResult?.fullEquipment == true) {
            if (this.productLiveData.value?.product?.fullEquipment == null) errors.addError("full_equipment")
        }

        // A full-equipment answer of 0 also requires an equipment comment.
        if (this.warrantyResult?.fullEquipment == true) {
            if (this.productLiveData.value?.product?.fullEquipment == 0) {
                if (this.productLiveData.value?.product?.equipmentComment.isNullOrEmpty()) errors.addError("full_equipment_comment")
            }
        }

        // Errors are posted once as a single event, and the result decides whether
        // saveProductChoice continues.
        if (!errors.isValid()) {
            eventSource.value = TiresParamsViewModel.ValidationFailed(errors)
        }
        return errors.isValid()
    }

    /**
     * The id is looked up across all sub-decisions; both the parent decision id and the sub id are
     * stored, and an unknown id changes nothing.
     */
    fun selectDecision(id: Int) {
        val decision = warrantyResult?.let {
            val items = it.decisions?.flatMap { decision -> decision.subDecisions }
            items
        }?.find { it.id == id } ?: return

        this.productLiveData.value?.product?.decisionId = decision.decisionId
        this.productLiveData.value?.product?.subDecisionId = decision.id
    }

    fun setSubDecisionComment(value: String) {
        this.productLiveData.value?.product?.subDecisionComment = value.trim()
    }

    /**
     * Same lookup as selectDecision, over the sub-reasons.
     */
    fun selectReason(id: Int) {
        val reason = warrantyResult?.let {
            val items = it.reasons?.flatMap { reason -> reason.subReasons }
            items
        }?.find { it.id == id } ?: return
        this.productLiveData.value?.product?.reasonId = reason.reasonId
        this.productLiveData.value?.product?.subReasonId = reason.id
    }

    fun setSubReasonComment(value: String) {
        this.productLiveData.value?.product?.subReasonComment = value.trim()
    }

    fun setWarrantyCard(value: Int) {
        this.productLiveData.value?.product?.warrantyCard = value
    }

    /**
     * Loads only while no result is held.
     */
    override fun reset() {
        if (warrantyResult == null) loadWarrantyResult()
    }

    class ItemsState(
        val type: String,
        val items: List<ListItem>
    )

    /**
     * serialNumber is either a real serial or "return_all"; product is the object the setters
     * change in place and saveProductChoice merges.
     */
    class ProductState(
        val serialNumber: String,
        val product: WarrantyTicketRequest.Product,
        val reasons: List<WarrantyReturnResult.Reason.SubReason>?,
        val decisions: List<WarrantyReturnResult.Decision.SubDecision>?,
        val warrantyCard: Boolean?,
        val fullEquipment: Boolean?
    )

    /**
     * A snapshot of the summary screen; the owner lists hold both owner sets while buyerOwner says
     * which one the request uses.
     */
    class FormState(
        val type: String,
        val orderId: Int,

        val buyerFieldItems: ArrayList<AdditionalFieldItem>,
        val formItems: ArrayList<FormItem>,

        val buyerOwner: Boolean,
        val ownerMeFieldItems: ArrayList<AdditionalFieldItem>,
        val ownerAnotherFieldItems: ArrayList<AdditionalFieldItem>,

        val deliveries: List<WarrantyReturnResult.Delivery>?,
        val deliveryId: Int,
        val description: String?
    )

    /**
     * Posted after a product choice is saved, before a new product editor opens, and when the
     * summary is ready, respectively.
     */
    class SavedState : BaseViewModel.Event
    class ResetState : BaseViewModel.Event
    class ConfirmationState : BaseViewModel.Event

    /**
     * The two extras are read from the saved state in init; RETURN is the type value that enables
     * multi-serial selection and the return-all row.
     */
    companion object {
        const val EXTRA_ORDER_ID = "orderId"
        const val EXTRA_TYPE = "type"
        const val RETURN = "return"
    }
}
