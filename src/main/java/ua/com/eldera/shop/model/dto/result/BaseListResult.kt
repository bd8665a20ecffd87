package ua.com.eldera.shop.model.dto.result

/** The list result of api.response, under the name this package's responses use. */
open class BaseListResult<T> : ua.com.eldera.shop.api.response.BaseListResult<T>()
