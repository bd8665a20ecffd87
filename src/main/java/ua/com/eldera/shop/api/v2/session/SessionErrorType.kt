/*
 * Gives Gson the SessionError type for parsing error bodies.
 */
package ua.com.eldera.shop.api.v2.session

import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.api.v2.model.SessionError

class SessionErrorType : TypeToken<SessionError>()
