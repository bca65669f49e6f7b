/*
 * Handles Firebase Cloud Messaging callbacks: it stores and uploads new device tokens, and sends
 * each incoming data message either to a cache-clearing action or to a shown notification. The use
 * cases come lazily from Koin, and each suspend call runs inside runBlocking on the messaging
 * callback thread, so it finishes before the callback returns. A message with a non-empty "action"
 * key only clears cached menus, courses or modules. Any other message may first rewrite the player
 * config and delete a downloaded module, then posts a notification that opens SplashActivity with
 * the message data as extras.
 */
package br.com.bravenia.bravenia_android.sevice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import br.com.bravenia.core.domain.usecase.NotificationImageUseCase
import br.com.bravenia.core.domain.usecase.SaveNotificationTokenUseCase
import br.com.bravenia.core.domain.usecase.SendNotificationTokenUseCase
import br.com.bravenia.bravenia_android.R
import br.com.bravenia.bravenia_android.view.SplashActivity
import br.com.bravenia.home.domain.usecase.GetAudioUseCase
import br.com.bravenia.home.domain.usecase.GetPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.usecase.ClearCacheCourseUseCase
import br.com.bravenia.io.data.usecase.ClearCacheCoursesUseCase
import br.com.bravenia.io.data.usecase.ClearCacheMenusUseCase
import br.com.bravenia.io.data.usecase.ClearCacheModuleUseCase
import br.com.bravenia.io.data.usecase.ClearCacheModulesUseCase
import br.com.bravenia.io.data.usecase.DeleteModuleUseCase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Random

import kotlinx.coroutines.runBlocking

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FirebaseNotificationService : FirebaseMessagingService(), KoinComponent {

    /**
     * Each use case below is resolved from Koin on first access, not when the service is created.
     */
    val clearCacheCoursesUseCase: ClearCacheCoursesUseCase by inject()
    val clearCacheCourseUseCase: ClearCacheCourseUseCase by inject()
    val clearCacheMenusUseCase: ClearCacheMenusUseCase by inject()
    val clearCacheModulesUseCase: ClearCacheModulesUseCase by inject()
    val clearCacheModuleUseCase: ClearCacheModuleUseCase by inject()

    val saveNotificationTokenUseCase: SaveNotificationTokenUseCase by inject()

    val sendNotificationTokenUseCase: SendNotificationTokenUseCase by inject()

    val notificationImageUseCase: NotificationImageUseCase by inject()

    val deleteModuleUseCase: DeleteModuleUseCase by inject()
    val getAudioUseCase: GetAudioUseCase by inject()

    val getPlayerConfigUseCase: GetPlayerConfigUseCase by inject()
    val persistPlayerConfigUseCase: PersistPlayerConfigUseCase by inject()

    /**
     * The token is saved before the send runs, and the send is given no token argument.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        runBlocking {
            saveNotificationTokenUseCase.execute(token)
            sendNotificationTokenUseCase.execute()
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        if (data != null) {
            // A missing or empty action, such as {"action": ""}, is treated as a displayable
            // notification rather than a command.
            if (data["action"] == null || (data["action"]?.length ?: 0) <= 0) {
                sendNotification(data = remoteMessage.data);
            } else {
                performAction(data = remoteMessage.data);
            }
        }
    }

    private fun performAction(data: Map<String, String>) {
        // onMessageReceived calls this only when "action" is present and non-empty; an action
        // matching none of the three strings below does nothing.
        val action = data["action"]!!
        if (action == "clear_cache_menu") {
            runBlocking {
                clearCacheMenusUseCase.execute()
            }
        }
        if (action == "clear_cache_course") {
            val courseId = data["course"]
            // The id must parse as a Long. A missing or empty id clears every course instead of
            // one.
            if (courseId != null && courseId.isNotEmpty()) {
                runBlocking {
                    clearCacheCourseUseCase.execute(courseId = courseId.toLong())
                }
            } else {
                runBlocking {
                    clearCacheCoursesUseCase.execute()
                }
            }
        }
        if (action == "clear_cache_module") {
            val moduleId = data["module"]
            if (moduleId != null && moduleId.isNotEmpty()) {
                runBlocking {
                    clearCacheModuleUseCase.execute(moduleId = moduleId.toLong())
                }
            } else {
                runBlocking {
                    clearCacheModulesUseCase.execute()
                }
            }
        }
    }

    private fun sendNotification(data: Map<String, String>) {
        // A "module" message outside the notification flow rewrites the player config, then
        // deletes that module and clears its cache. Any exception is swallowed, and the
        // notification is still built afterward.
        if (data.containsKey("module") && data["module"] != null && !data.containsKey("notification_flow")) {
            runBlocking {
                try {
                    val currentPlayerConfig = getPlayerConfigUseCase.execute()
                    // With no stored config this persists speed 1.0f and repeatMode 0; otherwise
                    // it writes back the stored values unchanged.
                    val newPlayerConfig = PlayerConfig(
                        speed = currentPlayerConfig?.speed ?: 1.0f,
                        repeatMode = currentPlayerConfig?.repeatMode ?: 0
                    )
                    persistPlayerConfigUseCase.execute(newPlayerConfig)
                    deleteModuleUseCase.execute(moduleId = data["module"]!!.toLong());
                    clearCacheModuleUseCase.execute(moduleId = data["module"]!!.toLong())
                } catch (ex: Exception) {

                }
            }
        }
        if (data.containsKey("track") && data["track"] != null && !data.containsKey("notification_flow")) {
            runBlocking {
                try {
                    val currentPlayerConfig = getPlayerConfigUseCase.execute()
                    val newPlayerConfig = PlayerConfig(
                        speed = currentPlayerConfig?.speed ?: 1.0f,
                        repeatMode = currentPlayerConfig?.repeatMode ?: 0
                    )
                    persistPlayerConfigUseCase.execute(newPlayerConfig)
                    // If no audio matches the track id, only this block ends early through
                    // return@runBlocking; sendNotification goes on to post the notification.
                    val audio = getAudioUseCase.execute(audioId = data["track"]!!.toLong()) ?: return@runBlocking
                    deleteModuleUseCase.execute(moduleId = audio.idModuleAudio);
                    clearCacheModuleUseCase.execute(moduleId = audio.idModuleAudio)
                } catch (ex: Exception) {

                }
            }
        }
        // In the notification flow, a track's module is deleted without touching the player
        // config.
        if (data.containsKey("notification_flow") && data.containsKey("track") && data["track"] != null) {
            runBlocking {
                try {
                    val audio = getAudioUseCase.execute(audioId = data["track"]!!.toLong()) ?: return@runBlocking
                    deleteModuleUseCase.execute(moduleId = audio.idModuleAudio);
                    clearCacheModuleUseCase.execute(moduleId = audio.idModuleAudio)
                } catch (ex: Exception) {

                }
            }
        }
        // One random value serves as both the PendingIntent request code and the notification id,
        // so successive messages usually get separate notifications and separate intents.
        val requestCode = Random().nextInt()
        val intent = Intent(this, SplashActivity::class.java)
        // Every data entry is copied as a String extra, so SplashActivity receives keys such as
        // title, module and track as sent.
        for (i in data.entries) {
            intent.putExtra(i.key, i.value)
        }
        // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK replaces any
        // existing task with the splash screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later. FLAG_ONE_SHOT lets
        // the intent be sent once.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val imageUrl = data["imageUrl"]
        // The "channel_0" id has to match the channel created below on Android O and later.
        val notificationBuilder = NotificationCompat.Builder(this, "channel_0")
            .setSmallIcon(R.drawable.logo_notification)
            .setContentTitle(data["title"])
            .setContentText(data["description"])
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        // The image is fetched synchronously. If it is null or the fetch throws, the notification
        // is posted without a picture at the builder's default priority.
        if (imageUrl != null && imageUrl.isNotEmpty()) runBlocking {
            try {
                val notificationImage = notificationImageUseCase.execute(imageUrl = imageUrl);
                if (notificationImage != null) {
                    notificationBuilder.setLargeIcon(notificationImage)
                    // Passing null to bigLargeIcon hides the large icon while the notification is
                    // expanded, so only the big picture shows.
                    notificationBuilder.setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(notificationImage)
                            .bigLargeIcon(null as android.graphics.Bitmap?)
                    )
                    notificationBuilder.priority = NotificationCompat.PRIORITY_HIGH
                }
            } catch (ex: Exception) {

            }
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists does not change its importance, so this call can
        // run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "channel_0",
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(requestCode, notificationBuilder.build())
    }

}
