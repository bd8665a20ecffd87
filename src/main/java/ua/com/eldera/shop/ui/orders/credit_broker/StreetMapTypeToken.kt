/*
 * Lets Gson read JSON into a map of string keys to nullable values.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

import com.google.gson.reflect.TypeToken

class StreetMapTypeToken : TypeToken<Map<String, Any?>>()
