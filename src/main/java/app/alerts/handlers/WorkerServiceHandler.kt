package app.alerts.handlers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import com.privobex.app.R
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.support.alerts.Alert
import com.privobex.app.ui.main_activity.MainActivity

/**
 * Shows the alerts' system notification (id 2) from the worker service while the main activity is
 * not visible. Only an alert that newly asks for it is shown; NotificationCancelController
 * removes the notification when the activity resumes.
 */
class WorkerServiceHandler(private val service: WorkerService) : AlertHandlerBase() {
    /**
     * Ids of the alerts that asked for a notification in the previous list.
     */
    private var notifiedIds = emptySet<String>()

    override fun getSlots(): List<ReceiverSlot> =
        listOf(ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.MEDIUM))

    override fun handle(event: Event) {
        if (event !is AlertsListChangeEvent) return BaseSubscriber.logUnprocessed(event)

        val notifying = AlertsRepository.alerts.filter { it.showSystemNotification }
        // The list is in AlertComparator order, so the first new alert is the most important one.
        val newAlert = notifying.firstOrNull { it.id !in notifiedIds }
        notifiedIds = notifying.map { it.id }.toSet()

        if (newAlert != null && !MainActivity.isActive) {
            show(newAlert)
        }
    }

    private fun show(alert: Alert) {
        val item = alert.listItem ?: return
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    service.getString(R.string.notification_channel_alerts),
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }

        val intent = Intent(service, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_arrow_up)
            .setContentTitle(item.title)
            .setContentText("${item.distance} ${item.description}".trim())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "alerts_notification"

        /** The id NotificationCancelController cancels when the main activity resumes. */
        private const val NOTIFICATION_ID = 2
    }
}
