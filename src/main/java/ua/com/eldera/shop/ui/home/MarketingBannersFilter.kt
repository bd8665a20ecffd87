/*
 * Passes on only MarketingBanners emissions whose fatMenuBanners is non-null, and drops the rest
 * without ending the flow.
 */
package ua.com.eldera.shop.ui.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import ua.com.eldera.shop.repository.DataRepository

fun Flow<DataRepository.MarketingBanners>.withFatMenuBanners(): Flow<DataRepository.MarketingBanners> = filter {
    it.fatMenuBanners != null
}
