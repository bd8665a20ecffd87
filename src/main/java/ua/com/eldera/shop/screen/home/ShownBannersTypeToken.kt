/*
 * Gson type token describing a HashMap from Int keys to Long values.
 */
package ua.com.eldera.shop.screen.home

import com.google.gson.reflect.TypeToken

class ShownBannersTypeToken : TypeToken<HashMap<Int, Long>>()
