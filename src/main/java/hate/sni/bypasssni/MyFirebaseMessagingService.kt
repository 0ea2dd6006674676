/*
 * Handles push messages. It logs the sender and payloads, then, if the user allows notifications,
 * builds one from the data fields title, content, imgSrc and url and posts it. A non-empty url
 * opens in a viewer; otherwise the main screen opens. A non-empty imgSrc is downloaded into a
 * big-picture style. On Android O and later a high-importance channel is created before posting,
 * and each new token re-subscribes to one topic.
 */
package hate.sni.bypasssni

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import hate.sni.bypasssni.SniperPrefs.isNotificationAllowed
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val logTag = "FirebaseService"

    /**
     * Called when message is received.
     *
     * @param remoteMessage Remote message that has been received.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // Both !! throw if the message or its sender is null.
        Log.d(logTag, "From: ${remoteMessage!!.from!!}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(logTag, "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            // Throws if the notification payload has no body.
            Log.d(logTag, "Message Notification Body: ${remoteMessage.notification!!.body!!}")
        }
        // Logging always runs first; this setting only stops the notification from being shown.
        if (!isNotificationAllowed(this@MyFirebaseMessagingService.applicationContext)) {
            return
        }
        // Displayed text comes only from the data payload; the notification payload is logged but
        // never shown.
        val title = remoteMessage.data.get("title")
        val content = remoteMessage.data.get("content")
        val imgSrc = remoteMessage.data.get("imgSrc")
        val url = remoteMessage.data.get("url")

        var intent = Intent(this, MainActivity::class.java)

        if (url != null && url.isNotEmpty()) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        // With the fixed request code 1 and FLAG_UPDATE_CURRENT, a later message with an equal
        // intent updates the earlier pending intent instead of adding another.
        val pendingIntent = PendingIntent.getActivity(this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        // Notification channels exist from API 26; earlier versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name = "SniperChannel"
            val channelID = "SniperNotification"
            val description = "This is Sniper channel"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(channelID, name, importance)
            mChannel.description = description
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            mChannel.setShowBadge(false)
            val notification = NotificationCompat.Builder(this, channelID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setChannelId(channelID)
                    .setSmallIcon(R.drawable.ic_https_snier)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
            if (imgSrc != null && imgSrc.isNotEmpty()) {
                try {
                    // The download runs before posting; on any failure the stack trace is printed
                    // and the notification is posted without the picture.
                    val bitMap = URL(imgSrc).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                    var bs = NotificationCompat.BigPictureStyle()
                    bs.bigPicture(bitMap)
                    notification.setStyle(bs)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // Creating an existing channel ID again adds no second channel, and the channel must
            // exist before notify for the notification to show.
            notificationManager.createNotificationChannel(mChannel)
            // The fixed ID 9999 makes each new message replace the one shown before.
            notificationManager.notify(9999, notification.build())
        } else {
            // The empty channel ID is ignored below Android O.
            val notification = NotificationCompat.Builder(this, "")
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_https_snier)
                    .setContentIntent(pendingIntent)
            if (imgSrc != null && imgSrc.isNotEmpty()) {
                try {
                    val bitMap = URL(imgSrc).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                    var bs = NotificationCompat.BigPictureStyle()
                    bs.bigPicture(bitMap)
                    notification.setStyle(bs)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            val notificationManager =
                    this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(9999, notification.build())
        }
    }


    override fun onNewToken(token: String?) {
        // Throws if the token is null; subscribing again on each refresh keeps the new token on
        // the topic.
        Log.d(logTag, "Refreshed token: ${token!!}")
        FirebaseMessaging.getInstance().subscribeToTopic("Sniper-Android")
    }
}
