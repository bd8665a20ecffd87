/*
 * Keeps the user's product comparisons, which are offer ids grouped by section, and publishes them
 * as a StateFlow. Public methods either read the in-memory lists directly or emit an Operation. A
 * single collector started in init runs each Operation through doOperation on the default
 * dispatcher, one after another in emission order. With a refresh token, changes go to
 * ApiRepository and the server's records replace the local list; without one, they are kept
 * through PreferencesManager. The comparisons, offerIds and offers fields are shared: add and
 * removeOffer change them at once, on the caller's thread, before the queued operation runs.
 */
package ua.com.eldera.shop.repository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult.ConnectionError
import ua.com.eldera.shop.api.ApiResult.Failure
import ua.com.eldera.shop.api.ApiResult.Success
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.SessionData.ComparisonSection
import ua.com.eldera.shop.repository.AppEvents.AppEvent
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.ui.comparison.ComparisonSort
import ua.com.eldera.shop.ui.comparison.OffersOrderComparator
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.notContains

class ComparisonsRepository(
    private val preferencesManager: PreferencesManager,
    private val apiRepository: ApiRepository,
    private val sessionManager: SessionManager,
    private val appEvents: AppEvents,
    private val userManager: UserManager,
    private val defaultDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope,
) {
    companion object {
        /**
         * Set in init to the most recently built repository. Reading it before any repository
         * exists throws, because it is lateinit.
         */
        @Volatile
        lateinit var instance: ComparisonsRepository
    }

    /**
     * Snapshot for the UI. count is the number of distinct offer ids across all sections, and
     * offers holds only the details fetched by Load. errorType is reset only by Load, Add and
     * Sync.
     */
    data class ComparisonsState(
        var loading: Boolean = false,
        val comparisons: List<ComparisonSection> = emptyList(),
        val offers: List<Offer> = emptyList(),
        var count: Int = 0,
        var errorType: ErrorType = ErrorType.NONE,
    )

    private val stateFlow = MutableStateFlow(ComparisonsState())
    val state: StateFlow<ComparisonsState> = stateFlow.asStateFlow()

    /**
     * Each public command becomes one of these and is queued on operations.
     */
    sealed class Operation {
        object Load : Operation()
        data class Add(val sectionId: Int, val offerId: Int) : Operation()
        data class Delete(val sectionId: Int, val offerId: Int) : Operation()
        object Clear : Operation()
        data class Sync(val comparisons: List<ComparisonSection>) : Operation()
    }

    /**
     * Replaced wholesale by server records, yet sections are also edited in place through their
     * offerIds property.
     */
    private var comparisons = emptyList<ComparisonSection>()
    /**
     * Derived from comparisons and rebuilt after each change. It backs count and isInComparison.
     */
    private var offerIds = HashSet<Int>()
    /**
     * Offer details cached by Load and trimmed to the ids that are still compared.
     */
    private var offers = emptyList<Offer>()

    /**
     * Has no replay or buffer, so emit suspends until the collector takes the value. For this
     * reason, public methods emit from a launched coroutine.
     */
    private val operations: MutableSharedFlow<Operation> = MutableSharedFlow()

    init {
        // flowOn moves doOperation onto defaultDispatcher, and onEach handles one operation at a
        // time.
        operations.onEach { doOperation(it) }.flowOn(defaultDispatcher).launchAndCollect(applicationScope) {}
        instance = this

        // A logged-in user starts empty until Load or Sync fills the list from the server, while a
        // guest gets the stored list back.
        if (!userManager.isLogged()) comparisons = preferencesManager.restoreComparisons()
        offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
        stateFlow.update { it.copy(comparisons = comparisons, count = offerIds.size) }
    }

    private suspend fun doOperation(operation: Operation) {
        Logger.debug(">> >> >> OPERATION [${Thread.currentThread().name}]: $operation")

        when (operation) {
            is Operation.Add -> {
                // By this point add() has already put the offer into comparisons. The server path
                // confirms or rolls that back, and the guest path only recomputes and persists.
                if (sessionManager.hasRefreshToken()) {
                    stateFlow.update { it.copy(loading = true, errorType = ErrorType.NONE) }

                    when (val result = apiRepository.addComparisons(operation.offerId)) {
                        is Success -> {
                            comparisons = result.data.records
                            offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
                            // Drops cached details for offers that the server no longer lists.
                            offers = offers.filter { offerIds.contains(it.id) }

                            stateFlow.update { it.copy(loading = false, comparisons = comparisons, count = offerIds.size) }
                            appEvents.sendEvent(AppEvent.ShowMessageRes(R.string.message_added_to_comparisons))
                        }

                        is Failure -> {
                            // Rolls back the early insert made by add(). Only the first section
                            // holding the offer is changed, and it is dropped if left empty.
                            removeOfferFromSections(operation.offerId)

                            stateFlow.update { it.copy(loading = false, comparisons = comparisons, count = offerIds.size) }
                            // A failure with an empty message falls back to the generic error
                            // text.
                            if (result.errorMessage.isEmpty()) appEvents.sendEvent(AppEvent.ShowMessageRes(R.string.common_error))
                            else appEvents.sendEvent(AppEvent.ShowMessage(result.errorMessage))
                        }

                        is ConnectionError -> {
                            removeOfferFromSections(operation.offerId)

                            stateFlow.update { it.copy(loading = false, comparisons = comparisons, count = offerIds.size) }
                            appEvents.sendEvent(AppEvent.ShowMessageRes(R.string.message_connection_error))
                        }
                    }
                } else {
                    appEvents.sendEvent(AppEvent.ShowMessageRes(R.string.message_added_to_comparisons))

                    // The section was already changed by add(), so only the derived set, the state
                    // and the stored copy need refreshing.
                    offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
                    stateFlow.update { it.copy(loading = false, comparisons = comparisons, count = offerIds.size) }
                    preferencesManager.storeComparisons(comparisons)
                }
            }

            is Operation.Load -> {
                // Errors are cleared first so that the check below sees only this run's outcome. A
                // guest never sets one before that check.
                stateFlow.update { it.copy(loading = true, errorType = ErrorType.NONE) }
                if (sessionManager.hasRefreshToken()) {
                    when (val result = apiRepository.userComparisons()) {
                        is Success -> {
                            comparisons = result.data.records
                            offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
                        }
                        is Failure -> stateFlow.update { it.copy(loading = false, errorType = ErrorType.BAD_REQUEST) }
                        is ConnectionError -> stateFlow.update { it.copy(loading = false, errorType = ErrorType.BAD_CONNECTION) }
                    }
                } else {
                    comparisons = preferencesManager.restoreComparisons()
                    offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
                }
                // On a server error the old comparisons stay in place, and no offer details are
                // requested.
                if (stateFlow.value.errorType != ErrorType.NONE) return

                // Takes the first 10 ids of each section and skips those already cached. For
                // example, if 3 of a section's first 10 ids are cached, 7 are requested.
                val offersIdsToLoad = comparisons.flatMap { it.offerIds.take(10) }.filter { id -> offers.none { it.id == id } }
                Logger.debug(">> >> >> offersIdsToLoad: $offersIdsToLoad")
                if (offersIdsToLoad.isNotEmpty()) {
                    when (val result = apiRepository.getOffersInfo(offersIdsToLoad)) {
                        is Success -> {
                            // The section filter below runs only when details were fetched. If
                            // nothing needed loading, every section is kept.
                            offers += result.data.records
                            // Заполнение названий секций и удаление секций без загруженных товаров
                            comparisons.filter { it.title.isEmpty() }.forEach { section ->
                                val offer = offers.firstOrNull { section.sectionId == it.sectionId }
                                section.title = offer?.sectionTitle ?: ""
                            }
                            // Keeps a section only if at least one of its ids now has loaded
                            // details.
                            comparisons = comparisons.filter { section ->
                                section.offerIds.any { id -> offers.any { it.id == id } }
                            }
                        }
                        is Failure -> stateFlow.update { it.copy(loading = false, errorType = ErrorType.BAD_REQUEST) }
                        is ConnectionError -> stateFlow.update { it.copy(loading = false, errorType = ErrorType.BAD_CONNECTION) }
                    }
                }
                // Runs after a failed detail request too. That publishes the current lists with
                // loading cleared and the error kept.
                offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
                stateFlow.update { it.copy(loading = false, comparisons = comparisons, offers = offers, count = offerIds.size) }

                // Guests persist the filtered list, so sections dropped above are gone from
                // storage as well.
                if (!sessionManager.hasRefreshToken()) preferencesManager.storeComparisons(comparisons)
            }

            is Operation.Clear -> {
                // Resets memory only. Neither the server nor the stored guest list is changed.
                comparisons = emptyList()
                offerIds = HashSet()
                offers = emptyList()

                stateFlow.update { it.copy(loading = false, comparisons = comparisons, count = offerIds.size) }
            }

            is Operation.Delete -> {
                // This local list shadows the field, which is why the field is written as
                // this.offerIds below. sectionId takes priority: Delete(5, 0) with section 5
                // holding [7, 8] sends [7, 8], and Delete(0, 7) sends [7].
                val offerIds = when {
                    operation.sectionId > 0 -> comparisons.firstOrNull { it.sectionId == operation.sectionId }?.offerIds
                    operation.offerId > 0 -> listOf(operation.offerId)
                    else -> null
                } ?: emptyList()
                // An unknown section or two zero ids ends the operation without touching loading.
                if (offerIds.isEmpty()) return

                if (sessionManager.hasRefreshToken()) {
                    stateFlow.update { it.copy(loading = true) }

                    // On failure or a connection error, only loading is cleared and a message is
                    // shown. The local lists stay as they were.
                    when (val result = apiRepository.deleteComparisonOffers(offerIds)) {
                        is Success -> {
                            comparisons = result.data.records
                            this.offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
                            offers = offers.filter { this.offerIds.contains(it.id) }

                            stateFlow.update { it.copy(loading = false, comparisons = comparisons, count = this.offerIds.size) }
                        }
                        is Failure -> {
                            stateFlow.update { it.copy(loading = false) }
                            appEvents.sendEvent(AppEvent.ShowMessageRes(R.string.common_error))
                        }
                        is ConnectionError -> {
                            stateFlow.update { it.copy(loading = false) }
                            appEvents.sendEvent(AppEvent.ShowMessageRes(R.string.message_connection_error))
                        }
                    }

                } else {
                    // Guest path: removes the ids from each section in place, drops sections left
                    // empty, then persists the result.
                    comparisons.forEach {
                        it.offerIds = it.offerIds.filter { id -> offerIds.notContains(id) }
                    }
                    comparisons = comparisons.filter { it.offerIds.isNotEmpty() }
                    this.offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
                    offers = offers.filter { this.offerIds.contains(it.id) }

                    stateFlow.update { it.copy(loading = false, comparisons = comparisons, count = this.offerIds.size) }
                    preferencesManager.storeComparisons(comparisons)
                }
            }

            is Operation.Sync -> {
                stateFlow.update { it.copy(loading = true, errorType = ErrorType.NONE) }
                // Only a logged-in session takes part in a sync.
                if (!sessionManager.hasRefreshToken()) return

                // Local offers missing on the server are sent there afterwards
                val syncedOfferIds = operation.comparisons.flatMap { it.offerIds }.toHashSet()
                // For example, local {1, 2, 3} against a server set of {2} queues 1 and 3.
                val offersIdsToAdd = offerIds.filter { syncedOfferIds.notContains(it) }
                comparisons = operation.comparisons
                offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
                stateFlow.update { it.copy(loading = false, comparisons = comparisons, count = offerIds.size) }
                // The server now owns the list, so the stored guest copy is emptied.
                preferencesManager.storeComparisons(emptyList())

                Logger.debug(">> >> >> offersIdsToAdd: $offersIdsToAdd")
                if (offersIdsToAdd.isEmpty()) return
                stateFlow.update { it.copy(loading = true, errorType = ErrorType.NONE) }

                // Sends one request per offer. Each success replaces comparisons with the returned
                // records, so the last success wins, and failures are skipped without a message.
                for (offerId in offersIdsToAdd) {
                    val result = apiRepository.addComparisons(offerId)
                    if (result is Success) comparisons = result.data.records
                }
                offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
                offers = offers.filter { offerIds.contains(it.id) }

                stateFlow.update { it.copy(loading = false, comparisons = comparisons, count = offerIds.size) }
            }
        }
    }

    /**
     * Changes only comparisons and offerIds. The caller publishes the state, and offers is left as
     * it is.
     */
    private fun removeOfferFromSections(offerId: Int) {
        comparisons.firstOrNull { it.offerIds.contains(offerId) }?.let {
            it.offerIds = it.offerIds.filter { id -> id != offerId }
        }
        comparisons = comparisons.filter { it.offerIds.isNotEmpty() }
        offerIds = comparisons.flatMap { it.offerIds }.toHashSet()
    }

    /**
     * Inserts the offer locally before the server is asked. offerIds is replaced by a copy that
     * holds the new id instead of being mutated. The section limit is not checked here.
     */
    fun add(sectionId: Int, offerId: Int) {
        offerIds = HashSet(offerIds).apply { add(offerId) }
        val section = comparisons.firstOrNull { it.sectionId == sectionId }
        // A new section starts with an empty title, which Load later fills from a loaded offer.
        if (section == null) comparisons += ComparisonSection(sectionId, "", listOf(offerId))
        else {
            section.offerIds += offerId
        }
        applicationScope.launch { operations.emit(Operation.Add(sectionId, offerId)) }
    }

    /**
     * True when the offer is absent and the section has fewer than 10 offers. A missing section
     * counts as empty, so it gives true. With 9 offers the result is true, and with 10 it is
     * false.
     */
    fun canAdd(sectionId: Int, offerId: Int): Boolean {
        val sectionOfferIds = comparisons.firstOrNull { it.sectionId == sectionId }?.offerIds ?: emptyList()
        return sectionOfferIds.notContains(offerId) && sectionOfferIds.size < 10
    }

    /**
     * Needs at least two offers, so the last offer of a section is never deletable through this
     * check. A missing section gives false.
     */
    fun canDelete(sectionId: Int, offerId: Int): Boolean {
        val offerIds = comparisons.firstOrNull { it.sectionId == sectionId }?.offerIds ?: emptyList()
        return offerIds.contains(offerId) && offerIds.size >= 2
    }

    fun clear() {
        applicationScope.launch { operations.emit(Operation.Clear) }
    }

    /** The section's comparison holds the offer. */
    fun containsOffer(sectionId: Int, offerId: Int) =
        comparisons.firstOrNull { it.sectionId == sectionId }?.offerIds?.contains(offerId) == true

    /** The section holds its 10 offers already, and not this one. */
    fun isSectionFull(sectionId: Int, offerId: Int): Boolean {
        // A missing section counts as empty, so the result is false.
        val sectionOfferIds = comparisons.firstOrNull { it.sectionId == sectionId }?.offerIds ?: emptyList()
        return sectionOfferIds.notContains(offerId) && sectionOfferIds.size >= 10
    }

    /**
     * Takes the offer out of the local lists at once, as add puts it in, and deletes that one offer
     * (a Delete with a section id would drop the whole section).
     */
    fun removeOffer(sectionId: Int, offerId: Int) {
        // Mutates the shared set in place, unlike add, which swaps in a copy.
        offerIds.remove(offerId)
        // A section emptied here stays in comparisons until the Delete result or the guest filter
        // drops it.
        comparisons.firstOrNull { it.sectionId == sectionId }?.let { it.offerIds -= offerId }
        delete(offerId = offerId)
    }


    /**
     * Both ids default to zero, so a caller passes only the one it means.
     */
    fun delete(sectionId: Int = 0, offerId: Int = 0) {
        applicationScope.launch { operations.emit(Operation.Delete(sectionId, offerId)) }
    }

    /**
     * Returns the live section object, whose offerIds later operations may reassign.
     */
    fun getSection(sectionId: Int) = comparisons.firstOrNull { it.sectionId == sectionId }

    /**
     * Reads the shared set directly, so it already reflects add and removeOffer before their
     * operations run.
     */
    fun isInComparison(offerId: Int) = offerIds.contains(offerId)

    fun load() {
        applicationScope.launch { operations.emit(Operation.Load) }
    }

    /**
     * Uses only the given list, not repository state. ADDITION, and ties in every other sort, are
     * ordered by OffersOrderComparator built from the incoming list's id order.
     */
    fun sortOffers(offers: List<Offer>, sort: ComparisonSort): List<Offer> {
        val offerIds = offers.map { it.id }
        return when (sort) {
            ComparisonSort.ADDITION -> offers.sortedWith(OffersOrderComparator(offerIds))
            ComparisonSort.CHEAP_FIRST -> offers.sortedWith(compareBy<Offer> { it.price }.then(OffersOrderComparator(offerIds)))
            ComparisonSort.EXPENSIVE_FIRST -> offers.sortedWith(compareByDescending<Offer> { it.price }.then(OffersOrderComparator(offerIds)))
            ComparisonSort.COMMENTS -> offers.sortedWith(compareByDescending<Offer> { it.commentsCount }.then(OffersOrderComparator(offerIds)))
        }
    }

    /**
     * The given sections become the new list, and local-only offers are sent to the server
     * afterwards.
     */
    fun sync(comparisons: List<ComparisonSection>) {
        applicationScope.launch { operations.emit(Operation.Sync(comparisons)) }
    }
}
