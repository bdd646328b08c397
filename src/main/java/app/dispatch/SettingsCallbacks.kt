package app.dispatch

import android.util.Log
import androidx.preference.Preference
import app.audio.player.PlayerListener
import app.errors.ErrorOnlyCallback
import app.support.AppUtils
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.backup.SVBackupKeys
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * Each callback casts owner to a different type. Owner must match whichever interface is used, or
 * the cast throws.
 */
class SettingsCallbacks(
    val owner: Any?,
) : MessageListener, h6.a_2.a_3, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, PlayerListener, MapListener {
    override fun onPreferenceChange(
        preference: Preference,
        newValue: Any,
    ): Boolean {
        (owner as SettingsActivity).onPreferenceChange(preference, newValue)
        // Always accepts the change after forwarding it.
        return true
    }

    /**
     * A null owner makes this a no-op.
     */
    override fun forwardMessage(message: String) {
        (owner as ErrorOnlyCallback?)?.forwardMessage(message)
    }

    override fun c(result: h6.b_2) {
        val holder = owner as n5.b_2
        val logger = f1.d_2.c
        logger.e("AnalyticsConnector now available.")
        val connector = result.get() as k5.a_2
        val bridge = p5.e_2(connector)
        val analyticsListener = n5.c_2()
        var registration: k5.b_2? =
            connector.c("clx", analyticsListener)
        if (registration == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d(
                    "FirebaseCrashlytics",
                    "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                    null,
                )
            }
            registration = connector.c("crash", analyticsListener)
            if (registration != null) {
                Log.w(
                    "FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                    null,
                )
            }
        }
        // When both origins were refused, holder keeps its current fields and nothing is wired.
        if (registration == null) {
            logger.i("Could not register Firebase Analytics listener; a listener is already registered.", null)
            return
        }
        logger.e("Registered Firebase Analytics listener.")
        val listenerRegistry = p5.d_2()
        val dispatcher = p5.c_2(bridge, TimeUnit.MILLISECONDS)
        // Inside holder's monitor, pending listeners move into the new registry and both fields
        // are published together. Code that also locks holder never sees them half set.
        synchronized (holder) {
            val pendingListeners = holder.c as ArrayList<q5.a_2>
            for (pending in pendingListeners) {
                listenerRegistry.a(pending)
            }
            analyticsListener.b = listenerRegistry
            analyticsListener.a = dispatcher
            holder.b = listenerRegistry
            holder.a = dispatcher
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = owner as SettingsActivity
        // If either the value or its sharing text is null, nothing is copied; the click is still
        // reported handled.
        val value = AppSettings.backup.keys.getValue(activity.settingsEv) as SVBackupKeys.Value?
        if (value != null) {
            val sharing = value.sharing
            if (sharing != null) {
                AppUtils.copyToClipboard(activity, sharing)
            }
        }
        return true
    }
}
