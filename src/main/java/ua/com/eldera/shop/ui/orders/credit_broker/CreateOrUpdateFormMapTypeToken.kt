/*
 * Lets Gson read JSON into a map of string keys to non-null values.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

import com.google.gson.reflect.TypeToken

class CreateOrUpdateFormMapTypeToken : TypeToken<Map<String, Any>>()
