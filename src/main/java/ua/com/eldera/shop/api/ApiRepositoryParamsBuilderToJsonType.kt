/*
 * Declares a Gson TypeToken subclass that captures the generic type List<Any>.
 */
package ua.com.eldera.shop.api

import com.google.gson.reflect.TypeToken

private class ParamsBuilderToJsonType : TypeToken<List<Any>>()
