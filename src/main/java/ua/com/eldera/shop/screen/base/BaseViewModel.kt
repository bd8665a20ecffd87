/*
 * A base Android ViewModel that publishes UI signals through EventLiveData streams and tracks
 * ongoing loads by string key. Each stream pairs a mutable source with a read-only LiveData view
 * for observers; some sources are public or protected, so subclasses or outside code can post to
 * them directly. The generic events stream carries Event subtypes, while links, filters and offers
 * have their own streams. showLoading and hideLoading must be called in pairs with the same key,
 * because the loading indicator returns to NONE only once every started key has been stopped.
 */
package ua.com.eldera.shop.screen.base

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ua.com.eldera.shop.api.model.AdvertisedInfo
import ua.com.eldera.shop.api.response.result.CatalogOffersResult
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.utils.EventLiveData
import ua.com.eldera.shop.util.ext.notContains

abstract class BaseViewModel : ViewModel() {

    /**
     * Holds only the type from the most recent showLoading call, not one value per key. For
     * example, after showLoading(BLOCKING, "a"), showLoading(LIST, "b") and hideLoading("a"), "b"
     * is still in the set, so the value stays LIST.
     */
    val loading = MutableLiveData(LoadingType.NONE)

    val _openOffer = EventLiveData<OpenOffer>()
    val openOffer: LiveData<OpenOffer> = _openOffer

    private val _title = EventLiveData<String>()
    val title: LiveData<String> = _title

    val _close = EventLiveData<Unit>()
    val close: LiveData<Unit> = _close

    private val _auth = EventLiveData<Unit>()
    val auth: LiveData<Unit> = _auth

    private val _reload = EventLiveData<Unit>()
    val reload: LiveData<Unit> = _reload

    private val _retry = EventLiveData<Unit>()
    val retry: LiveData<Unit> = _retry

    private val _counter = EventLiveData<Int>()
    val counter: LiveData<Int> = _counter

    private val _text = EventLiveData<String>()
    val text: LiveData<String> = _text

    private val _finish = EventLiveData<Unit>()
    val finish: LiveData<Unit> = _finish

    private val _link = EventLiveData<ShowLink>()
    val link: LiveData<ShowLink> = _link

    val _filters = EventLiveData<ShowFilters>()
    val filters: LiveData<ShowFilters> = _filters

    protected val _events = EventLiveData<Event>()
    val events: LiveData<Event> = _events

    /**
     * Keys of the loads still running. Because this is a set, starting the same key twice still
     * needs only one stop to clear it.
     */
    private val loadingSet = hashSetOf<String>()

    enum class LoadingType { BLOCKING, NON_BLOCKING, LIST, NONE }

    enum class ErrorType { BAD_CONNECTION, BAD_REQUEST, EMPTY, NONE }

    fun openLink(position: Int, link: String) {
        _link.setValue(ShowLink(position, link))
    }

    open fun requestAuth() {
        _auth.call()
    }

    fun requestRetry() {
        _retry.call()
    }

    fun requestReload() {
        _reload.call()
    }

    fun requestFinish() {
        _finish.call()
    }

    open fun showLoading(type: LoadingType, key: String = ACTION_LOAD) {
        startLoading(key)
        loading.setValue(type)
    }

    fun showCounter(count: Int) {
        _counter.setValue(count)
    }

    fun showText(text: String) {
        _text.setValue(text)
    }

    fun showTitle(title: String) {
        _title.setValue(title)
    }

    /**
     * True while any key from any caller remains, not just ACTION_LOAD.
     */
    fun isLoading(): Boolean = loadingSet.isNotEmpty()

    fun reload() {
        _events.setValue(Reload())
    }

    /**
     * Removes only this key. If other keys are still loading, the indicator keeps its current
     * type.
     */
    open fun hideLoading(key: String = ACTION_LOAD) {
        stopLoading(key)
        if (isLoading().not()) {
            loading.setValue(LoadingType.NONE)
        }
    }

    fun isKeyLoading(key: String) = loadingSet.contains(key)

    /**
     * Unlike hideLoading, this never updates the loading value, so the indicator can stay visible
     * even after the set becomes empty.
     */
    fun stopLoading(key: String) {
        loadingSet.remove(key)
    }

    fun startLoading(key: String) {
        loadingSet.add(key)
    }

    // Adds the key only if it is not loading yet
    fun tryStartLoading(key: String): Boolean = loadingSet.notContains(key)
            .also { if (it) loadingSet.add(key) }

    open fun reset() {}

    interface Event

    /**
     * Has the same fields as OpenOffer, but it is sent through the events stream instead of
     * openOffer.
     */
    data class ShowOffer(
        val offer: Offer,
        val photoSize: CatalogOffersResult.PhotoSize = CatalogOffersResult.PhotoSize.DEFAULT,
        val imagePosition: Int = 0,
    ) : Event

    data class ShowOfferById(val offerId: Int) : Event

    data class ShowAuth(val login: String = "") : Event

    class Empty : Event

    data class OpenContent(
        val content: Content,
        val title: String = "",
        val closeCurrent: Boolean = false,
    ) : Event

    class Dismiss : Event

    class Retry : Event

    class ShowMessage(val message: String) : Event

    data class ShowMessageRes(@StringRes val messageRes: Int) : Event

    class ShowCode(val code: Int) : Event

    data class ShowWeb(
        @StringRes val titleRes: Int? = null,
        val title: String? = null,
        val html: String? = null,
        val url: String? = null,
    ) : Event

    class Finish : Event

    class Restart : Event

    class Reload : Event

    class Close : Event

    data class ShowUrl(val url: String) : Event

    data class ShowAdvertisedInfoDialog(val advertisedInfo: AdvertisedInfo) : Event

    /**
     * Not an Event; it is delivered only through the link stream via openLink.
     */
    class ShowLink(val position: Int, val href: String)

    /**
     * Not an Event either; it is posted directly to the public _filters source.
     */
    class ShowFilters(
        val categoryId: Int,
        val title: String? = null,
        val filters: Map<String, ArrayList<String>>? = null,
        val content: Content? = null,
    )

    data class OpenOffer(val offer: Offer, val photoSize: CatalogOffersResult.PhotoSize = CatalogOffersResult.PhotoSize.DEFAULT, val imagePosition: Int = 0)

    companion object {
        /**
         * Default key for showLoading and hideLoading, so unkeyed calls all share one slot in the
         * set.
         */
        const val ACTION_LOAD = "LOAD_DATA"
    }
}
