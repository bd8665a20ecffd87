/*
 * Gson type token for a HashMap from Int keys to Long values.
 */
package ua.com.eldera.shop.screen.home

import com.google.gson.reflect.TypeToken

class ShownBannersCopyTypeToken : TypeToken<HashMap<Int, Long>>()
