/*
 * Captures the generic type Map<String, Any> for Gson, which erasure would otherwise lose.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

import com.google.gson.reflect.TypeToken

class AddressMapTypeToken : TypeToken<Map<String, Any>>()
