/*
 * Drives the creation of a warranty or return ticket for one order, whose id, creation time and
 * type come from the saved state. loadWarrantyResult fetches the order's products, reasons,
 * decisions, deliveries and field definitions into returnResult and prefills buyer and owner
 * values. updateItems then publishes the product list. selectProduct or selectReturnAll publishes
 * a product form whose Product the setters edit in place, and confirmProduct validates it and
 * stores it in ticketRequest.products. onNext builds the summary in formState, and submit
 * validates it and posts a copy of ticketRequest, publishing the tracking codes.
 */
package ua.com.eldera.shop.ui.warranty.create

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ui.views.ValidationErrors
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.WarrantyTicketRequest
import ua.com.eldera.shop.api.response.result.WarrantyReturnResult
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.checkout.AdditionalFieldItem
import ua.com.eldera.shop.util.ext.removeWhitespace
import ua.com.eldera.shop.util.ext.buildRegex
import logging.Logger
import java.util.UUID

/**
 * savedStateHandle is not kept as a property; it is read only once, in init.
 */
@HiltViewModel
class WarrantyCreateViewModel @Inject constructor(
    private val repository: ApiRepository,
    private val userManager: UserManager,
    private val preferences: PreferencesManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Keys of the navigation arguments read from SavedStateHandle in init.
     */
    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
        private const val ARG_ORDER_CREATED_TIME = "ARG_ORDER_CREATED_TIME"
        private const val ARG_TYPE = "ARG_TYPE"
    }

    private val mutableItems = MutableLiveData<ProductListState>()
    val productItems: LiveData<ProductListState> = mutableItems

    private val mutableProductForm = MutableLiveData<ProductFormState>()
    val productForm: LiveData<ProductFormState> = mutableProductForm

    private val mutableFormState = MutableLiveData<WarrantyFormState>()
    val formState: LiveData<WarrantyFormState> = mutableFormState

    /**
     * Set only after a successful submit, to the tracking codes of all created records joined with
     * ", ".
     */
    private val mutableTicketCodes = MutableLiveData<String>()
    val ticketCodes: LiveData<String> = mutableTicketCodes

    /**
     * 0 marks a missing argument; otherwise it is only passed through to WarrantyFormState.
     */
    private var orderCreatedTime = 0L
    /**
     * "return" makes updateItems show ProductItem rows and lets confirmProduct keep several
     * products; any other value keeps at most one product.
     */
    private var type = ""
    /**
     * Stays null until the first successful load, and onActivated reloads while it is null, so a
     * failed load is retried on the next activation.
     */
    private var returnResult: WarrantyReturnResult? = null
    /**
     * The single request that all screens fill in; createTicket sends a deep copy of it.
     */
    private val ticketRequest = WarrantyTicketRequest()
    /**
     * Owner values are kept in two maps so that switching between "me" and "another person" keeps
     * what was typed in each; setBuyerOwner points ticketRequest.owner at one of them.
     */
    private var ownerMeValues = HashMap<String, String>()
    private var ownerAnotherValues = HashMap<String, String>()

    init {
        val orderId = savedStateHandle.get<Int>(ARG_ORDER_ID) ?: -1
        orderCreatedTime = savedStateHandle.get<Long>(ARG_ORDER_CREATED_TIME) ?: 0L
        // close() does not end init: the rest still runs, and the -1 id stored in ticketRequest is
        // what onActivated checks later.
        if (orderId == -1 || orderCreatedTime == 0L) close()
        type = savedStateHandle.get<String>(ARG_TYPE) ?: "return"
        ticketRequest.apply {
            this.orderId = orderId
            // The owner starts as ownerMeValues, the same choice setBuyerOwner(true) makes.
            this.owner = ownerMeValues
        }
    }

    /**
     * product is a mutable object; the set* methods change it through mutableProductForm without
     * posting a new state.
     */
    class ProductFormState(
        val type: String,
        val product: WarrantyTicketRequest.Product,
        val reasons: List<WarrantyReturnResult.Reason>,
        val subDecisions: List<WarrantyReturnResult.Decision.SubDecision>,
        val warrantyCard: Boolean?,
        val fullEquipment: Boolean?
    )

    class ProductListState(
        val type: String,
        val items: List<WarrantyItem>
    )

    /**
     * A snapshot for the confirmation screen: both owner field lists are sent so the screen can
     * show either, with buyerOwner telling which is active.
     */
    class WarrantyFormState(
        val type: String,
        val orderId: Int,
        val orderCreatedTime: Long,
        val buyerFieldItems: ArrayList<AdditionalFieldItem>,
        val formItems: ArrayList<WarrantyCreateItem.ReturnProductItem>,
        val buyerOwner: Boolean,
        val ownerMeFieldItems: ArrayList<AdditionalFieldItem>,
        val ownerAnotherFieldItems: ArrayList<AdditionalFieldItem>,
        val deliveries: List<WarrantyReturnResult.Delivery>?,
        val deliveryId: Int,
        val description: String?,
        val infoMessage: String
    )

    /**
     * With a missing order id the screen is closed and sent back; otherwise the warranty data is
     * loaded only while it has not been loaded yet.
     */
    override fun onActivated() {
        when {
            ticketRequest.orderId == -1 -> {
                close()
                sendEvent(ReturnToStart)
                sendEvent(ReturnToOrders)
            }
            returnResult == null -> loadWarrantyResult()
        }
    }

    fun onNext() {
        // At least one confirmed product is needed before the confirmation step.
        if (ticketRequest.products.isEmpty()) sendEvent(ShowMessage(resId = R.string.warranty_return_choose_product))
        else {
            updateFormState()
            sendEvent(ShowConfirmation)
        }
    }

    fun submit() {
        val errors = ValidationErrors()
        // buyerValid is null when returnResult or its buyerFields list is null, and the != true
        // check below counts that as invalid; an empty field list gives true.
        val buyerValid =
            returnResult?.buyerFields?.all { field ->
                val value = ticketRequest.buyer.get(field.name)
                Logger.d("isValid: %s %s %s %b",field.name,value, field.pattern?.buildRegex(), field.isValid(value))
                field.isValid(value)
            }
        if (buyerValid != true) errors.add("buyer_fields")
        val ownerValid =
            returnResult?.ownerFields?.all { field ->
                val value = ticketRequest.owner.get(field.name)
                Logger.d("isValid: %s %s %s %b",field.name,value, field.pattern?.buildRegex(), field.isValid(value))
                field.isValid(value)
            }
        if (ownerValid != true) errors.add("owner_fields")
        // -1 means no delivery has been chosen through setDeliveryId.
        if (ticketRequest.deliveryId == -1) errors.add("choose_delivery")
        if (errors.isEmpty()) {
            createTicket()
        } else {
            sendEvent(ShowErrors(errors))
            // The error keys let the view mark the failing groups, while the message gives general
            // feedback.
            sendEvent(ShowMessage(resId = R.string.warranty_return_fill_fields))
        }
    }

    private fun createTicket() {
        // Keys are local UUIDs used only to match products on the device, so they are cleared on a
        // copy; clearing them on ticketRequest itself would break the key matching in updateItems
        // and selectProduct.
        val request = ticketRequest.deepCopy().apply {
            products.forEach {
                it.key = null
            }
        }
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = repository.warrantyTicket(request)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    // For example, records with codes A1 and B2 produce "A1, B2".
                    mutableTicketCodes.value =
                        result.data.records.joinToString(", ") { it.trackingCode }
                }
                is ApiResult2.Failure -> sendEvent(ShowMessage(resId = R.string.error_disabled_ticket_creating))
                is ApiResult2.ConnectionError -> sendEvent(ShowMessage(resId = R.string.internet_connection_error))
            }
        }
    }

    private fun loadWarrantyResult() = viewModelScope.launch {
        loadingType = LoadingType.BLOCKING
        val result = repository.warranty(ticketRequest.orderId, type)
        loadingType = LoadingType.NONE
        when (result) {
            is ApiResult2.Success -> {
                // Each product gets a random key, because products are matched by key between
                // returnResult and ticketRequest.products.
                returnResult = result.data.apply {
                    products.forEach {
                        it.key = UUID.randomUUID().toString()
                    }
                }
                // Buyer values go straight into the request; only the five known field names are
                // prefilled and any other field stays empty until setBuyerValue.
                returnResult?.buyerFields?.forEach {
                    when (it.name) {
                        "name" ->
                            ticketRequest.buyer.put(it.name, userManager.user.firstName)
                        "surname" ->
                            ticketRequest.buyer.put(it.name, userManager.user.lastName)
                        "patronymic" ->
                            ticketRequest.buyer.put(it.name, userManager.user.secondName)
                        "email" ->
                            ticketRequest.buyer.put(it.name, userManager.user.email)
                        "phone" ->
                            ticketRequest.buyer.put(it.name,
                                userManager.user.phones.firstOrNull()?.title ?: preferences.getString("phone", "+380 "))
                    }
                }
                // Owner values are prefilled into ownerMeValues only; ownerAnotherValues starts
                // empty.
                returnResult?.ownerFields?.forEach {
                    when (it.name) {
                        "name" ->
                            ownerMeValues[it.name] = userManager.user.firstName
                        "surname" ->
                            ownerMeValues[it.name] = userManager.user.lastName
                        "patronymic" ->
                            ownerMeValues[it.name] = userManager.user.secondName
                        "email" ->
                            ownerMeValues[it.name] = userManager.user.email
                        "phone" ->
                            ownerMeValues[it.name] =
                                userManager.user.phones.firstOrNull()?.title ?: preferences.getString("phone", "+380 ")
                    }
                }
                updateItems()
                // With exactly one product its form opens at once, as if the user had selected it.
                if (returnResult?.products?.size == 1)
                    returnResult?.products?.firstOrNull()?.let {
                        selectProduct(it.key, true)
                    }
            }
            is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
            is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
        }
    }

    /**
     * Products are equal when their local keys match, whatever their ids or serial numbers.
     */
    private fun isSameProduct(product: WarrantyTicketRequest.Product, it: WarrantyTicketRequest.Product) = it.key == product.key

    private fun isSameKey(key: String, it: WarrantyTicketRequest.Product) =
        it.key == key

    /**
     * Builds the summary from ticketRequest: buyer and owner values become field items, each
     * confirmed product gets readable reason and decision text, and the chosen delivery is
     * resolved to its description.
     */
    private fun updateFormState() {
        val buyerFields = ArrayList<AdditionalFieldItem>()
        returnResult?.buyerFields?.forEach {
            val field = ticketRequest.buyer.get(it.name) ?: ""
            buyerFields.add(AdditionalFieldItem(it, field))
        }
        val ownerMeFields = ArrayList<AdditionalFieldItem>()
        val ownerAnotherFields = ArrayList<AdditionalFieldItem>()
        returnResult?.ownerFields?.forEach {
            val ownerMeItem = ownerMeValues[it.name] ?: ""
            val ownerAnotherItem = ownerAnotherValues[it.name] ?: ""
            ownerMeFields.add(AdditionalFieldItem(it, ownerMeItem))
            ownerAnotherFields.add(AdditionalFieldItem(it, ownerAnotherItem))
        }
        val returnItems = ArrayList<WarrantyCreateItem.ReturnProductItem>()
        // Products that were never confirmed have no match in ticketRequest.products and are left
        // out of the summary.
        returnResult?.products?.forEach {
            ticketRequest.products.find { item -> item.key == it.key }?.also { request ->
                val reason = returnResult?.reasons?.find { reason -> reason.id == request.reasonId }
                val subReason = reason?.subReasons?.find { subReason -> subReason.id == request.subReasonId }
                // Reason "Defect" with no matching sub-reason gives "Defect/"; a non-empty
                // sub-reason comment is added on a new line.
                var text = "${reason?.title ?: ""}/${subReason?.title ?: ""}"
                if (!request.subReasonComment.isNullOrEmpty()) text += "\n${request.subReasonComment}"
                var decision = returnResult?.decisions?.flatMap { decision -> decision.subDecisions }
                    ?.find { decision -> decision.id == request.subDecisionId }?.title
                if (!request.subDecisionComment.isNullOrEmpty()) decision += "\n${request.subDecisionComment}"
                returnItems.add(WarrantyCreateItem.ReturnProductItem(it, text, decision, request.warrantyCard, request.fullEquipment, request.equipmentComment))
            }
        }
        // description stays null when no delivery matches, for example while deliveryId is -1.
        val delivery = returnResult?.deliveries?.find {
                delivery -> delivery.id == ticketRequest.deliveryId
        }?.description
        mutableFormState.value = WarrantyFormState(type, ticketRequest.orderId, orderCreatedTime,
            buyerFields, returnItems, ticketRequest.isBuyerOwner,
            ownerMeFields, ownerAnotherFields, returnResult?.deliveries, ticketRequest.deliveryId, delivery, returnResult?.infoMessage ?: "")
    }

    private fun updateItems() {
        val items = ArrayList<WarrantyItem>()
        // repeated holds one serial number per product, with "" for a missing one, so its size is
        // the product count.
        val repeated = if (type == "return") {
            returnResult?.products?.map { it.serialNumber ?: "" } ?: emptyList()
        } else listOf<String>()
        // The "return all" row goes first; its first flag is true only for a return with more than
        // one product, e.g. 3 products give true and 1 gives false.
        items.add(WarrantyItem.ReturnAllItem(repeated.size > 1, type == "return"))
        returnResult?.products?.forEach {
            // isChosen comes from the confirmed products, so a product opened in the form but not
            // confirmed is shown as not chosen.
            val isChosen = ticketRequest.products.any { product -> product.key == it.key }
            if (type == "return")
                items.add(WarrantyItem.ProductItem(it, it.serialNumber, isChosen))
            else
                items.add(WarrantyItem.ProductSerialItem(it, it.serialNumber, isChosen))
        }
        mutableItems.value = ProductListState(type, items)
    }

    fun setBuyerValue(name: String, value: String) {
        ticketRequest.buyer.put(name, value)
    }

    fun setDeliveryId(id: Int) {
        ticketRequest.deliveryId = id
    }

    fun setWarrantyFullEquipment(value: Int) {
        // Like the other product setters, this edits the form's Product in place; nothing happens
        // when no form is open.
        mutableProductForm.value?.product?.fullEquipment = value
    }

    fun setEquipmentComment(value: String) {
        // An empty comment is stored as null, which validateForm treats as missing.
        mutableProductForm.value?.product?.equipmentComment = value.ifEmpty { null }
    }

    fun setBuyerOwner(isBuyerOwner: Boolean) {
        ticketRequest.isBuyerOwner = isBuyerOwner
        // Switching the owner keeps both maps, so going back restores the values typed earlier.
        ticketRequest.owner = if (isBuyerOwner) ownerMeValues else ownerAnotherValues
    }

    fun setOwnerAnotherValue(name: String, value: String) {
        ownerAnotherValues[name] = value
    }

    fun setOwnerMeValue(name: String, value: String) {
        ownerMeValues[name] = value
    }

    /**
     * Checks the open product form against the loaded rules, sends every failing key in one
     * ShowErrors event and returns true only when there are none.
     */
    private fun validateForm(): Boolean {
        val errors = ValidationErrors()
        val form = mutableProductForm.value
        val product = form?.product
        // A missing sub-reason is only reported once a reason is chosen
        if (form?.reasons?.isNotEmpty() == true) {
            if (product?.reasonId == null) {
                errors.add("reason")
            } else if (product?.subReasonId == null) {
                errors.add("sub_reason")
            }
        }
        val reason = form?.reasons?.find { it.id == product?.reasonId }
        val subReason = reason?.subReasons?.find { it.id == product?.subReasonId }
        if (subReason?.commentRequired == true && product?.subReasonComment.isNullOrEmpty()) {
            errors.add("sub_reason_comment")
        }
        // A decision is required only when the form offers sub-decisions.
        if (form?.subDecisions?.isNotEmpty() == true && product?.subDecisionId == null) {
            errors.add("decision")
        }
        val decision = form?.subDecisions?.find { it.id == product?.subDecisionId }
        // A "card" decision needs a holder name and a 16-character number; "1234 5678 9012 3456"
        // has 16 characters once setCardNumber strips the whitespace.
        if (decision?.commentType == "card") {
            if (product?.cardHolder.isNullOrEmpty()) errors.add("card_holder")
            if (product?.cardNumber?.length != 16) errors.add("card_number")
        }
        if (returnResult?.warrantyCard == true) {
            if (product?.warrantyCard == null) errors.add("warranty_card")
        }
        if (returnResult?.fullEquipment == true) {
            if (product?.fullEquipment == null) errors.add("full_equipment")
            // fullEquipment 0 needs an explanation comment; any other value passes without one.
            if (product?.fullEquipment == 0 && product?.equipmentComment.isNullOrEmpty())
                errors.add("full_equipment_comment")
        }
        if (!errors.isEmpty()) sendEvent(ShowErrors(errors))
        return errors.isEmpty()
    }

    fun setReasonId(id: Int) {
        // The sub-reason and its comment belong to the previous reason, so they are cleared when
        // the reason changes.
        mutableProductForm.value?.product?.reasonId = id
        mutableProductForm.value?.product?.subReasonId = null
        mutableProductForm.value?.product?.subReasonComment = null
    }

    /**
     * "RETURN_ALL" as the serial number marks this placeholder; confirmProduct then copies its
     * answers onto every product.
     */
    fun selectReturnAll() {
        sendEvent(ResetForm)
        mutableProductForm.value = ProductFormState(
            type,
            WarrantyTicketRequest.Product(serialNumber = "RETURN_ALL"),
            returnResult?.reasons ?: emptyList(),
            returnResult?.decisions?.flatMap { it.subDecisions } ?: emptyList(),
            returnResult?.warrantyCard,
            returnResult?.fullEquipment
        )
    }

    /**
     * The form's answers reach ticketRequest only after validateForm passes; then both the list
     * and the summary are rebuilt.
     */
    fun confirmProduct() {
        if (validateForm()) {
            mutableProductForm.value?.product?.let {
                if (type == "return") {
                    if (it.serialNumber == "RETURN_ALL") {
                        // Return-all replaces every earlier choice with one copy per product, each
                        // taking that product's id, serial number and key.
                        ticketRequest.products.clear()
                        returnResult?.products?.forEach { product ->
                            val requestItem = it.copy(id = product.id, serialNumber = product.serialNumber, key = product.key)
                            ticketRequest.products.add(requestItem)
                        }
                    } else {
                        // A single product replaces any earlier entry with the same key, so
                        // confirming the same product again never adds a duplicate.
                        ticketRequest.products.removeAll { product -> isSameProduct(it, product) }
                        ticketRequest.products.add(it)
                    }
                } else {
                    // A type other than "return" keeps at most one product in the request.
                    ticketRequest.products.clear()
                    ticketRequest.products.add(it)
                }
            }
            close()
            updateItems()
            updateFormState()
        }
    }

    fun selectProduct(key: String, selected: Boolean) {
        if (selected) {
            // An already confirmed product reuses its own object from the request, so edits in the
            // form change it directly; otherwise a new Product is built from the loaded product.
            val product = ticketRequest.products.find { it.key == key } ?: returnResult?.products?.find { it.key == key }?.let {
                WarrantyTicketRequest.Product(
                    id = it.id,
                    serialNumber = it.serialNumber,
                    key = key
                )
            }
            if (product != null) {
                val reasons = returnResult?.reasons ?: emptyList()
                val decisions = returnResult?.decisions?.flatMap { it.subDecisions } ?: emptyList()
                sendEvent(ResetForm)
                mutableProductForm.value = ProductFormState(
                    type,
                    product,
                    reasons,
                    decisions,
                    returnResult?.warrantyCard,
                    returnResult?.fullEquipment
                )
            }
        } else {
            // Deselecting removes the product and refreshes the list; formState is rebuilt only at
            // the next onNext or confirmProduct.
            ticketRequest.products.removeAll { isSameKey(key, it) }
            updateItems()
        }
    }

    fun setCardHolder(value: String) {
        mutableProductForm.value?.product?.cardHolder = value.trim()
    }

    fun setCardNumber(value: String) {
        mutableProductForm.value?.product?.cardNumber = value.removeWhitespace()
    }

    fun setDecisionId(id: Int) {
        // The id is a sub-decision id; its parent decisionId is stored with it, and an id not
        // found in the loaded decisions is ignored.
        val subDecision = returnResult?.decisions?.flatMap { it.subDecisions }?.find { it.id == id } ?: return
        mutableProductForm.value?.product?.decisionId = subDecision.decisionId
        mutableProductForm.value?.product?.subDecisionId = subDecision.id
    }

    fun setSubDecisionComment(value: String) {
        mutableProductForm.value?.product?.subDecisionComment = value.trim()
    }

    fun setSubReasonId(id: Int) {
        mutableProductForm.value?.product?.subReasonId = id
    }

    fun setSubReasonComment(value: String) {
        mutableProductForm.value?.product?.subReasonComment = value.trim()
    }

    fun setWarrantyCard(hasCard: Int) {
        mutableProductForm.value?.product?.warrantyCard = hasCard
    }

    /**
     * Navigation and form events sent through sendEvent to the view.
     */
    object ReturnToOrders : Event
    object ReturnToStart : Event
    object ShowConfirmation : Event
    object ResetForm : Event
}
