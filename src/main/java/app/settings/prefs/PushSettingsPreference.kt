/*
 * Abstract settings widget with one preference that pushes settings to a radar detector. setup
 * stores the activity, fills the preference, attaches a ToggleClickListener and subscribes
 * eventListener, and shutdown unsubscribes it. An event of eventType makes the screen refresh on
 * the UI thread. update and updatePreference derive the summary and enabled state from the
 * detector's connection state and the pushing flag.
 */
package app.settings.prefs

import androidx.preference.Preference
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.map.lifecycle.RadarDetectorManager
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.screens.SettingsFragment
import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity
import kotlin.reflect.KClass

abstract class PushSettingsPreference : SettingWidget {
    /**
     * ToggleClickListener sets this to true when a push starts, and PushResultHandler clears it
     * when the push ends. While it is true, the preference stays disabled.
     */
    var pushing = false
    abstract val title: String
    abstract val detector: RadarDetectorManager<*, *>
    val key = "push_settings"
    abstract val eventType: KClass<out Event>


    /**
     * Assigned in setup. handle reads it, so setup must run before any event is delivered.
     */
    lateinit var activity: SettingsActivity

    val eventListener = object : BaseSubscriber(this) {
        override fun getSlots(): List<ClassReceiverSlot> {
            return listOf(ClassReceiverSlot(this@PushSettingsPreference.eventType, QueueType.MEDIUM));
        }

        override fun handle(e: Event) {
            // Events of any other type are only logged as unprocessed.
            if (eventType.isInstance(e)) {
                activity.runOnUiThread(UiTaskRunnable(activity, 0))
            } else {
                logUnprocessed(e)
            }
        }
    }

    override fun create(activity: SettingsActivity, acc: SettingsAccessor): List<Preference> {
        return listOf(Preference(activity).apply {
            key = this@PushSettingsPreference.key
        })
    }

    fun updatePreference(pref: Preference, acc: SettingsAccessor) {
        // Example: when disconnected, the row shows the connection message and is disabled. When
        // connected and pushing, it shows "Pushing..." and is disabled. When connected and idle,
        // it has no summary and is enabled.
        val str = if (detector.state !is RadarDetectorManager.ConnectionState.FirmwareState) {
            "Detector isn't connected. Check connection in the connection manager."
        } else if (pushing) "Pushing..." else null

        pref.summary = str

        val enabled = !pushing && detector.state is RadarDetectorManager.ConnectionState.FirmwareState

        pref.isEnabled = enabled
    }

    override fun onDisplayPreferenceDialog(
        screen: SettingsFragment,
        acc: SettingsAccessor,
        preference: Preference
    ): Boolean {
        super.onDisplayPreferenceDialog(screen, acc, preference)
        return false
    }

    override fun setup(activity: SettingsActivity, acc: SettingsAccessor, prefs: List<Preference>) {
        this.activity = activity

        val pref = prefs.first().apply {
            title = this@PushSettingsPreference.title
            isIconSpaceReserved = true
            setIcon(R.drawable.ic_baseline_send_24)

        }
        updatePreference(pref, acc)
        pref.onPreferenceClickListener = ToggleClickListener(pref, this, activity)
        eventListener.subscribe()
    }

    override fun shutdown(acc: SettingsAccessor, screen: SettingsFragment) {
        eventListener.unsubscribe()
    }

    override fun update(acc: SettingsAccessor, screen: SettingsFragment) {
        val pref = screen.findPreference<Preference>(key) ?: return
        updatePreference(pref, acc)
    }
}
