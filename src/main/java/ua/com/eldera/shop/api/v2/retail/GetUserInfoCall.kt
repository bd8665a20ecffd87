package ua.com.eldera.shop.api.v2.retail

internal class GetUserInfoCall(
    private val repository: RetailApiRepository,
    private val query: String
) {
    /**
     * Passes the ready query unchanged and does not go through TaskChannel.
     */
    suspend operator fun invoke() = repository.retailApi.getUserInfo(query)
}

/** The user's info for a ready query, as GetUserInfoCall sends it. */
internal suspend fun RetailApiRepository.getUserInfoInner(query: String) = GetUserInfoCall(this, query)()
