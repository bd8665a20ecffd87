/*
 * Keeps the user's recently viewed offers, and recommendations based on them, in a state flow that
 * the UI can observe. Each public method only emits an Operation into a shared flow. One
 * collector, started in init, handles the operations in turn on the default dispatcher, and each
 * handler updates mutableState. When a refresh token is present, history is read from and written
 * to the server; otherwise it lives in preferences, and offer details are fetched by id. Load, Add
 * and a successful guest Load then queue a recommendations request, and Sync uploads guest history
 * and queues a reload.
 */
package ua.com.eldera.shop.repository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.RecentViewed
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.provider.TokenIdProvider
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.util.ext.copyList
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.toArrayList

class RecentRepository(
    private val preferencesManager: PreferencesManager,
    private val apiRepository: ApiRepository,
    private val sessionManager: SessionManager,
    private val tokenIdProvider: TokenIdProvider,
    private val defaultDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {

    /**
     * Single source of truth for the screen; it starts with loading and recommendationsLoading set
     * to true, so nothing looks empty before the first Load finishes.
     */
    private val mutableState = MutableStateFlow(RecentState())
    val state = mutableState.asStateFlow()
    /**
     * Acts as a queue for the public methods; the single collector means two operations never
     * change offers at the same time.
     */
    private val operations = MutableSharedFlow<Operation>()

    init {
        // Because onEach suspends until doOperation returns, an operation queued from inside a
        // handler, such as loadRecommendations(), runs only after the current one has finished.
        operations
            .onEach { doOperation(it) }
            .flowOn(defaultDispatcher)
            .launchIn(applicationScope)
    }

    private suspend fun doOperation(operation: Operation) {
        when (operation) {
            is Operation.Clear -> {
                // Both preference keys are dropped, so the next guest Load finds no local history.
                preferencesManager.remove("recent_offers_ids")
                preferencesManager.remove("recent_viewed")
                mutableState.update {
                    it.copy(
                        loading = false,
                        offers = listOf(),
                        recommendationsLoading = false,
                        recommendations = listOf(),
                        recommendationsTitle = ""
                    )
                }
            }

            is Operation.Load -> {
                // The error is reset at the start, so a failure from an earlier Load does not
                // linger after a retry.
                mutableState.update {
                    it.copy(
                        loading = true,
                        errorType = ErrorType.NONE
                    )
                }
                // A refresh token is the test for a signed-in user: history comes from the server
                // rather than from preferences.
                if (sessionManager.hasRefreshToken()) {
                    when (val result = apiRepository.getRecent()) {
                        is ApiResult2.Success -> {
                            mutableState.update {
                                it.copy(
                                    loading = false,
                                    offers = result.data.records
                                )
                            }
                            // Recommendations are queued only after offers hold the new list,
                            // because that handler reads the current offers.
                            loadRecommendations()
                        }

                        is ApiResult2.Failure -> {
                            mutableState.update {
                                it.copy(
                                    loading = false,
                                    errorType = ErrorType.BAD_REQUEST
                                )
                            }
                        }

                        is ApiResult2.ConnectionError -> {
                            mutableState.update {
                                it.copy(
                                    loading = false,
                                    errorType = ErrorType.BAD_CONNECTION
                                )
                            }
                        }
                    }
                } else {
                    // Guest path: only the locally stored ids and view times exist, so offer
                    // details must be fetched from the server.
                    val recentViewed = preferencesManager.restoreRecentViewed()
                    if (recentViewed.isEmpty()) {
                        mutableState.update {
                            it.copy(loading = false)
                        }
                    } else {
                        // At most the first 50 stored entries are requested; with 70 stored
                        // entries, only ids 1 to 50 in stored order are sent.
                        val ids = recentViewed.take(50).map { it.id }
                        when (val result = apiRepository.getOffersInfo(ids)) {
                            is ApiResult2.Success -> {
                                val offers = result.data.records
                                // The server response has no view times, so each offer takes its
                                // time from the matching local entry; an offer with id 7 stored
                                // with 5000 gets viewed = 5000, and an offer with no match gets 0.
                                offers.forEach { offer ->
                                    offer.viewed = recentViewed
                                        .firstOrNull { it.id == offer.id }
                                        ?.viewed ?: 0L
                                }
                                mutableState.update {
                                    it.copy(
                                        loading = false,
                                        offers = offers
                                    )
                                }
                                loadRecommendations()
                            }

                            is ApiResult2.Failure -> {
                                mutableState.update {
                                    it.copy(
                                        loading = false,
                                        errorType = ErrorType.BAD_REQUEST
                                    )
                                }
                            }

                            is ApiResult2.ConnectionError -> {
                                mutableState.update {
                                    it.copy(
                                        loading = false,
                                        errorType = ErrorType.BAD_CONNECTION
                                    )
                                }
                            }
                        }
                    }
                }
            }

            is Operation.Sync -> {
                // Runs only for a signed-in user who still has guest history stored, for example
                // just after login; otherwise Sync does nothing.
                if (sessionManager.hasRefreshToken()) {
                    val recentViewed = preferencesManager.restoreRecentViewed()
                    if (recentViewed.isNotEmpty()) {
                        mutableState.update {
                            // Offers are cleared while uploading, so the old list is not shown
                            // while the merged one is on its way.
                            it.copy(loading = true, offers = listOf())
                        }
                        // An empty app instance id is sent as null rather than as an empty string.
                        val token = tokenIdProvider.appInstanceId.ifEmpty { null }
                        // The local keys below are removed only when the server accepted the
                        // history.
                        val result = apiRepository.addUserRecent(token, recentViewed)
                        // Loading is cleared whatever the result, and load() then fetches the
                        // server list, which is now the only source for a signed-in user.
                        mutableState.update {
                            it.copy(loading = false)
                        }
                        if (result is ApiResult2.Success) {
                            preferencesManager.remove("recent_offers_ids")
                            preferencesManager.remove("recent_viewed")
                        }
                        load()
                    }
                }
            }

            is Operation.Add -> {
                mutableState.update {
                    it.copy(loading = true)
                }
                // view time rounded down to whole seconds
                val now = System.currentTimeMillis() / 1000 * 1000
                operation.offer.viewed = now
                val recent = mutableState.value.offers.copyList().toArrayList()
                // Moves the offer to the front: any earlier entry with the same id is removed
                // first, so an offer appears only once.
                recent.removeAll { it.id == operation.offer.id }
                recent.add(0, operation.offer)
                // Caps the list at 50; with 50 entries and a new offer, the 51st entry at index 50
                // is cut off.
                if (recent.size > 50) {
                    recent.subList(50, recent.size).clear()
                }
                val recentViewed = listOf(RecentViewed(operation.offer.id, operation.offer.sectionId, now))
                val token = tokenIdProvider.appInstanceId.ifEmpty { null }
                // Signed in, only the new view is sent. As a guest, the whole trimmed list is also
                // saved locally, with a missing view time saved as 0, followed by stored entries
                // not in it.
                if (sessionManager.hasRefreshToken()) {
                    apiRepository.addUserRecent(token, recentViewed)
                } else {
                    apiRepository.addRecent(token, recentViewed)
                    val listed = recent.map {
                        RecentViewed(
                            it.id,
                            it.sectionId,
                            it.viewed ?: 0L
                        )
                    }
                    val saved = preferencesManager.restoreRecentViewed()
                        .filter { s -> listed.none { it.id == s.id } }
                    // The stored list keeps the new order first, then older stored ids not shown
                    // in the state, and is trimmed to 50 again.
                    preferencesManager.storeRecentViewed((listed + saved).take(50))
                }

                mutableState.update {
                    it.copy(
                        loading = false,
                        offers = recent
                    )
                }
                // Recommendations depend on the first ten offers, which have just changed, so they
                // are requested again.
                loadRecommendations()
            }

            is Operation.Delete -> {
                // Offers are removed from the displayed list whichever path below runs, and
                // whatever the server replies.
                val recent = mutableState.value.offers.copyList().toArrayList()
                recent.removeAll { operation.ids.contains(it.id) }
                if (sessionManager.hasRefreshToken()) {
                    apiRepository.deleteUserRecent(operation.ids)
                } else {
                    val recentViewed = preferencesManager.restoreRecentViewed()
                    // Keeps only the local entries whose id is not among the ids being deleted; an
                    // empty ids list leaves storage unchanged.
                    val updatedRecentViewed = recentViewed.filter { operation.ids.notContains(it.id) }
                    preferencesManager.storeRecentViewed(updatedRecentViewed)
                }
                mutableState.update {
                    it.copy(
                        loading = false,
                        offers = recent
                    )
                }
            }

            is Operation.LoadRecommendations -> {
                // Up to ten of the most recent offers are used; with no offers, no request is made
                // and the recommendation fields are left unchanged.
                val recently = mutableState.value.offers.take(10)
                if (recently.isNotEmpty()) {
                    mutableState.update { it.copy(recommendationsLoading = true) }
                    val params = mutableMapOf<String?, Long?>()
                    // Each offer becomes a query entry; offer 42 viewed at 1234000 gives
                    // "viewed[42]" = 1234000, and a missing time gives 0.
                    recently.forEach { params["viewed[${it.id}]"] = it.viewed ?: 0L }

                    when (val result = apiRepository.recommendationsRecent(params)) {
                        is ApiResult2.Success -> {
                            mutableState.update {
                                it.copy(
                                    recommendationsLoading = false,
                                    recommendations = result.data.records,
                                    recommendationsTitle = result.data.title ?: ""
                                )
                            }
                        }

                        else -> mutableState.update { it.copy(recommendationsLoading = false) }
                    }
                }
            }
        }
    }

    /**
     * Returns at once, and the Add is handled later by the collector; callers cannot wait for it
     * or see its result.
     */
    fun add(offer: Offer) {
        applicationScope.launch { operations.emit(Operation.Add(offer)) }
    }

    fun clear() {
        applicationScope.launch { operations.emit(Operation.Clear) }
    }

    fun delete(ids: List<Int>) {
        applicationScope.launch { operations.emit(Operation.Delete(ids)) }
    }

    /**
     * Like the other public methods, this only queues the operation; the result arrives through
     * state.
     */
    fun load() {
        applicationScope.launch { operations.emit(Operation.Load) }
    }

    fun loadRecommendations() {
        applicationScope.launch { operations.emit(Operation.LoadRecommendations) }
    }

    /**
     * Should follow sign-in, because it does nothing until a refresh token exists.
     */
    fun sync() {
        applicationScope.launch { operations.emit(Operation.Sync) }
    }

    /**
     * Immutable snapshot emitted by state; every handler changes it through copy inside update, so
     * fields it does not name keep their values.
     */
    data class RecentState(
        val loading: Boolean = true,
        val count: Int = 0,
        val offers: List<Offer> = listOf(),
        val recommendationsLoading: Boolean = true,
        val recommendations: List<Offer> = listOf(),
        val recommendationsTitle: String = "",
        val errorType: ErrorType = ErrorType.NONE,
    )

    /**
     * Each public method has a matching case, and doOperation's when covers every subclass.
     */
    sealed class Operation {
        data object Sync : Operation()
        data object Load : Operation()
        data object Clear : Operation()
        data object LoadRecommendations : Operation()
        data class Add(val offer: Offer) : Operation()
        data class Delete(val ids: List<Int>) : Operation()
    }

    companion object {
        const val RECENT_COUNT = 50
    }
}
