/*
 * Runnable with one of two jobs, fixed by the constructor used: either fill a stats summary item's
 * loading text from a new LockoutManager and then post a UiTaskRunnable to the UI thread, or show
 * a throwable's message as an error.
 */
package app.settings.screens

import app.lockout.LockoutManager
import com.privobex.app.settings.SettingsActivity
import app.support.showError
import app.settings.prefs.UiTaskRunnable

internal class CameraLoadTask private constructor(
    private val mode: Int, private val activity: SettingsActivity, private val payload: Any
) : Runnable {
    /**
     * Stats mode, in which the payload is the StatsSummaryItem whose loadingText gets filled.
     */
    constructor(item: StatsSummaryItem, activity: SettingsActivity) : this(ASYNC_COLLECT_STATS, activity, item)
    @Suppress("unused")
    constructor(activity: SettingsActivity, error: Throwable) : this(ASYNC_SHOW_ERROR, activity, error)

    companion object {
        private const val ASYNC_COLLECT_STATS = 0
        private const val ASYNC_SHOW_ERROR = 1
    }

    override fun run() {
        // Mode decides how payload is cast, and the private constructor keeps each mode paired
        // with the right payload type.
        when (mode) {
            ASYNC_COLLECT_STATS -> {
                (payload as StatsSummaryItem).loadingText = LockoutManager().describeCounts()
                // Posted only after loadingText is set, so the UI task sees the new text.
                activity.runOnUiThread(UiTaskRunnable(activity, 0))
            }
            ASYNC_SHOW_ERROR -> {
                // A fixed message is shown when the throwable has no message.
                showError(
                    activity,
                    (payload as Throwable).message ?: "Failed to load cameras (unclassified error)"
                )
            }
        }
    }
}
