/*
 * Supplies the Gson TypeToken whose type is used to decode saved TiresParams JSON.
 */
package ua.com.eldera.shop.screen.section

import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.model.TiresParams

class TiresParamsTypeToken : TypeToken<TiresParams>()
