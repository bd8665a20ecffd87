/*
 * Turns the screens' analytics calls into single debug lines through one generic sink, record.
 * Each named method passes an event name and its parameters, in declared order, to record.
 * Parameters the caller leaves out default to null and are still written, so the number of values
 * in a line is fixed by the method, not by the caller. The companion hands out one shared instance
 * under four accessors, apart from the instance Hilt injects; no member holds state, so both write
 * identical lines.
 */
package ua.com.eldera.shop.managers

import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger

/**
 * The screens' analytics calls. Every call is one event named after the call, with the values the
 * screen passed; the events are written to the app's log, since no analytics service can be
 * reached from here.
 */
@Singleton
class AnalyticsManager @Inject constructor() {

    /**
     * Public, so any event name can be logged. The two %s slots get the name and the values joined
     * with ", ", each value by its toString and null as "null". For example, record("logSearch",
     * "tv") gives "analytics logSearch tv", while a call with no values leaves the second slot
     * empty.
     */
    fun record(event: String, vararg values: Any?) {
        // values is an Array, so it is joined here; formatting the array itself would show its
        // identity instead of its contents.
        Logger.d("analytics %s %s", event, values.joinToString())
    }

    /**
     * addToCart(offer) logs the offer followed by "null, null". The two slots it was not given
     * still join, so the line always carries three values.
     */
    fun addToCart(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("addToCart", arg1, arg2, arg3)

    /**
     * No values are passed, so the joined part is an empty string and the line holds only the
     * prefix and the name.
     */
    fun clear() = record("clear")

    /**
     * Only logs; no session or stored data is cleared by it.
     */
    fun clearSession() = record("clearSession")

    /**
     * Only logs; nothing is buffered in this class, so there is nothing for it to flush.
     */
    fun flush() = record("flush")

    /**
     * One slot, so highlightErrorFields() logs the single value "null".
     */
    fun highlightErrorFields(arg1: Any? = null) = record("highlightErrorFields", arg1)

    /**
     * Nine named slots, usually passed by name. The position in the line follows the declaration,
     * not the call, so logAction(action = "tap") logs "null, null, null, tap" and then five more
     * nulls.
     */
    fun logAction(value: Any? = null, source: Any? = null, from: Any? = null, action: Any? = null, id: Any? = null, title: Any? = null, eventName: Any? = null, actionType: Any? = null, label: Any? = null) = record("logAction", value, source, from, action, id, title, eventName, actionType, label)

    /**
     * Values appear as offer, position, screen, so logAddToCart(o, 2) ends with "2, null".
     */
    fun logAddToCart(offer: Any? = null, position: Any? = null, screen: Any? = null) = record("logAddToCart", offer, position, screen)

    fun logAddToComparisons(arg1: Any? = null, arg2: Any? = null) = record("logAddToComparisons", arg1, arg2)

    /**
     * Three slots against logAddToComparisons' two, so the lines of these related events differ in
     * length.
     */
    fun logAddToWishlist(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logAddToWishlist", arg1, arg2, arg3)

    /**
     * Four slots. A list or map passed in shows up through its own toString, brackets included.
     */
    fun logAdvertisedOfferClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("logAdvertisedOfferClick", arg1, arg2, arg3, arg4)

    /**
     * A single-value event: passing nothing logs "null" rather than leaving the value out.
     */
    fun logAlreadyInCart(arg1: Any? = null) = record("logAlreadyInCart", arg1)

    fun logAlreadyInWishlist(arg1: Any? = null) = record("logAlreadyInWishlist", arg1)

    /**
     * Five slots, so a banner click given two values logs three trailing nulls.
     */
    fun logBannerClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null, arg5: Any? = null) = record("logBannerClick", arg1, arg2, arg3, arg4, arg5)

    fun logCartItems(arg1: Any? = null) = record("logCartItems", arg1)

    fun logCartOffer(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logCartOffer", arg1, arg2, arg3)

    fun logCartProducts(arg1: Any? = null) = record("logCartProducts", arg1)

    /**
     * The collection is embedded whole through its toString. A list of ids [1, 2] passed alone
     * reads "[1, 2], null, null, null".
     */
    fun logCatalogOffers(catalogOffers: Any? = null, sectionId: Any? = null, layoutValue: Any? = null, utmTags: Any? = null) = record("logCatalogOffers", catalogOffers, sectionId, layoutValue, utmTags)

    fun logCheckout(arg1: Any? = null) = record("logCheckout", arg1)

    /**
     * A separate event name from trackCheckoutError and logError, so each must be searched for on
     * its own.
     */
    fun logCheckoutError(arg1: Any? = null) = record("logCheckoutError", arg1)

    fun logCheckoutEvent(arg1: Any? = null, arg2: Any? = null) = record("logCheckoutEvent", arg1, arg2)

    /**
     * Five positional slots, the widest of the checkout events here.
     */
    fun logCheckoutOrderInfo(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null, arg5: Any? = null) = record("logCheckoutOrderInfo", arg1, arg2, arg3, arg4, arg5)

    /**
     * Ten slots, the most of any method here. logClick(position = 2, screen = "main") logs "2,
     * null, main" and then seven nulls.
     */
    fun logClick(position: Any? = null, eventLabel: Any? = null, screen: Any? = null, parameter: Any? = null, value: Any? = null, from: Any? = null, id: Any? = null, layout: Any? = null, params: Any? = null, sectionId: Any? = null) = record("logClick", position, eventLabel, screen, parameter, value, from, id, layout, params, sectionId)

    /**
     * The order is screen, name, target, actionType, so a call given only screen ends with three
     * nulls.
     */
    fun logClickEvent(screen: Any? = null, name: Any? = null, target: Any? = null, actionType: Any? = null) = record("logClickEvent", screen, name, target, actionType)

    fun logComplaintError(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("logComplaintError", arg1, arg2, arg3, arg4)

    fun logComplaintSent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logComplaintSent", arg1, arg2, arg3)

    /**
     * Five slots where logComplaintError has four, so the two error lines differ in width.
     */
    fun logComplaintValidationError(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null, arg5: Any? = null) = record("logComplaintValidationError", arg1, arg2, arg3, arg4, arg5)

    fun logContentView(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logContentView", arg1, arg2, arg3)

    /**
     * A different event name from sendCouponError, which takes the same two slots.
     */
    fun logCouponError(arg1: Any? = null, arg2: Any? = null) = record("logCouponError", arg1, arg2)

    fun logDelete(arg1: Any? = null) = record("logDelete", arg1)

    /**
     * Bare event: the line carries only the name.
     */
    fun logDeleteAll() = record("logDeleteAll")

    /**
     * from and from2 are separate slots, logged first and last with layout between them.
     */
    fun logDisplayType(from: Any? = null, layout: Any? = null, from2: Any? = null) = record("logDisplayType", from, layout, from2)

    /**
     * Four slots under the name logError, unlike sendError's two and trackError's three.
     */
    fun logError(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("logError", arg1, arg2, arg3, arg4)

    /**
     * value comes first and label second, the reverse of trackEvent's label-first order.
     */
    fun logEvent(value: Any? = null, label: Any? = null, arg1: Any? = null) = record("logEvent", value, label, arg1)

    fun logFilterDeselect(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logFilterDeselect", arg1, arg2, arg3)

    /**
     * logFilterDeselect and logFilterDeselected are two event names, so a search of the log for
     * one misses the other.
     */
    fun logFilterDeselected(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logFilterDeselected", arg1, arg2, arg3)

    fun logFilterSelect(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logFilterSelect", arg1, arg2, arg3)

    /**
     * Likewise distinct from logFilterSelect above, with the same three slots.
     */
    fun logFilterSelected(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logFilterSelected", arg1, arg2, arg3)

    fun logGroupVariants(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logGroupVariants", arg1, arg2, arg3)

    fun logInfoMenuItemClick(arg1: Any? = null) = record("logInfoMenuItemClick", arg1)

    /**
     * screenId is first, so logLayoutType(7) logs "7, null".
     */
    fun logLayoutType(screenId: Any? = null, arg1: Any? = null) = record("logLayoutType", screenId, arg1)

    fun logOfferAction(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("logOfferAction", arg1, arg2, arg3, arg4)

    /**
     * Ordered offer, position, screen, then one unnamed slot.
     */
    fun logOfferClick(offer: Any? = null, position: Any? = null, screen: Any? = null, arg1: Any? = null) = record("logOfferClick", offer, position, screen, arg1)

    fun logOfferDismissed(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logOfferDismissed", arg1, arg2, arg3)

    fun logOfferShowed(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logOfferShowed", arg1, arg2, arg3)

    fun logOffersList(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("logOffersList", arg1, arg2, arg3, arg4)

    fun logOrderContent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logOrderContent", arg1, arg2, arg3)

    /**
     * orderId first, then screen, so logOrderOpen(42) logs "42, null".
     */
    fun logOrderOpen(orderId: Any? = null, screen: Any? = null) = record("logOrderOpen", orderId, screen)

    /**
     * The same two slots as logOrderOpen under another event name.
     */
    fun logOrderAction(orderId: Any? = null, screen: Any? = null) = record("logOrderAction", orderId, screen)

    /**
     * sum sits in the middle: logPurchaseSum("cart", 120) logs "cart, 120, null".
     */
    fun logPurchaseSum(screen: Any? = null, sum: Any? = null, context: Any? = null) = record("logPurchaseSum", screen, sum, context)

    /**
     * logShowEvent, logViewEvent and logPopupEvent take the same screen, name and label slots;
     * only the event name tells them apart.
     */
    fun logShowEvent(screen: Any? = null, name: Any? = null, label: Any? = null) = record("logShowEvent", screen, name, label)

    fun logViewEvent(screen: Any? = null, name: Any? = null, label: Any? = null) = record("logViewEvent", screen, name, label)

    fun logOrderEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logOrderEvent", arg1, arg2, arg3)

    /**
     * sectionId first, then two unnamed slots.
     */
    fun logPopup(sectionId: Any? = null, arg1: Any? = null, arg2: Any? = null) = record("logPopup", sectionId, arg1, arg2)

    fun logPopupEvent(screen: Any? = null, name: Any? = null, label: Any? = null) = record("logPopupEvent", screen, name, label)

    fun logPremiumClick(arg1: Any? = null, arg2: Any? = null) = record("logPremiumClick", arg1, arg2)

    fun logPromotion(arg1: Any? = null, arg2: Any? = null) = record("logPromotion", arg1, arg2)

    fun logRaiseToFloorAction(arg1: Any? = null) = record("logRaiseToFloorAction", arg1)

    /**
     * Takes no values, while logRaiseToFloorAction takes one.
     */
    fun logRaiseToFloorOpened() = record("logRaiseToFloorOpened")

    /**
     * Bare event with no values.
     */
    fun logRegistration() = record("logRegistration")

    /**
     * Distinct from removeFromCart, trackRemoveFromCart and trackCartRemove, which are all
     * single-slot events too.
     */
    fun logRemoveFromCart(arg1: Any? = null) = record("logRemoveFromCart", arg1)

    fun logScreen(arg1: Any? = null, arg2: Any? = null) = record("logScreen", arg1, arg2)

    fun logSearch(arg1: Any? = null) = record("logSearch", arg1)

    fun logSearchEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logSearchEvent", arg1, arg2, arg3)

    fun logSection(arg1: Any? = null, arg2: Any? = null) = record("logSection", arg1, arg2)

    fun logSectionClick(arg1: Any? = null, arg2: Any? = null) = record("logSectionClick", arg1, arg2)

    fun logServiceSelected(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logServiceSelected", arg1, arg2, arg3)

    /**
     * Five slots; any left out are logged as null.
     */
    fun logSizeChosen(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null, arg5: Any? = null) = record("logSizeChosen", arg1, arg2, arg3, arg4, arg5)

    fun logTabCounter(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logTabCounter", arg1, arg2, arg3)

    /**
     * screenName, then status. The ticket events mix two-slot and three-slot shapes.
     */
    fun logTicketError(screenName: Any? = null, status: Any? = null) = record("logTicketError", screenName, status)

    /**
     * Written as screenName, events, source, in that order.
     */
    fun logTicketReceived(screenName: Any? = null, events: Any? = null, source: Any? = null) = record("logTicketReceived", screenName, events, source)

    fun logTicketRequest(arg1: Any? = null, arg2: Any? = null) = record("logTicketRequest", arg1, arg2)

    /**
     * status comes last here but second in logTicketError.
     */
    fun logTicketsError(screenName: Any? = null, events: Any? = null, status: Any? = null) = record("logTicketsError", screenName, events, status)

    fun logTicketsReceived(arg1: Any? = null, arg2: Any? = null) = record("logTicketsReceived", arg1, arg2)

    fun logTicketsRequest(arg1: Any? = null) = record("logTicketsRequest", arg1)

    fun logValidationError(arg1: Any? = null) = record("logValidationError", arg1)

    /**
     * Five named slots, from `from` to title. Passing by name keeps each value in its declared
     * place.
     */
    fun logViewItemList(from: Any? = null, block: Any? = null, list: Any? = null, layout: Any? = null, title: Any? = null) = record("logViewItemList", from, block, list, layout, title)

    /**
     * logViewItems("list", 40, 20) logs "list, 40, 20, null", with gridSize left out.
     */
    fun logViewItems(screen: Any? = null, totalItems: Any? = null, newItems: Any? = null, gridSize: Any? = null) = record("logViewItems", screen, totalItems, newItems, gridSize)

    fun logWidgetDisabled(arg1: Any? = null) = record("logWidgetDisabled", arg1)

    fun logWidgetEnabled(arg1: Any? = null) = record("logWidgetEnabled", arg1)

    fun logWishlistOffer(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("logWishlistOffer", arg1, arg2, arg3)

    /**
     * One slot, unlike trackRemoveFromWishlist's three.
     */
    fun logWishlistRemove(arg1: Any? = null) = record("logWishlistRemove", arg1)

    fun onActionClick(arg1: Any? = null, arg2: Any? = null) = record("onActionClick", arg1, arg2)

    /**
     * orderId first; the three other slots follow unnamed.
     */
    fun onButtonPressed(orderId: Any? = null, arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("onButtonPressed", orderId, arg1, arg2, arg3)

    fun onClickButtonWithEntity(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null, arg5: Any? = null) = record("onClickButtonWithEntity", arg1, arg2, arg3, arg4, arg5)

    /**
     * The same orderId-first shape as onButtonPressed, with one slot fewer.
     */
    fun onFormSubmission(orderId: Any? = null, arg1: Any? = null, arg2: Any? = null) = record("onFormSubmission", orderId, arg1, arg2)

    fun onMakeCreditApplicationCompleted(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("onMakeCreditApplicationCompleted", arg1, arg2, arg3)

    /**
     * rateDialogChangeRating, rateDialogPositiveRate and rateDialogRate each take two slots;
     * rateDialogShow takes one.
     */
    fun rateDialogChangeRating(arg1: Any? = null, arg2: Any? = null) = record("rateDialogChangeRating", arg1, arg2)

    fun rateDialogPositiveRate(arg1: Any? = null, arg2: Any? = null) = record("rateDialogPositiveRate", arg1, arg2)

    fun rateDialogRate(arg1: Any? = null, arg2: Any? = null) = record("rateDialogRate", arg1, arg2)

    fun rateDialogShow(arg1: Any? = null) = record("rateDialogShow", arg1)

    /**
     * Only logs; nothing is reloaded.
     */
    fun refresh() = record("refresh")

    fun removeFromCart(arg1: Any? = null) = record("removeFromCart", arg1)

    /**
     * offersIds first; a list of ids is written through its toString.
     */
    fun removeFromComparisons(offersIds: Any? = null, sectionId: Any? = null) = record("removeFromComparisons", offersIds, sectionId)

    fun reportPosition(arg1: Any? = null, arg2: Any? = null) = record("reportPosition", arg1, arg2)

    fun selectItem(arg1: Any? = null) = record("selectItem", arg1)

    fun sendAction(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("sendAction", arg1, arg2, arg3)

    fun sendAddServiceEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("sendAddServiceEvent", arg1, arg2, arg3)

    fun sendAddToCart(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("sendAddToCart", arg1, arg2, arg3)

    fun sendAddToWishlist(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("sendAddToWishlist", arg1, arg2, arg3)

    fun sendCategory(arg1: Any? = null, arg2: Any? = null) = record("sendCategory", arg1, arg2)

    fun sendCertificateError(arg1: Any? = null) = record("sendCertificateError", arg1)

    fun sendClick(arg1: Any? = null, arg2: Any? = null) = record("sendClick", arg1, arg2)

    /**
     * Slots are screen, type, additional, query; sendViewEvent has the same first three and no
     * query.
     */
    fun sendClickEvent(screen: Any? = null, type: Any? = null, additional: Any? = null, query: Any? = null) = record("sendClickEvent", screen, type, additional, query)

    /**
     * title comes before sectionId, the reverse of removeFromComparisons' ids-first order.
     */
    fun sendComparisonsClick(title: Any? = null, sectionId: Any? = null) = record("sendComparisonsClick", title, sectionId)

    fun sendCouponError(arg1: Any? = null, arg2: Any? = null) = record("sendCouponError", arg1, arg2)

    fun sendDeliveryChanged(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("sendDeliveryChanged", arg1, arg2, arg3)

    fun sendError(arg1: Any? = null, arg2: Any? = null) = record("sendError", arg1, arg2)

    /**
     * content and label, then two unnamed slots.
     */
    fun sendEvent(content: Any? = null, label: Any? = null, arg1: Any? = null, arg2: Any? = null) = record("sendEvent", content, label, arg1, arg2)

    fun sendFilterAdded(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("sendFilterAdded", arg1, arg2, arg3)

    fun sendFilterRemoved(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("sendFilterRemoved", arg1, arg2, arg3)

    fun sendGoToCart(arg1: Any? = null) = record("sendGoToCart", arg1)

    fun sendGoToWishlist(arg1: Any? = null) = record("sendGoToWishlist", arg1)

    fun sendListAction(arg1: Any? = null, arg2: Any? = null) = record("sendListAction", arg1, arg2)

    fun sendOfferClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("sendOfferClick", arg1, arg2, arg3)

    fun sendOffersImpression(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("sendOffersImpression", arg1, arg2, arg3, arg4)

    fun sendOpenCart(arg1: Any? = null) = record("sendOpenCart", arg1)

    fun sendOpenWishlist(arg1: Any? = null) = record("sendOpenWishlist", arg1)

    fun sendOpenWishlistOffers(arg1: Any? = null, arg2: Any? = null) = record("sendOpenWishlistOffers", arg1, arg2)

    fun sendOrderAction(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("sendOrderAction", arg1, arg2, arg3)

    fun sendPageEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("sendPageEvent", arg1, arg2, arg3)

    fun sendPaymentChanged(arg1: Any? = null, arg2: Any? = null) = record("sendPaymentChanged", arg1, arg2)

    fun sendPromoCodeClick(arg1: Any? = null, arg2: Any? = null) = record("sendPromoCodeClick", arg1, arg2)

    fun sendPromoSectionClick(arg1: Any? = null) = record("sendPromoSectionClick", arg1)

    /**
     * duration is written through its toString, with no unit added.
     */
    fun sendScan(duration: Any? = null) = record("sendScan", duration)

    /**
     * sendScanResult(120, "ok") logs "120, ok".
     */
    fun sendScanResult(duration: Any? = null, label: Any? = null) = record("sendScanResult", duration, label)

    fun sendScreen(arg1: Any? = null) = record("sendScreen", arg1)

    fun sendScreenEvent(arg1: Any? = null) = record("sendScreenEvent", arg1)

    fun sendValidationError(arg1: Any? = null) = record("sendValidationError", arg1)

    fun sendValidationErrors(arg1: Any? = null, arg2: Any? = null) = record("sendValidationErrors", arg1, arg2)

    fun sendViewEvent(screen: Any? = null, type: Any? = null, additional: Any? = null) = record("sendViewEvent", screen, type, additional)

    fun setItemCount(arg1: Any? = null) = record("setItemCount", arg1)

    fun setScreenName(arg1: Any? = null) = record("setScreenName", arg1)

    /**
     * The most generic event: four unnamed slots, all "null" when none are passed.
     */
    fun track(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("track", arg1, arg2, arg3, arg4)

    fun trackAction(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackAction", arg1, arg2, arg3, arg4)

    fun trackAddOfferToHistory(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackAddOfferToHistory", arg1, arg2, arg3, arg4)

    fun trackAddToCart(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackAddToCart", arg1, arg2, arg3, arg4)

    /**
     * trackAddToWishList and trackAddToWishlist differ only in case, so they log as two event
     * names.
     */
    fun trackAddToWishList(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackAddToWishList", arg1, arg2, arg3)

    fun trackAddToWishlist(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackAddToWishlist", arg1, arg2, arg3)

    fun trackAll(arg1: Any? = null, arg2: Any? = null) = record("trackAll", arg1, arg2)

    fun trackAttempt(arg1: Any? = null) = record("trackAttempt", arg1)

    fun trackBannerClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackBannerClick", arg1, arg2, arg3)

    fun trackBarcodeScanned(arg1: Any? = null, arg2: Any? = null) = record("trackBarcodeScanned", arg1, arg2)

    fun trackBarcodeScannerTime(arg1: Any? = null) = record("trackBarcodeScannerTime", arg1)

    fun trackBuyAll(arg1: Any? = null, arg2: Any? = null) = record("trackBuyAll", arg1, arg2)

    /**
     * Bare event with no values.
     */
    fun trackCancelFailed() = record("trackCancelFailed")

    fun trackCardInputError(arg1: Any? = null) = record("trackCardInputError", arg1)

    fun trackCart(arg1: Any? = null, arg2: Any? = null) = record("trackCart", arg1, arg2)

    fun trackCartAction(arg1: Any? = null) = record("trackCartAction", arg1)

    fun trackCartClick(arg1: Any? = null, arg2: Any? = null) = record("trackCartClick", arg1, arg2)

    fun trackCartRemove(arg1: Any? = null) = record("trackCartRemove", arg1)

    fun trackCategory(arg1: Any? = null, arg2: Any? = null) = record("trackCategory", arg1, arg2)

    fun trackChangeViewType(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackChangeViewType", arg1, arg2, arg3)

    fun trackCheckout(arg1: Any? = null) = record("trackCheckout", arg1)

    /**
     * value leads, then three unnamed slots.
     */
    fun trackCheckoutAction(value: Any? = null, arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackCheckoutAction", value, arg1, arg2, arg3)

    fun trackCheckoutClick(arg1: Any? = null, arg2: Any? = null) = record("trackCheckoutClick", arg1, arg2)

    fun trackCheckoutContent(arg1: Any? = null) = record("trackCheckoutContent", arg1)

    fun trackCheckoutContext(arg1: Any? = null) = record("trackCheckoutContext", arg1)

    fun trackCheckoutError(arg1: Any? = null) = record("trackCheckoutError", arg1)

    /**
     * Bare event, like trackCheckoutScreen.
     */
    fun trackCheckoutFinish() = record("trackCheckoutFinish")

    fun trackCheckoutProducts(arg1: Any? = null) = record("trackCheckoutProducts", arg1)

    fun trackCheckoutScreen() = record("trackCheckoutScreen")

    fun trackClearHistory(arg1: Any? = null, arg2: Any? = null) = record("trackClearHistory", arg1, arg2)

    fun trackClearRecent() = record("trackClearRecent")

    fun trackClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackClick", arg1, arg2, arg3, arg4)

    fun trackClickAction(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackClickAction", arg1, arg2, arg3, arg4)

    fun trackComparisonClick(arg1: Any? = null, arg2: Any? = null) = record("trackComparisonClick", arg1, arg2)

    fun trackConfirmOrders() = record("trackConfirmOrders")

    fun trackContent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackContent", arg1, arg2, arg3)

    fun trackContentEvent(arg1: Any? = null, arg2: Any? = null) = record("trackContentEvent", arg1, arg2)

    fun trackContextEvent(arg1: Any? = null) = record("trackContextEvent", arg1)

    fun trackCourierCall() = record("trackCourierCall")

    fun trackCreditBrokerSend(arg1: Any? = null, arg2: Any? = null) = record("trackCreditBrokerSend", arg1, arg2)

    fun trackDelete(arg1: Any? = null, arg2: Any? = null) = record("trackDelete", arg1, arg2)

    fun trackDeleteComparison(arg1: Any? = null, arg2: Any? = null) = record("trackDeleteComparison", arg1, arg2)

    fun trackDeliveryConfirmClick(arg1: Any? = null) = record("trackDeliveryConfirmClick", arg1)

    fun trackDeliveryConfirmError(arg1: Any? = null) = record("trackDeliveryConfirmError", arg1)

    fun trackDeliveryConfirmed(arg1: Any? = null) = record("trackDeliveryConfirmed", arg1)

    fun trackError(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackError", arg1, arg2, arg3)

    /**
     * label leads, then two unnamed slots; trackFailure and trackSuccess have the same shape.
     */
    fun trackEvent(label: Any? = null, arg1: Any? = null, arg2: Any? = null) = record("trackEvent", label, arg1, arg2)

    /**
     * Five slots; the name suggests a value, but the value has no slot of its own.
     */
    fun trackEventWithValue(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null, arg5: Any? = null) = record("trackEventWithValue", arg1, arg2, arg3, arg4, arg5)

    fun trackExternalLink(arg1: Any? = null) = record("trackExternalLink", arg1)

    fun trackFailure(label: Any? = null, arg1: Any? = null, arg2: Any? = null) = record("trackFailure", label, arg1, arg2)

    fun trackFeedback(arg1: Any? = null) = record("trackFeedback", arg1)

    fun trackFeedbackSent(arg1: Any? = null, arg2: Any? = null) = record("trackFeedbackSent", arg1, arg2)

    fun trackFilterAdded(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackFilterAdded", arg1, arg2, arg3)

    fun trackFilterRemoved(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackFilterRemoved", arg1, arg2, arg3)

    /**
     * orderId leads, then two unnamed slots; trackFormBrokerOpen has the same shape.
     */
    fun trackFormBroker(orderId: Any? = null, arg1: Any? = null, arg2: Any? = null) = record("trackFormBroker", orderId, arg1, arg2)

    fun trackFormBrokerClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackFormBrokerClick", arg1, arg2, arg3, arg4)

    fun trackFormBrokerOpen(orderId: Any? = null, arg1: Any? = null, arg2: Any? = null) = record("trackFormBrokerOpen", orderId, arg1, arg2)

    fun trackFormError(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackFormError", arg1, arg2, arg3)

    fun trackFormErrors(arg1: Any? = null) = record("trackFormErrors", arg1)

    fun trackGoToCart(arg1: Any? = null) = record("trackGoToCart", arg1)

    fun trackGoToWishlist(arg1: Any? = null) = record("trackGoToWishlist", arg1)

    fun trackGooglePay(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackGooglePay", arg1, arg2, arg3)

    fun trackHeaderClick(arg1: Any? = null, arg2: Any? = null) = record("trackHeaderClick", arg1, arg2)

    fun trackHelp(arg1: Any? = null, arg2: Any? = null) = record("trackHelp", arg1, arg2)

    fun trackInfoMenuClick(arg1: Any? = null) = record("trackInfoMenuClick", arg1)

    fun trackInit(arg1: Any? = null, arg2: Any? = null) = record("trackInit", arg1, arg2)

    fun trackLanguage(arg1: Any? = null, arg2: Any? = null) = record("trackLanguage", arg1, arg2)

    fun trackMethod(arg1: Any? = null) = record("trackMethod", arg1)

    fun trackMoreMenuClick(arg1: Any? = null, arg2: Any? = null) = record("trackMoreMenuClick", arg1, arg2)

    fun trackNotSupported(arg1: Any? = null) = record("trackNotSupported", arg1)

    fun trackOfferClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackOfferClick", arg1, arg2, arg3)

    fun trackOfferEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackOfferEvent", arg1, arg2, arg3, arg4)

    fun trackOfferList(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackOfferList", arg1, arg2, arg3, arg4)

    fun trackOfferOpen(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackOfferOpen", arg1, arg2, arg3)

    fun trackOffers(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackOffers", arg1, arg2, arg3, arg4)

    fun trackOffersListView(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackOffersListView", arg1, arg2, arg3, arg4)

    fun trackOffersShown(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackOffersShown", arg1, arg2, arg3, arg4)

    fun trackOpen(arg1: Any? = null, arg2: Any? = null) = record("trackOpen", arg1, arg2)

    fun trackOpenCart(arg1: Any? = null) = record("trackOpenCart", arg1)

    fun trackOpenWishList(arg1: Any? = null) = record("trackOpenWishList", arg1)

    fun trackOpened(arg1: Any? = null) = record("trackOpened", arg1)

    /**
     * Five slots, the widest of the order events.
     */
    fun trackOrderAction(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null, arg5: Any? = null) = record("trackOrderAction", arg1, arg2, arg3, arg4, arg5)

    fun trackOrderClick(arg1: Any? = null, arg2: Any? = null) = record("trackOrderClick", arg1, arg2)

    fun trackOrderContent(arg1: Any? = null) = record("trackOrderContent", arg1)

    fun trackOrderError(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackOrderError", arg1, arg2, arg3)

    fun trackOrderEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackOrderEvent", arg1, arg2, arg3, arg4)

    fun trackOrderScreen(arg1: Any? = null, arg2: Any? = null) = record("trackOrderScreen", arg1, arg2)

    fun trackOrdersView(arg1: Any? = null) = record("trackOrdersView", arg1)

    fun trackPageEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackPageEvent", arg1, arg2, arg3)

    fun trackPageLabel(arg1: Any? = null, arg2: Any? = null) = record("trackPageLabel", arg1, arg2)

    fun trackPageParameter(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackPageParameter", arg1, arg2, arg3)

    fun trackPageView(arg1: Any? = null, arg2: Any? = null) = record("trackPageView", arg1, arg2)

    fun trackParam(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackParam", arg1, arg2, arg3)

    fun trackPay(arg1: Any? = null, arg2: Any? = null) = record("trackPay", arg1, arg2)

    fun trackPaymentContent(arg1: Any? = null) = record("trackPaymentContent", arg1)

    fun trackPaymentError(arg1: Any? = null) = record("trackPaymentError", arg1)

    fun trackPaymentUnavailable(arg1: Any? = null, arg2: Any? = null) = record("trackPaymentUnavailable", arg1, arg2)

    fun trackPremiumClick(arg1: Any? = null) = record("trackPremiumClick", arg1)

    /**
     * Bare event with no values.
     */
    fun trackProlongFailed() = record("trackProlongFailed")

    fun trackPromoCodeClick(arg1: Any? = null, arg2: Any? = null) = record("trackPromoCodeClick", arg1, arg2)

    fun trackPromoCodeError(arg1: Any? = null, arg2: Any? = null) = record("trackPromoCodeError", arg1, arg2)

    fun trackPromotion(arg1: Any? = null, arg2: Any? = null) = record("trackPromotion", arg1, arg2)

    fun trackPromotionRegistration() = record("trackPromotionRegistration")

    fun trackPurchaseProducts(arg1: Any? = null) = record("trackPurchaseProducts", arg1)

    /**
     * Bare event, unlike the other queue events, which take two or three values.
     */
    fun trackQueueCancel() = record("trackQueueCancel")

    fun trackQueueClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackQueueClick", arg1, arg2, arg3)

    fun trackQueueError(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackQueueError", arg1, arg2, arg3)

    fun trackQueueErrors(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackQueueErrors", arg1, arg2, arg3)

    fun trackQueueOption(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackQueueOption", arg1, arg2, arg3)

    fun trackQueueSuccess(arg1: Any? = null, arg2: Any? = null) = record("trackQueueSuccess", arg1, arg2)

    fun trackQueueTicket(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackQueueTicket", arg1, arg2, arg3)

    fun trackReceipts(arg1: Any? = null) = record("trackReceipts", arg1)

    fun trackRemove(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackRemove", arg1, arg2, arg3)

    fun trackRemoveFromCart(arg1: Any? = null) = record("trackRemoveFromCart", arg1)

    fun trackRemoveFromRecent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackRemoveFromRecent", arg1, arg2, arg3)

    fun trackRemoveFromWishlist(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackRemoveFromWishlist", arg1, arg2, arg3)

    fun trackRepeat(arg1: Any? = null) = record("trackRepeat", arg1)

    fun trackRequest(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackRequest", arg1, arg2, arg3)

    fun trackRequestNow(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackRequestNow", arg1, arg2, arg3)

    /**
     * Bare event with no values.
     */
    fun trackResetFilter() = record("trackResetFilter")

    fun trackResultContent(arg1: Any? = null) = record("trackResultContent", arg1)

    fun trackSearchOfferIds(arg1: Any? = null) = record("trackSearchOfferIds", arg1)

    fun trackScreen(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackScreen", arg1, arg2, arg3)

    fun trackScreenAction(arg1: Any? = null, arg2: Any? = null) = record("trackScreenAction", arg1, arg2)

    fun trackScreenContent(arg1: Any? = null, arg2: Any? = null) = record("trackScreenContent", arg1, arg2)

    fun trackScreenFrom(arg1: Any? = null, arg2: Any? = null) = record("trackScreenFrom", arg1, arg2)

    fun trackScreenOpened(arg1: Any? = null, arg2: Any? = null) = record("trackScreenOpened", arg1, arg2)

    /**
     * One-value form. trackScreenView() with no argument resolves here and logs "null".
     */
    fun trackScreenView(arg1: Any? = null) = record("trackScreenView", arg1)

    /**
     * No defaults, so it is chosen only for two arguments. trackScreenView(a, null) logs "a, null"
     * under the same event name as the one-value form.
     */
    fun trackScreenView(arg1: Any?, arg2: Any?) = record("trackScreenView", arg1, arg2)

    fun trackPurchase(arg1: Any? = null) = record("trackPurchase", arg1)

    fun trackCounter(arg1: Any? = null, arg2: Any? = null) = record("trackCounter", arg1, arg2)

    fun trackOrderId(arg1: Any? = null, arg2: Any? = null) = record("trackOrderId", arg1, arg2)

    fun trackItemClick(arg1: Any? = null, arg2: Any? = null) = record("trackItemClick", arg1, arg2)

    fun trackSection(arg1: Any? = null) = record("trackSection", arg1)

    fun trackSectionClick(arg1: Any? = null, arg2: Any? = null) = record("trackSectionClick", arg1, arg2)

    fun trackSectionEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackSectionEvent", arg1, arg2, arg3)

    fun trackServiceOffer(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackServiceOffer", arg1, arg2, arg3)

    fun trackShare(arg1: Any? = null, arg2: Any? = null) = record("trackShare", arg1, arg2)

    fun trackShortcut(arg1: Any? = null) = record("trackShortcut", arg1)

    fun trackStep(arg1: Any? = null, arg2: Any? = null) = record("trackStep", arg1, arg2)

    /**
     * The same label-first shape as trackFailure.
     */
    fun trackSuccess(label: Any? = null, arg1: Any? = null, arg2: Any? = null) = record("trackSuccess", label, arg1, arg2)

    fun trackTabOpen(arg1: Any? = null, arg2: Any? = null) = record("trackTabOpen", arg1, arg2)

    fun trackTitle(arg1: Any? = null, arg2: Any? = null) = record("trackTitle", arg1, arg2)

    fun trackUiEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackUiEvent", arg1, arg2, arg3, arg4)

    fun trackValidationErrors(arg1: Any? = null, arg2: Any? = null) = record("trackValidationErrors", arg1, arg2)

    /**
     * Four unnamed slots.
     */
    fun trackValue(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = record("trackValue", arg1, arg2, arg3, arg4)

    fun trackVideoReviewClick(arg1: Any? = null, arg2: Any? = null) = record("trackVideoReviewClick", arg1, arg2)

    fun trackWarrantyDownloadError(arg1: Any? = null, arg2: Any? = null) = record("trackWarrantyDownloadError", arg1, arg2)

    fun trackWarrantyDownloadSuccess(arg1: Any? = null) = record("trackWarrantyDownloadSuccess", arg1)

    fun trackWidget(arg1: Any? = null, arg2: Any? = null) = record("trackWidget", arg1, arg2)

    fun trackWishlistAdd(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = record("trackWishlistAdd", arg1, arg2, arg3)

    fun trackWishlistAlready(arg1: Any? = null) = record("trackWishlistAlready", arg1)

    fun trackWishlistOpen(arg1: Any? = null) = record("trackWishlistOpen", arg1)

    fun trackWishlistRemove(arg1: Any? = null) = record("trackWishlistRemove", arg1)

    /**
     * viewOrder(42) logs "42, null".
     */
    fun viewOrder(arg1: Any? = null, arg2: Any? = null) = record("viewOrder", arg1, arg2)

    /**
     * Accessors for code that does not receive the injected instance.
     */
    companion object {
        // Created when the class is first initialised, separate from the instance Hilt builds. No
        // member holds state, so both write the same lines.
        private val shared = AnalyticsManager()

        // Kotlin reads AnalyticsManager.instance; from Java this is the companion's getInstance().
        val instance: AnalyticsManager
            get() = shared

        // The property above already compiles to getInstance(), so this function takes the JVM
        // name requireInstance to avoid a clash. Kotlin still calls it as getInstance().
        @JvmName("requireInstance")
        fun getInstance(): AnalyticsManager = shared

        // The fourth name for the same shared object.
        fun get(): AnalyticsManager = shared

        /** The same instance, under the call of the first app's catalogue screens. */
        fun instance(): AnalyticsManager = shared
    }
}
