package ua.com.eldera.shop.service

import logging.Logger
import android.app.IntentService
import android.content.Intent
import ua.com.eldera.shop.model.dto.Order
import ua.com.eldera.shop.utils.OrdersStore

/**
 * Passes the orders from the "orders" extra on for processing.
 */
class ReferrerService : IntentService("ReferrerService") {

    override fun onHandleIntent(intent: Intent?) {
        Logger.log("## ReferrerService START")
        OrdersStore.processOrders(intent?.getSerializableExtra("orders") as ArrayList<Order>?)
    }
}
