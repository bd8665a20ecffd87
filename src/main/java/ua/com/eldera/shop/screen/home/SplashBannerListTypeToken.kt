/*
 * Gson type token for an ArrayList of marketing banners, a concrete list type.
 */
package ua.com.eldera.shop.screen.home

import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.model.dto.MarketingBanner

class SplashBannerListTypeToken : TypeToken<ArrayList<MarketingBanner>>()
