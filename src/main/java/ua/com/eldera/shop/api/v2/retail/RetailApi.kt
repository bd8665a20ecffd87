package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.service.RetailService
import ua.com.eldera.shop.api.service.XlService

/** The retail ("m[method]") API that RetailApiRepository calls is the app's RetailService. */
typealias RetailApi = RetailService

/** The REST API that RetailApiRepository calls is the app's XlService. */
typealias XlApi = XlService
