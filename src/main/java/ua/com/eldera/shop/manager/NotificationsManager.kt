/*
 * Builds and posts the app's Android notifications: push messages with an optional downloaded
 * image and deep-link action buttons, plus progress, download-finished and error notifications. On
 * API 26+ the constructor registers two channels. Push messages use the default channel, and the
 * other three kinds go through createBaseBuilder on the warranty channel. show works inside
 * applicationScope on defaultDispatcher and uses the hash of the message's data map as the
 * notification id, so cancelNotification given the same data removes it. Content and dismiss
 * intents carry that data through putPushData.
 */
package ua.com.eldera.shop.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import app.ui.ext.loadBitmapSync
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.broadcastreceiver.NotificationDismissedReceiver
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.util.ext.getPendingIntentFlags
import ua.com.eldera.shop.util.ext.isNetworkAvailable
import ua.com.eldera.shop.util.ext.toHashMap

class NotificationsManager(
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val context: Context,
    private val defaultDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {

    /**
     * On API 26+ a notification posted to a channel that has not been created is not shown, so
     * both channels are registered before any method can post.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_DEFAULT,
                        context.resources.getString(R.string.notification_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_WARRANTY,
                        context.getString(R.string.notification_channel_name_warranty),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
        }
    }

    /**
     * Shared builder for the progress, download and error notifications: on API 26+ they always go
     * to the warranty channel and use the round launcher icon as the large icon.
     */
    private fun createBaseBuilder(context: Context, contentTitle: String): NotificationCompat.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, CHANNEL_WARRANTY)
        } else {
            NotificationCompat.Builder(context)
        }.setSmallIcon(R.drawable.ic_warranty_pending_white_16dp)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_round))
            .setContentTitle(contentTitle)
    }

    /**
     * The intent always names MainActivity as its component, and the "type" entry of params
     * decides how it is configured.
     */
    private fun createContentIntent(context: Context, params: Map<String, String>): Intent =
        Intent(context, MainActivity::class.java)
            .apply {
                if (params["type"] == "version") {
                    action = Intent.ACTION_VIEW
                    // The package name has ".debug" removed, e.g. "ua.com.eldera.shop.debug"
                    // becomes "ua.com.eldera.shop" in the store URL.
                    data = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName.replace(".debug", "")}")
                } else {
                    // PendingIntent matching compares the action but not the extras, so a
                    // time-plus-params action keeps intents that share request code 0 from
                    // replacing each other's push data.
                    action = "${System.currentTimeMillis()}$params"
                    // SINGLE_TOP delivers the intent to a MainActivity already on top instead of
                    // stacking a new instance.
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putPushData(params)
                }
            }

    private fun createDismissPendingIntent(context: Context, params: Map<String, String>): PendingIntent {
        val intent = Intent(context, NotificationDismissedReceiver::class.java)
        intent.putPushData(params)
        // Using the data map's hash as the request code gives each distinct message its own
        // dismiss broadcast, while a repeat of the same data reuses the existing PendingIntent.
        return PendingIntent.getBroadcast(context, params.hashCode(), intent, getPendingIntentFlags())
    }

    /**
     * Returns the launched Job; the work runs off the caller's thread because the image is loaded
     * synchronously.
     */
    fun show(notification: Notification) = applicationScope.launch(defaultDispatcher) {
        val contentIntent: Intent = createContentIntent(context, notification.data).apply {
            // Added after createContentIntent, so the creation time rides on both the version
            // intent and the push-data intent.
            putExtra("notification_create_time", notification.date)
        }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let { manager ->
            val contentPendingIntent = PendingIntent.getActivity(
                context, 0, contentIntent, getPendingIntentFlags()
            )
            // configure and customize the notification
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder(context, CHANNEL_DEFAULT)
            } else {
                NotificationCompat.Builder(context)
            }.setSmallIcon(R.drawable.ic_warranty_pending_white_16dp)
                .setContentTitle(notification.title)
                .setContentText(notification.message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(NotificationCompat.BigTextStyle().bigText(notification.message))
                .setContentIntent(contentPendingIntent)
            // Set the intent to be fired when the notification is closed.
            builder.setDeleteIntent(createDismissPendingIntent(context, notification.data))
            // Display the notification image
            notification.image?.let { url ->
                try {
                    // The image is fetched only when a network is reported; any exception is
                    // logged and the notification is still posted, just without the picture.
                    if (context.isNetworkAvailable()) {
                        val bitmap = context.loadBitmapSync(url)
                        // The bitmap becomes the collapsed large icon, and bigLargeIcon(null)
                        // hides it in expanded view so the picture is not shown twice.
                        builder.setLargeIcon(bitmap)
                            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as Icon?))
                    }
                } catch (e: Exception) {
                    Logger.logError(e)
                }
            }
            // Add action buttons
            notification.buttons.forEach { actionButton ->
                val params = actionButton.toMap().toHashMap()
                // Buttons that fail isValidDeepLink get no action and are reported as a bare
                // exception instead.
                if (params.isValidDeepLink()) {
                    // Campaign fields come from the parent message and become empty strings when
                    // absent, so the button's intent carries them as well.
                    params["campaign_id"] = notification.data["campaign_id"].orEmpty()
                    params["campaign_name"] = notification.data["campaign_name"].orEmpty()
                    val intent = createContentIntent(context, params)
                    // Every button shares request code 0; the unique action set in
                    // createContentIntent keeps their PendingIntents apart.
                    val pendingIntent = PendingIntent.getActivity(
                        context, 0, intent, getPendingIntentFlags()
                    )
                    // Icon id 0 adds the action without an icon.
                    builder.addAction(NotificationCompat.Action(0, actionButton.title, pendingIntent))
                } else {
                    firebaseClient.logException(Exception())
                }
            }
            // A later message with an equal data map replaces this notification instead of adding
            // a second one.
            manager.notify(notification.data.hashCode(), builder.build())
        }
    }

    fun cancelNotification(notification: Notification) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(
            notification.data.hashCode()
        )
    }

    /**
     * This method and showErrorNotification use the context argument rather than the stored one.
     */
    fun showProgress(context: Context, id: Int, contentTitle: String) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let {
            // setProgress(0, 0, true) shows an indeterminate bar; posting another notification
            // with the same id later replaces it.
            val notification = createBaseBuilder(context, contentTitle)
                .apply { setProgress(0, 0, true) }
                .build()
            it.notify(id, notification)
        }
    }

    fun showDownloadNotification(id: Int, contentTitle: String, contentText: String, destination: Uri, type: String) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let {
            // Opens the downloaded file at destination with the given MIME type and grants the
            // viewer read and write access to the URI.
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(destination, type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, getPendingIntentFlags())
            // The tap and the install action button fire the same PendingIntent.
            val notification = createBaseBuilder(context, contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .addAction(NotificationCompat.Action(0, context.getString(R.string.installcert_install_button), pendingIntent))
                .build()
            it.notify(id, notification)
        }
    }

    fun showErrorNotification(context: Context, id: Int, contentTitle: String, error: String) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let {
            val notification = createBaseBuilder(context, contentTitle)
                .setContentText(error)
                .build()
            it.notify(id, notification)
        }
    }

    companion object {
        /**
         * Channel ids are the identity Android uses for each channel's user settings, so renaming
         * them creates new channels.
         */
        private const val CHANNEL_DEFAULT = "ua.com.eldera.shop"
        private const val CHANNEL_WARRANTY = "NOTIFICATION_CHANNEL_WARRANTY_ID"
    }
}
