/*
 * Status row for fine location permission. Tapping shows a toast if the permission is held;
 * otherwise it asks PermissionGuard to request it, with one callback that refreshes the row and
 * another that can send the user to system settings. The status is never null, so this row is
 * always visible and shows either Granted or Tap to grant. It refreshes on permission grant events
 * and main activity state changes.
 */
package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet

import app.alerts.PermissionGuard
import app.dedup.ClassReceiverSlot
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.support.AppUtils

import com.privobex.app.R
import com.privobex.app.events.types.resources.PermissionGrantedEvent
import com.privobex.app.events.types.state.MainActivityStateChangeEvent

import kotlin.jvm.JvmOverloads

class FluidLocationPermissionStatusItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseFluidStatusItemView(context, attrs) {

    override val title: String
        get() = "Location permission"

    override val description: String
        get() = """
            Required for receiving alerts while in background.
            Location data is accessed only when the app is running.
        """.trimIndent().replace("\n", " ").trim()

    private val permissionType: String
        get() = Manifest.permission.ACCESS_FINE_LOCATION

    override fun performAction() {
        when {
            PermissionGuard.isGranted(permissionType) -> {
                showToast("The location permission is already granted")
            }
            else -> {
                // The cast throws if the context is not an Activity; the first lambda recomputes
                // the row's status.
                PermissionGuard.requestPermission(
                    context as Activity,
                    permissionType,
                    null,
                    { updateStatus() },
                    { grantResults ->
                        if (grantResults) {
                            // Shown only when the Boolean passed to the second callback is true;
                            // the dialog text directs the user to grant the permission manually in
                            // system settings.
                            AppUtils.showPermissionDialog(
                                context,
                                "This permission was previously rejected and needs to be set manually now.\nTo continue, please go to the application page in the system settings, \nselect \"Permissions\", and choose \"Allow all the time\" or \n\"Allow only while using the app\" for the \"Location\" permission."
                                    .replace("\n", " ").trim()
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * PermissionGrantedEvent refreshes the row after a grant; MainActivityStateChangeEvent
     * refreshes it on activity state changes, such as returning from settings.
     */
    override val eventSlots: List<ReceiverSlot>
        get() = listOf(
            ClassReceiverSlot(PermissionGrantedEvent::class, QueueType.MEDIUM),
            ClassReceiverSlot(MainActivityStateChangeEvent::class, QueueType.MEDIUM)
        )

    /**
     * Narrowing the base's nullable type to non-null means applyContent always makes this row
     * visible.
     */
    override val status: StatusItemContent
        get() = when {
            PermissionGuard.isGranted(permissionType) -> {
                StatusItemContent("Granted", R.drawable.ic_check_white, R.attr.colorSuccess)
            }
            else -> {
                StatusItemContent("Tap to grant", R.drawable.ic_close_white, R.attr.colorError)
            }
        }
}
