package app.handlers

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Build
import android.os.SystemClock
import android.util.Rational
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lifecycle.BaseEventHandler
import app.support.AppConstants
import app.alerts.handlers.AlertsRepository
import com.privobex.app.R
import com.privobex.app.events.types.muting.SetOneMutingStatusEvent
import com.privobex.app.events.types.ui.StartPipRequestEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.Alert
import com.privobex.app.ui.main_activity.MainActivity
import java.util.concurrent.CancellationException

/**
 * Handles picture-in-picture activities
 */
class PipController(private val activity: MainActivity): BaseEventHandler() {

    /**
     * Handles the picture-in-picture mute button. Each tap mutes at most one alert, the first that
     * is active and unmuted.
     */
    inner class PipActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                AppConstants.pipMuteClickAction -> {
                    val alert: Alert? = AlertsRepository.getAlerts().firstOrNull { it.isActive && !it.isMuted }
                    // Only mute when an active, unmuted alert exists
                    alert?.let { SetOneMutingStatusEvent(it.id, true).submit() }
                }
            }
        }
    }

    /**
     * A single instance, so onStop unregisters the same object onStart registered.
     */
    private val pipReceiver = PipActionReceiver()

    override fun onEvent(event: Event) {
        when(event) {
            is StartPipRequestEvent -> {
                // PictureInPictureParams and RemoteAction need API 26 (O); below that the request
                // is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) enterPip()
            }
            else -> logUnprocessed(event)
        }
    }

    private fun enterPip() {
        // Width to height of 3:4, a portrait window.
        val ratio = Rational(3, 4)
        val params = PictureInPictureParams.Builder()
        params.setAspectRatio(ratio)
        val actions = ArrayList<RemoteAction>()

        actions.add(RemoteAction(
            Icon.createWithResource(activity, R.drawable.ic_mute_icon),
            activity.resources.getString(R.string.label_mute),
            activity.resources.getString(R.string.label_mute),
            PendingIntent.getBroadcast(
                activity, 0,
                Intent(AppConstants.pipMuteClickAction),
                PendingIntent.FLAG_IMMUTABLE
            ))
        )

        params.setActions(actions)
        try {
            activity.enterPictureInPictureMode(params.build())
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            activity.showMessageOnUi("Failed to enter picture-in-picture mode. (${t.message ?: "reason unknown"})")
        }
    }

    override fun getSlots(): List<ClassReceiverSlot> = listOf(
        ClassReceiverSlot(StartPipRequestEvent::class, QueueType.REALTIME),
    )

    /**
     * Called when the user is leaving the activity.
     * Enters picture-in-picture mode when requested or enabled in settings.
     */
    override fun onUserLeaveHint() {
        // Nothing happens unless the worker service runs and the API is 26 or higher.
        if (!WorkerService.isRunning() || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return

        // Needs touchLockFlag plus either a lastLockStartTime still ahead of now or the on-exit
        // setting. Resetting it to 0 consumes that one-time window.
        if (MainActivity.touchLockFlag && (MainActivity.lastLockStartTime > SystemClock.elapsedRealtime() || AppSettings.general.activatePipOnExit.value)) {
            MainActivity.lastLockStartTime = 0
            enterPip()

        }
    }

    override fun onStart() {
        // onStop undoes exactly these steps. Unregistering a receiver that was never registered
        // throws, so the two must stay paired.
        subscribe()
        val actionFilter = IntentFilter()
        actionFilter.addAction(AppConstants.pipMuteClickAction)
        // From Android 13 a receiver states whether other apps may reach it; the mute action comes
        // from this app's own PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(pipReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(pipReceiver, actionFilter)
        }
        MainActivity.touchLockFlag = true
    }

    override fun onStop() {
        unsubscribe()
        activity.unregisterReceiver(pipReceiver)
    }
}
