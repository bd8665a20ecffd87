/*
 * Lets Gson read JSON into a LocalityAddress, keeping its type at runtime.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

import com.google.gson.reflect.TypeToken

import ua.com.eldera.shop.model.dto.LocalityAddress

class LocalityAddressTypeToken : TypeToken<LocalityAddress>()
