/*
 * Supplies Gson with the LocalityAddress type for parsing stored JSON.
 */
package ua.com.eldera.shop.managers

import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.model.dto.LocalityAddress

internal class LocalityAddressTypeToken : TypeToken<LocalityAddress>()
