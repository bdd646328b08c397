/*
 * Status row for the app's accessibility service, shown only on API levels 24 to 31. Tapping shows
 * a toast if the service is already running; otherwise it opens a notice dialog whose Accept
 * button goes to DialogAcceptListener. The status reads the service's running flag and the
 * action-on-service-start setting. The row refreshes on service status changes, main activity
 * state changes and changes to that setting.
 */
package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.util.AttributeSet

import app.dedup.ClassReceiverSlot
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import listeners.DialogAcceptListener

import com.privobex.app.HwrAccessibilityService
import com.privobex.app.R
import com.privobex.app.events.types.state.AccessibilityServiceStatusChangeEvent
import com.privobex.app.events.types.state.MainActivityStateChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.general.SVActionOnServiceStart

import kotlin.jvm.JvmOverloads

class FluidAccessibilityStatusItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseFluidStatusItemView(context, attrs) {

    override val title: String
        get() = "Accessibility service"

    override val description: String
        get() = "Required for preloading external apps"

    override fun performAction() {
        when {
            // Below API 24 the running flag is not consulted, so the notice dialog shows
            // regardless.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && HwrAccessibilityService.running -> {
                showToast("The accessibility service is already enabled")
            }
            else -> {
                with(AlertDialog.Builder(context)) {
                    setTitle("Notice")
                    setMessage(R.string.accessibility_service_notice)
                    // The listener receives the builder itself, since this inside with refers to
                    // the AlertDialog.Builder.
                    setPositiveButton("Accept", DialogAcceptListener(this))
                    // An empty handler; the dialog still closes on Decline, as AlertDialog buttons
                    // dismiss by default.
                    setNegativeButton("Decline") { _, _ -> }
                    setCancelable(true)
                    setIconAttribute(android.R.attr.alertDialogIcon)
                    show()
                }
            }
        }
    }

    /**
     * Two event-class slots plus one settings slot; the map turns each listed setting into a slot,
     * so more settings can be appended to that list.
     */
    override val eventSlots: List<ReceiverSlot>
        get() = listOf(
            ClassReceiverSlot(AccessibilityServiceStatusChangeEvent::class, QueueType.MEDIUM),
            ClassReceiverSlot(MainActivityStateChangeEvent::class, QueueType.MEDIUM)
        ) + listOf(
            AppSettings.general.actionOnServiceStart
        )
            .map { SettingsReceiverSlot(it, QueueType.MEDIUM) }

    // Only shown on API 24 through 31
    override val status: StatusItemContent?
        get() = when {
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) -> null
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && HwrAccessibilityService.running -> {
                StatusItemContent("Enabled", R.drawable.ic_check_white, R.attr.colorSuccess)
            }
            // Reached only when the service is not running: with no action configured on service
            // start, the row reports "Not needed" in a neutral colour rather than an error.
            AppSettings.general.actionOnServiceStart.value == SVActionOnServiceStart.Value.NONE -> {
                StatusItemContent("Not needed", R.drawable.ic_check_white, R.attr.colorOnSurface)
            }
            else -> {
                // Service stopped while a start action is configured, so tapping is offered to
                // enable it.
                StatusItemContent("Tap to enable", R.drawable.ic_close_white, R.attr.colorError)
            }
        }

    companion object
}
