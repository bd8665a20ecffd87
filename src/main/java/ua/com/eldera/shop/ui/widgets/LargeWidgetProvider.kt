/*
 * Builds the large home-screen widget, whose three touch areas each open MainActivity with their
 * own action: main, search, and barcode scan with a size extra. Each onUpdate makes one
 * RemoteViews and applies it to every id passed in, so all large instances show the same views.
 * onEnabled and onDisabled only log to analytics under the label "Large", which also seeds the
 * scan request code.
 */
package ua.com.eldera.shop.ui.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.utils.exts.ImageDrawables

@AndroidEntryPoint(AppWidgetProvider::class)
class LargeWidgetProvider : Hilt_LargeWidgetProvider() {
    /**
     * Filled in by Hilt when the broadcast arrives, before the callbacks below use it.
     */
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Runs when the last large instance is removed, and onEnabled when the first is added, so each
     * logs once per run of instances, not once per instance.
     */
    override fun onDisabled(context: Context) {
        analyticsManager.logWidgetDisabled("Large")
        super.onDisabled(context)
    }

    override fun onEnabled(context: Context) {
        analyticsManager.logWidgetEnabled("Large")
        super.onEnabled(context)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_large)

        val mainIntent = Intent(context, MainActivity::class.java).apply {
            action = "action_widget_main"
            // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task has the activities
            // above it closed and gets this intent in onNewIntent instead of being created again.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        // MainActivity opens the search screen for this action.
        val searchIntent = Intent(context, MainActivity::class.java).apply {
            action = "action_widget_search"
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        val scanIntent = Intent(context, MainActivity::class.java).apply {
            action = "action_widget_scan_barcode"
            // Lets MainActivity tell which widget size asked for the scan; this extra does not
            // count when pending intents are matched.
            putExtra("KEY_WIDGET_SIZE", "Large")
            addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        }

        // Main and search use request code 0, so only their distinct actions keep them apart; the
        // scan intent's code comes from the size label, as the other providers' scan intents do.
        remoteViews.setOnClickPendingIntent(R.id.iv_to_main,
            PendingIntent.getActivity(context, 0, mainIntent, ImageDrawables.pendingIntentFlags()))
        remoteViews.setOnClickPendingIntent(R.id.ll_search,
            PendingIntent.getActivity(context, 0, searchIntent, ImageDrawables.pendingIntentFlags()))
        remoteViews.setOnClickPendingIntent(R.id.iv_to_scan,
            PendingIntent.getActivity(context, "Large".hashCode(), scanIntent, ImageDrawables.pendingIntentFlags()))
        remoteViews.setImageViewResource(R.id.iv_to_main, R.mipmap.ic_launcher)
        remoteViews.setImageViewResource(R.id.iv_to_scan, R.drawable.ic_widget_barcode)
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews)
    }
}
