/*
 * Gson type token for deserializing JSON into a Street.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

import com.google.gson.reflect.TypeToken

import ua.com.eldera.shop.model.dto.Street

class StreetTypeToken : TypeToken<Street>()
