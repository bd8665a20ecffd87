/*
 * Gson type token preserving the generic type Map<String, Any> at runtime.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

import com.google.gson.reflect.TypeToken

class AddressParamsTypeToken : TypeToken<Map<String, Any>>()
