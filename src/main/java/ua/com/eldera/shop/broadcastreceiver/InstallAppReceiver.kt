/*
 * Logs the "referrer" extra of the install broadcast and then passes the same context and intent
 * to InstallReferrerReceiver for processing.
 */
package ua.com.eldera.shop.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.Logger
import referrer.InstallReferrerReceiver

class InstallAppReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // This is null when the intent or its extra is missing; the null is logged and the intent
        // is still forwarded.
        val referrer = intent?.getStringExtra("referrer")
        Logger.debug("#=# referrer %s", referrer)
        InstallReferrerReceiver().onReceive(context, intent)
    }

    @Suppress("unused")
    companion object
}
