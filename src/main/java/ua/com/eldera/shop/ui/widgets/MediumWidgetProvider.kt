/*
 * Builds the medium widget: a single logo that, when tapped, opens MainActivity with the
 * barcode-scan action and the size label "Medium". It draws the same widget_small layout as the
 * small widget, so the two differ only in that extra and in the request code. onEnabled and
 * onDisabled log to analytics once each, when the first instance is added and when the last is
 * removed.
 */
package ua.com.eldera.shop.ui.widgets

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatDelegate
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.utils.exts.ImageDrawables

@AndroidEntryPoint(AppWidgetProvider::class)
class MediumWidgetProvider: Hilt_MediumWidgetProvider() {
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    override fun onDisabled(context: Context) {
        analyticsManager.logWidgetDisabled("Medium")
        super.onDisabled(context)
    }

    override fun onEnabled(context: Context) {
        analyticsManager.logWidgetEnabled("Medium")
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onEnabled(context)
    }

    @SuppressLint("RestrictedApi")
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        // The AppCompat vector flag is process-wide, and onEnabled runs only for the first
        // instance, so a process started just for an update would lack it without this call.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_small)

        // Same action as the Large scan intent; the request code from the size label keeps their
        // pending intents apart.
        val barcodeIntent = Intent(context, MainActivity::class.java).apply {
            action = "action_widget_scan_barcode"
            putExtra("KEY_WIDGET_SIZE", "Medium")
            addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        }
        remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_widget_logo)
        remoteViews.setOnClickPendingIntent(R.id.iv_icon,
            PendingIntent.getActivity(context, "Medium".hashCode(), barcodeIntent, ImageDrawables.pendingIntentFlags()))

        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews)
    }
}
