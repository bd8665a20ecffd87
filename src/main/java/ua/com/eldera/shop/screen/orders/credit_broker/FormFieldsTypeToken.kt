package ua.com.eldera.shop.screen.orders.credit_broker

import com.google.gson.reflect.TypeToken

// Gson type token
class FormFieldsTypeToken : TypeToken<MutableMap<String, Any>>()
