/*
 * Base for start-screen rows that report a radar detector's Bluetooth connection; each subclass
 * supplies the control screen, status event class, expected connection type and manager. Tapping
 * asks for Bluetooth scan permission through the callback helper and opens the subclass's control
 * activity from that callback. The status getter first hides the row unless the configured
 * connection type matches. On API 31+ it then reports a missing BLUETOOTH_CONNECT grant, and
 * otherwise maps the manager's current connection state to a label, icon and colour. The row
 * refreshes when the subclass's status event class is delivered.
 */
package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet

import app.alerts.BluetoothPermissions
import app.alerts.PermissionGuard
import quamemex.BaseQuamemexControlActivity
import app.dedup.ClassReceiverSlot
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.map.lifecycle.RadarDetectorManager
import app.map.lifecycle.RadarDetectorManager.ConnectionState

import com.privobex.app.R
import com.privobex.app.events.types.radar.QuamemexStatusEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType

import kotlin.jvm.JvmOverloads
import kotlin.reflect.KClass

abstract class BaseFluidQuamemexStatusItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseFluidStatusItemView(context, attrs) {

    override val description: String
        get() = "Radar detector integration"

    /**
     * Activity class started on tap; it is instantiated through an Intent, so it must be declared
     * as an activity.
     */
    abstract val controlActivityClass: KClass<out BaseQuamemexControlActivity>
    abstract val statusChangeEventClass: KClass<out QuamemexStatusEvent>
    abstract val expectedConnectionType: SVConnectionType.Value
    /**
     * Manager whose state and version threshold drive the status; it is read afresh on each status
     * evaluation.
     */
    abstract val mgr: RadarDetectorManager<*, *>

    final override fun performAction() {
        // The Intent is built and started only inside the callback handed to
        // requestScanPermission, so launching is left to when that helper invokes it.
        BluetoothPermissions(activity).requestScanPermission {
            Intent(context, controlActivityClass.java)
                .also { activity.startActivity(it) }
        }
    }

    /**
     * One slot for the subclass's event class; each delivered event makes the base receiver
     * recompute status.
     */
    override val eventSlots: List<ReceiverSlot>
        get() = listOf(
            ClassReceiverSlot(statusChangeEventClass, QueueType.MEDIUM)
        )

    override val status: StatusItemContent?
        get() {
            // A mismatch yields null, which applyContent turns into a GONE row, so only the
            // detector matching the setting shows.
            val isConnectionTypeMatch = (AppSettings.rd.connectionType.value == expectedConnectionType)
            return when {
                !isConnectionTypeMatch -> null
                // BLUETOOTH_CONNECT is a runtime permission only from API 31 (S), so older devices
                // skip this check and go straight to the state mapping.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionGuard.isGranted(Manifest.permission.BLUETOOTH_CONNECT) -> {
                    StatusItemContent("Missing permission", R.drawable.ic_close_white, R.attr.colorError)
                }
                else -> {
                    // Used as a value with no else branch, this when must be exhaustive over
                    // ConnectionState, so adding a state subtype forces a new branch here.
                    when (val state = mgr.state) {
                        is ConnectionState.IdleState -> {
                            StatusItemContent("Disconnected", R.drawable.ic_close_white, R.attr.colorError)
                        }
                        is ConnectionState.ConnectingState -> {
                            StatusItemContent("Connection failed", R.drawable.ic_close_white, R.attr.colorError)
                        }
                        is ConnectionState.RetryingState -> {
                            StatusItemContent("Connection lost", R.drawable.ic_close_white, R.attr.colorError)
                        }
                        is ConnectionState.PendingState -> {
                            StatusItemContent("Connecting", R.drawable.ic_outline_watch_later, R.attr.colorOnSurface)
                        }
                        is ConnectionState.FirmwareState -> {
                            // Example: firmwareVersionCode 12 against a getDeviceStorageIdx2() of
                            // 10 gives plain "Connected"; a code of 8 gives the outdated-firmware
                            // warning in colorWarning.
                            if (state.firmwareVersionCode >= mgr.getDeviceStorageIdx2()) {
                                StatusItemContent("Connected", R.drawable.ic_check_white, R.attr.colorSuccess)
                            } else {
                                StatusItemContent(
                                    "Connected. Detector firmware is outdated, some features may not work as expected.",
                                    R.drawable.ic_warning_outline_white,
                                    R.attr.colorWarning
                                )
                            }
                        }
                        is ConnectionState.ReadyState -> {
                            StatusItemContent("Disconnecting", R.drawable.ic_close_white, R.attr.colorError)
                        }
                    }
                }
            }
        }
}
