/*
 * Gives screens one entry point per event: each method passes its own name and then its arguments,
 * in order, to AnalyticsManager.instance.record, and reads that instance anew on each call. The
 * object keeps no state of its own, so its methods may be called in any order. The accessor
 * properties, getInstance and the typealiases at the end all lead back to this one object, so a
 * screen reaching it by any of those names runs the same methods. Defaulted parameters fix how
 * many values an event sends: any argument a screen leaves out reaches record as null.
 */
package ua.com.eldera.shop.managers

/**
 * The first app's analytics calls, under the names its screens use (Analytics, EventTracker,
 * TrackingManager, …). Each call is one event handed to AnalyticsManager, named after the call, with
 * the values the screen passed.
 */
object AnalyticsTracker {

    /** This tracker, as screens reach it through Analytics.tracker, Analytics.AnalyticsTracker or CriteoManager.get. */
    val tracker: AnalyticsTracker
        get() = this

    /**
     * It has the same name as the type, so AnalyticsTracker.AnalyticsTracker, or
     * Analytics.AnalyticsTracker through the alias, still means this object, and chains of any
     * length end at the same methods.
     */
    val AnalyticsTracker: AnalyticsTracker
        get() = this

    /**
     * This is a property, not a function: Kotlin callers write CriteoManager.get with no
     * parentheses, and Java sees it as getGet() on INSTANCE.
     */
    val get: AnalyticsTracker
        get() = this

    /** This tracker, as the first app's section screen reaches it through NavigationManager.NavigationTracker. */
    val NavigationTracker: AnalyticsTracker
        get() = this

    @JvmStatic
    fun getInstance(): AnalyticsTracker = this

    /**
     * A call with no argument records ("addOffers", null), the same values as addOffers(null), so
     * record cannot tell the two calls apart.
     */
    fun addOffers(arg1: Any? = null) = AnalyticsManager.instance.record("addOffers", arg1)

    /**
     * Records an event named clearSession and does nothing else; no session or other state is
     * cleared in this object.
     */
    fun clearSession() = AnalyticsManager.instance.record("clearSession")

    /**
     * Together with the overload below, the argument count picks the call. logEvent(a) and
     * logEvent(a, b) resolve here and send (a, null) or (a, b), while logEvent(a, b, c) resolves
     * to the overload and sends three values. So one event name reaches record with either two or
     * three values.
     */
    fun logEvent(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("logEvent", arg1, arg2)

    /**
     * It has no defaults, so only calls with exactly three arguments resolve here.
     */
    fun logEvent(arg1: Any?, arg2: Any?, arg3: Any?) = AnalyticsManager.instance.record("logEvent", arg1, arg2, arg3)

    /**
     * Example: logView(screen) records ("logView", screen, null). Values pass through as Any? with
     * no check or conversion in this object.
     */
    fun logView(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("logView", arg1, arg2)

    fun logContent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("logContent", arg1, arg2, arg3)

    fun logAction(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("logAction", arg1, arg2, arg3)

    /**
     * The four-value events pass their arguments by position only. A screen that swaps two
     * arguments changes what record receives, since nothing here names or types them.
     */
    fun logOfferClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("logOfferClick", arg1, arg2, arg3, arg4)

    fun logOfferPurchase(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("logOfferPurchase", arg1, arg2, arg3, arg4)

    fun logOfferView(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("logOfferView", arg1, arg2, arg3, arg4)

    /**
     * Events with no parameters, such as the premium ones here, call record with the name alone,
     * so no values follow it, not even nulls.
     */
    fun logPremiumClose() = AnalyticsManager.instance.record("logPremiumClose")

    fun logPremiumOpen() = AnalyticsManager.instance.record("logPremiumOpen")

    fun logPremiumRules() = AnalyticsManager.instance.record("logPremiumRules")

    fun logPremiumThanks() = AnalyticsManager.instance.record("logPremiumThanks")

    fun logScreen(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("logScreen", arg1, arg2, arg3)

    /**
     * logScreen, logScreenLeave, logScreenOpen and logScreenView are separate events under
     * separate names, and nothing here links or orders them.
     */
    fun logScreenLeave(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("logScreenLeave", arg1, arg2)

    fun logScreenOpen(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("logScreenOpen", arg1, arg2)

    fun logScreenView(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("logScreenView", arg1, arg2)

    fun logWishlistView(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("logWishlistView", arg1, arg2)

    /**
     * It only records an event; no section is stored here.
     */
    fun saveSection(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("saveSection", arg1, arg2, arg3, arg4)

    fun sendAddToCart(arg1: Any? = null) = AnalyticsManager.instance.record("sendAddToCart", arg1)

    fun sendCartCheckoutEvent(arg1: Any? = null) = AnalyticsManager.instance.record("sendCartCheckoutEvent", arg1)

    fun sendClick(arg1: Any? = null) = AnalyticsManager.instance.record("sendClick", arg1)

    fun sendContentEvent(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("sendContentEvent", arg1, arg2)

    /**
     * sendEvent, trackEvent and logEvent are three separate event names. The first two send two
     * values on each call, while logEvent sends two or three.
     */
    fun sendEvent(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("sendEvent", arg1, arg2)

    fun sendFirstScreen(arg1: Any? = null) = AnalyticsManager.instance.record("sendFirstScreen", arg1)

    fun sendImpression(arg1: Any? = null) = AnalyticsManager.instance.record("sendImpression", arg1)

    fun sendItemEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("sendItemEvent", arg1, arg2, arg3)

    fun sendLabelEvent(arg1: Any? = null) = AnalyticsManager.instance.record("sendLabelEvent", arg1)

    fun sendOfferView(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("sendOfferView", arg1, arg2, arg3, arg4)

    fun sendOffersCountEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("sendOffersCountEvent", arg1, arg2, arg3)

    fun sendOpenEvent(arg1: Any? = null) = AnalyticsManager.instance.record("sendOpenEvent", arg1)

    fun sendPurchase(arg1: Any? = null) = AnalyticsManager.instance.record("sendPurchase", arg1)

    fun sendScreen(arg1: Any? = null) = AnalyticsManager.instance.record("sendScreen", arg1)

    fun sendScreenView(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("sendScreenView", arg1, arg2)

    fun sendShare(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("sendShare", arg1, arg2)

    fun sendSortSelected(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("sendSortSelected", arg1, arg2)

    fun sendViewContentEvent(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("sendViewContentEvent", arg1, arg2)

    /**
     * Records an event only. OffersManager.saveOffers is what keeps offers, and this call does not
     * reach it.
     */
    fun setOffers(arg1: Any? = null) = AnalyticsManager.instance.record("setOffers", arg1)

    /**
     * Records an event only; no current screen is set here for a later call to read back.
     */
    fun setScreen(arg1: Any? = null) = AnalyticsManager.instance.record("setScreen", arg1)

    fun trackAddOfferServiceToCart(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("trackAddOfferServiceToCart", arg1, arg2, arg3, arg4)

    fun trackAddSource(arg1: Any? = null) = AnalyticsManager.instance.record("trackAddSource", arg1)

    /**
     * trackAddToCart sends four values and sendAddToCart sends one, under different names, so a
     * screen that calls both records two events for one add.
     */
    fun trackAddToCart(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("trackAddToCart", arg1, arg2, arg3, arg4)

    fun trackAddToComparison(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("trackAddToComparison", arg1, arg2, arg3, arg4)

    fun trackAddToWishlist(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("trackAddToWishlist", arg1, arg2, arg3, arg4)

    fun trackAppUpdateShown(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackAppUpdateShown", arg1, arg2)

    fun trackAuthFromSmartLock() = AnalyticsManager.instance.record("trackAuthFromSmartLock")

    fun trackBannerClick(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackBannerClick", arg1, arg2)

    fun trackBarcodeGuideClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackBarcodeGuideClick", arg1, arg2, arg3)

    fun trackBarcodeGuideShown(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackBarcodeGuideShown", arg1, arg2, arg3)

    fun trackBigBannerClick(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackBigBannerClick", arg1, arg2)

    fun trackBigVersionClick(arg1: Any? = null) = AnalyticsManager.instance.record("trackBigVersionClick", arg1)

    fun trackBuyAllClick(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackBuyAllClick", arg1, arg2)

    fun trackCartAddFailed(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackCartAddFailed", arg1, arg2)

    fun trackCatalogOpen(arg1: Any? = null) = AnalyticsManager.instance.record("trackCatalogOpen", arg1)

    /**
     * trackCheckout sends three values and sendCartCheckoutEvent sends one; they reach record as
     * separate events.
     */
    fun trackCheckout(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackCheckout", arg1, arg2, arg3)

    fun trackCityChooseClick() = AnalyticsManager.instance.record("trackCityChooseClick")

    fun trackClick(arg1: Any? = null) = AnalyticsManager.instance.record("trackClick", arg1)

    fun trackCommentComplaint(arg1: Any? = null) = AnalyticsManager.instance.record("trackCommentComplaint", arg1)

    fun trackCountryChooser(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackCountryChooser", arg1, arg2)

    fun trackDismiss() = AnalyticsManager.instance.record("trackDismiss")

    /**
     * A Throwable passed here goes to record as a plain value; nothing in this object sends it to
     * Crashlytics. CrashManager.logError and ErrorReporter.log are the calls that do.
     */
    fun trackError(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackError", arg1, arg2, arg3)

    fun trackEvent(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackEvent", arg1, arg2)

    fun trackFeedbackOpen(arg1: Any? = null) = AnalyticsManager.instance.record("trackFeedbackOpen", arg1)

    fun trackFormErrors(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackFormErrors", arg1, arg2, arg3)

    fun trackGooglePayCancel(arg1: Any? = null) = AnalyticsManager.instance.record("trackGooglePayCancel", arg1)

    /**
     * It sends three values like trackError but under its own name, so the two kinds of error stay
     * separate events.
     */
    fun trackGooglePayError(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackGooglePayError", arg1, arg2, arg3)

    fun trackListing(arg1: Any? = null) = AnalyticsManager.instance.record("trackListing", arg1)

    fun trackLocation(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackLocation", arg1, arg2)

    fun trackOfferClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("trackOfferClick", arg1, arg2, arg3, arg4)

    fun trackOfferDelete(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackOfferDelete", arg1, arg2, arg3)

    fun trackOfferOpened(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("trackOfferOpened", arg1, arg2, arg3, arg4)

    fun trackOfferShown(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("trackOfferShown", arg1, arg2, arg3, arg4)

    /**
     * trackOfferView, logOfferView and sendOfferView each take four values but record under three
     * different names, so the method a screen picks decides the event name.
     */
    fun trackOfferView(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("trackOfferView", arg1, arg2, arg3, arg4)

    fun trackOffers(arg1: Any? = null) = AnalyticsManager.instance.record("trackOffers", arg1)

    fun trackOpenScreen(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackOpenScreen", arg1, arg2)

    fun trackOrderAction(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackOrderAction", arg1, arg2, arg3)

    fun trackOrderEvent(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackOrderEvent", arg1, arg2, arg3)

    fun trackOrderMessage(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackOrderMessage", arg1, arg2, arg3)

    fun trackOrderView(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackOrderView", arg1, arg2)

    fun trackPageLanguage(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackPageLanguage", arg1, arg2)

    fun trackPageView(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackPageView", arg1, arg2)

    fun trackPayment(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackPayment", arg1, arg2)

    fun trackPremiumOpen(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackPremiumOpen", arg1, arg2)

    /**
     * trackPremiumOpen and trackPremiumOpened take two values each and logPremiumOpen takes none;
     * all three record under different names.
     */
    fun trackPremiumOpened(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackPremiumOpened", arg1, arg2)

    fun trackProducerOpened(arg1: Any? = null) = AnalyticsManager.instance.record("trackProducerOpened", arg1)

    fun trackProducerPage(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackProducerPage", arg1, arg2)

    fun trackPromoShown() = AnalyticsManager.instance.record("trackPromoShown")

    fun trackPushEvent(arg1: Any? = null) = AnalyticsManager.instance.record("trackPushEvent", arg1)

    fun trackRecentAllClick() = AnalyticsManager.instance.record("trackRecentAllClick")

    fun trackRemoveAttachment(arg1: Any? = null) = AnalyticsManager.instance.record("trackRemoveAttachment", arg1)

    fun trackRemoveFromCart(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackRemoveFromCart", arg1, arg2)

    fun trackRemoveFromWishlist(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackRemoveFromWishlist", arg1, arg2)

    fun trackScreen(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackScreen", arg1, arg2, arg3)

    fun trackScreenClick(arg1: Any? = null) = AnalyticsManager.instance.record("trackScreenClick", arg1)

    /**
     * trackScreenOpen, trackScreenOpened, trackScreenResume and trackScreenStart each send one
     * value, so a screen that calls several of them records each as its own event.
     */
    fun trackScreenOpen(arg1: Any? = null) = AnalyticsManager.instance.record("trackScreenOpen", arg1)

    fun trackScreenOpened(arg1: Any? = null) = AnalyticsManager.instance.record("trackScreenOpened", arg1)

    fun trackScreenResume(arg1: Any? = null) = AnalyticsManager.instance.record("trackScreenResume", arg1)

    fun trackScreenStart(arg1: Any? = null) = AnalyticsManager.instance.record("trackScreenStart", arg1)

    fun trackSearchOpen(arg1: Any? = null) = AnalyticsManager.instance.record("trackSearchOpen", arg1)

    fun trackSectionClick(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null) = AnalyticsManager.instance.record("trackSectionClick", arg1, arg2, arg3)

    fun trackSectionSelected(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackSectionSelected", arg1, arg2)

    fun trackSeller(arg1: Any? = null) = AnalyticsManager.instance.record("trackSeller", arg1)

    fun trackSimilarEvent(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackSimilarEvent", arg1, arg2)

    fun trackSortSelected(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackSortSelected", arg1, arg2)

    fun trackTitle(arg1: Any? = null) = AnalyticsManager.instance.record("trackTitle", arg1)

    fun trackWidgetClick(arg1: Any? = null, arg2: Any? = null) = AnalyticsManager.instance.record("trackWidgetClick", arg1, arg2)

    fun trackWishlistAdd(arg1: Any? = null, arg2: Any? = null, arg3: Any? = null, arg4: Any? = null) = AnalyticsManager.instance.record("trackWishlistAdd", arg1, arg2, arg3, arg4)

    fun trackWishlistRemoved(arg1: Any? = null) = AnalyticsManager.instance.record("trackWishlistRemoved", arg1)

    fun trackWishlistView(arg1: Any? = null) = AnalyticsManager.instance.record("trackWishlistView", arg1)
}

/** The same tracker under the other names the screens use. */
typealias Analytics = AnalyticsTracker

/**
 * EventTracker and the aliases below add no type, instance or state; a call through any of them
 * runs on the same object as AnalyticsTracker.
 */
typealias EventTracker = AnalyticsTracker

typealias EventManager = AnalyticsTracker

typealias EventsManager = AnalyticsTracker

typealias TrackingManager = AnalyticsTracker

typealias GaManager = AnalyticsTracker

/**
 * Combined with the NavigationTracker property, NavigationManager.NavigationTracker also resolves
 * to this same object.
 */
typealias NavigationManager = AnalyticsTracker

/**
 * Whatever the name suggests, calls through CriteoManager reach only
 * AnalyticsManager.instance.record, like the other aliases.
 */
typealias CriteoManager = AnalyticsTracker
