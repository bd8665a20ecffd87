/*
 * Builds and posts Android system notifications for the shop app: push messages with an optional
 * image and action buttons, plus a warranty channel used for progress, PDF-ready and error states.
 * show runs in the application scope, off the main thread. It turns the notification's data map
 * into a tap intent for MainActivity, a dismiss broadcast and one action per valid button, then
 * posts under the data map's hash code, which cancel reuses to remove it. The progress, PDF and
 * error methods share one builder and take a caller-chosen id, so posting again with the same id
 * replaces the earlier state. On Android 8+ the channels must exist before anything posts to them.
 */
package ua.com.eldera.shop.managers

import timber.log.Timber
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.broadcastreceiver.NotificationDismissedReceiver
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.utils.exts.canLoadImages
import ua.com.eldera.shop.utils.exts.pendingIntentFlags

class NotificationsManager @Inject constructor(
    private val firebaseManager: FirebaseManager,
    private val defaultDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {
    /**
     * Registers the push channel, whose id lives in PushManager, and the warranty channel used by
     * createNotificationBuilder; re-creating an existing channel with the same id does not reset
     * the user's settings for it.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannels(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let { notificationManager ->
            NotificationChannel(
                PushManager.NOTIFICATION_CHANNEL_ID,
                context.resources.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).also {
                notificationManager.createNotificationChannel(it)
            }
            NotificationChannel(
                NOTIFICATION_CHANNEL_WARRANTY_ID,
                context.getString(R.string.notification_channel_name_warranty),
                NotificationManager.IMPORTANCE_DEFAULT
            ).also {
                notificationManager.createNotificationChannel(it)
            }
        }
    }

    /**
     * Returns the launched Job; the coroutine runs on the injected default dispatcher because the
     * Glide load below blocks until the bitmap arrives.
     */
    fun show(context: Context, notification: Notification) = applicationScope.launch(defaultDispatcher) {
        val intent = context.buildPushIntent(notification.data).apply {
            // PushManager.openPush reads a key of this name to mark the stored notification as
            // read.
            putExtra("notification_create_time", notification.date)
        }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let { notificationManager ->
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags())
            // Below Android 8 there are no channels, so the constructor without a channel id is
            // used.
            val builder = (when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> NotificationCompat.Builder(context, PushManager.NOTIFICATION_CHANNEL_ID)
                else -> NotificationCompat.Builder(context)
            })
                .setSmallIcon(R.drawable.ic_puch_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setContentTitle(notification.title)
                .setContentText(notification.message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(NotificationCompat.BigTextStyle().bigText(notification.message))
                .setContentIntent(pendingIntent)
                .setDeleteIntent(context.createDismissPendingIntent(notification.data))

            // The image is optional; without one, or when canLoadImages is false, the notification
            // keeps the BigTextStyle set above.
            notification.image?.let {
                try {
                    if (context.canLoadImages()) {
                        val bitmap = Glide.with(context)
                            .asBitmap()
                            .load(it)
                            .submit()
                            .get()
                        // The expanded layout hides the title or message view when that text is
                        // null or empty, so a picture-only push shows no blank rows.
                        val notificationLayout = RemoteViews(context.packageName, R.layout.notification_large).apply {
                            setTextViewText(R.id.notification_large_tv_title, notification.title)
                            setViewVisibility(R.id.notification_large_tv_title, if (notification.title.isNullOrEmpty()) View.GONE else View.VISIBLE)
                            setTextViewText(R.id.notification_large_tv_message, notification.message)
                            setViewVisibility(R.id.notification_large_tv_message, if (notification.message.isNullOrEmpty()) View.GONE else View.VISIBLE)
                            setImageViewBitmap(R.id.notification_large_iv_image, bitmap)
                        }
                        // This replaces the BigTextStyle: with a loaded image, the expanded view
                        // is the custom layout under the system's standard header.
                        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                            .setCustomBigContentView(notificationLayout)
                    }
                } catch (e: java.lang.Exception) {
                    Timber.e(e)
                }
            }
            // Each button becomes an action with no icon, and its intent is built from the
            // button's own map; buttons that fail isCorrectPush are skipped and reported instead.
            notification.buttons.forEach {
                if (it.toMap().isCorrectPush()) {
                    PendingIntent.getActivity(
                        context,
                        0,
                        context.buildPushIntent(it.toMap()),
                        pendingIntentFlags()
                    ).also { pendingIntent ->
                        builder.addAction(NotificationCompat.Action(0, it.title, pendingIntent))
                    }
                } else {
                    firebaseManager.logException(Exception())
                }
            }
            // The id is the data map's hash code, so a push with identical data replaces the
            // earlier one, and cancel can find it from the same Notification.
            notificationManager.notify(notification.data.hashCode(), builder.build())
        }
    }

    /**
     * Removes a push posted by show; it only matches when notification.data equals the map used
     * when the push was shown.
     */
    fun cancel(context: Context, notification: Notification) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(notification.data.hashCode())
    }

    /**
     * Posts on the warranty channel with an indeterminate bar (max 0, progress 0, indeterminate
     * true); a later showPdfNotification or showErrorNotification with the same id replaces it.
     */
    fun showProgress(context: Context, notificationID: Int, contentTitle: String) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let { notificationManager ->
            val builder = context.createNotificationBuilder(contentTitle).apply {
                setProgress(0, 0, true)
            }
            notificationManager.notify(notificationID, builder.build())
        }
    }

    fun showPdfNotification(context: Context, notificationID: Int, contentTitle: String, contentText: String, destinationUri: Uri) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let { notificationManager ->
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(
                    destinationUri,
                    "application/pdf"
                )
                // The grant flags let whichever app handles the PDF open destinationUri, for
                // example a content URI it could not read otherwise.
                addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags())
            val builder = context.createNotificationBuilder(contentTitle).apply {
                setContentText(contentText)
                setContentIntent(pendingIntent)
            }
            // The action reuses the tap intent, so the button and a tap on the body open the same
            // PDF.
            val action = NotificationCompat.Action(0, context.getString(R.string.warranty_open), pendingIntent)
            val notification = builder
                .addAction(action)
                .build()
            notificationManager.notify(notificationID, notification)
        }
    }

    fun showErrorNotification(context: Context, notificationID: Int, contentTitle: String, errorMessage: String) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let { notificationManager ->
            val builder = context.createNotificationBuilder(contentTitle).apply {
                setContentText(errorMessage)
            }
            notificationManager.notify(notificationID, builder.build())
        }
    }

    /**
     * Builds the delete intent that fires NotificationDismissedReceiver when the user swipes the
     * push away; it carries four keys of the data map, and a missing key becomes a null extra.
     */
    private fun Context.createDismissPendingIntent(data: Map<String, String>): PendingIntent {
        val intent = Intent(this, NotificationDismissedReceiver::class.java).apply {
            putExtra("type", data["type"])
            putExtra("campaign_id", data["campaign_id"])
            putExtra("id", data["id"])
            putExtra("name", data["name"])
        }
        // Using data.hashCode() as the request code keeps the dismiss intents of different pushes
        // apart, because intents that differ only in extras would otherwise resolve to one
        // PendingIntent.
        return PendingIntent.getBroadcast(this, data.hashCode(), intent, pendingIntentFlags())
    }

    /**
     * Shared base for the progress, PDF and error notifications: the warranty channel on Android
     * 8+, the app icons and the title; callers add the text and intents.
     */
    private fun Context.createNotificationBuilder(contentTitle: String): NotificationCompat.Builder {
        val builder = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> NotificationCompat.Builder(
                this,
                NOTIFICATION_CHANNEL_WARRANTY_ID
            )
            else -> NotificationCompat.Builder(this)
        }
        return builder.setSmallIcon(R.drawable.ic_puch_notification)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setContentTitle(contentTitle)
    }

    /**
     * Every push intent names MainActivity; only the "version" type becomes a store link instead
     * of carrying push extras.
     */
    private fun Context.buildPushIntent(data: Map<String, String>) = Intent(this, MainActivity::class.java).apply {
        if (data["type"] == "version") {
            // Opens the store page of the release build
            action = Intent.ACTION_VIEW
            // Stripping ".debug" maps, for example, "ua.com.eldera.shop.debug" to
            // "ua.com.eldera.shop", so debug builds open the release listing.
            this.data = Uri.parse("https://play.google.com/store/apps/details?id=${packageName.replace(".debug", "")}")
        } else {
            // Prefixing the current time to the map's text makes the action unique per call, e.g.
            // "<millis>{type=offer, id=5}"; this is what keeps PendingIntents built with request
            // code 0 from overwriting each other.
            action = "${System.currentTimeMillis()}$data"
            // With SINGLE_TOP, a MainActivity already on top receives the intent through
            // onNewIntent instead of being stacked again.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            putPushExtras(data)
        }
    }

    companion object {
        /**
         * Channel id for the warranty notifications; the push channel id is
         * PushManager.NOTIFICATION_CHANNEL_ID.
         */
        private const val NOTIFICATION_CHANNEL_WARRANTY_ID = "NOTIFICATION_CHANNEL_WARRANTY_ID"
    }
}
