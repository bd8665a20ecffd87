/*
 * Gson type token for deserializing a list of marketing banners.
 */
package ua.com.eldera.shop.screen.home

import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.model.dto.MarketingBanner

class MarketingBannerListTypeToken : TypeToken<List<MarketingBanner>>()
