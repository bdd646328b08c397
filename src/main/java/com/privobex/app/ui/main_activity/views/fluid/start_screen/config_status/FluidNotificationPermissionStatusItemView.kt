/*
 * Shows a start-screen status row for the notification-posting permission, which Android asks for
 * at runtime only from API 33 (TIRAMISU). Five helper getters decide whether any alert feature
 * would send system notifications, each combining a feature switch with the notification toggles
 * held in the companion object. The status getter uses the permission and those helpers to choose
 * a label, and performAction requests the permission through PermissionGuard. eventSlots names
 * every setting the helpers read, along with the grant and activity-state events.
 */
package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet

import com.privobex.app.R
import com.privobex.app.events.types.resources.PermissionGrantedEvent
import com.privobex.app.events.types.state.MainActivityStateChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType

import kotlin.jvm.JvmOverloads

import app.alerts.PermissionGuard

import app.dedup.ClassReceiverSlot
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot

import app.support.AppUtils

class FluidNotificationPermissionStatusItemView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : BaseFluidStatusItemView(context, attrs) {
        // Helpers
        val policeEnabled: Boolean
            get() = AppSettings.crowdSourced.police.enable.value && policeNotification.value

        val hazardEnabled: Boolean
            get() = AppSettings.crowdSourced.hazards.enable.value && hazardNotification.value

        val aircraftEnabled: Boolean
            get() = AppSettings.aircraft.enable.value && aircraftNotification.value

        // Cameras count when the camera feature is on and at least one of the two camera
        // notification toggles is on. For example, speed-camera notifications on and non-speed off
        // still gives true.
        val camerasEnabled: Boolean
            get() =
                AppSettings.cameras.enable.value &&
                    (nonSpeedCameraNotification.value || speedCameraNotification.value)

        // Radar has no enable switch of its own. It counts when any connection type other than
        // NONE is chosen and either the low-threat or high-threat notification toggle is on.
        val radarEnabled: Boolean
            get() =
                AppSettings.rd.connectionType.value !=
                    SVConnectionType.Value.NONE &&
                    (lowThreatRadarNotification.value || highThreatRadarNotification.value)

        // Integration Implementation
        override val title: String
            get() = "Notifications permission"
        override val description: String
            get() = "Needed to send system notifications on alerts"

        // Below API 33 there is no runtime permission to request, so only a toast is shown. From
        // API 33 on, an already-held permission also just shows a toast. The request casts the
        // context to Activity, so the view must live in an Activity.
        override fun performAction() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                showToast(
                    "The notifications permission is not needed on this device",
                )

                return
            }

            if (PermissionGuard.isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                showToast(
                    "The notifivations access permission is already granted",
                )
                return
            }

            PermissionGuard.requestPermission(
                context as Activity,
                Manifest.permission.POST_NOTIFICATIONS,
                null,
                onApprove = {
                    updateStatus()
                },
                onReject = { showErrorDialog ->
                    if (showErrorDialog) {
                        // Shown only when PermissionGuard's reject callback passes true. The
                        // margin-stripped text is joined into one line with spaces.
                        AppUtils.showPermissionDialog(
                            context,
                            """
                            |This permission was previously rejected and needs to be set manually now.
                            |To continue, please go to the application page in the system settings,
                            |select "Permissions", and allow the notifications permission.
                            """.trimMargin()
                                .replace("\n", " ")
                                .trim(),
                        )
                    }
                },
            )
        }

        // Lists all twelve settings that the five helpers read, each on the medium queue, next to
        // the two event classes. A new helper condition needs its setting added here as well.
        override val eventSlots: List<ReceiverSlot> get() =
            listOf(
                ClassReceiverSlot(PermissionGrantedEvent::class, QueueType.MEDIUM),
                ClassReceiverSlot(MainActivityStateChangeEvent::class, QueueType.MEDIUM),
            ) +
                listOf(
                    AppSettings.crowdSourced.police.enable,
                    AppSettings.crowdSourced.hazards.enable,
                    AppSettings.aircraft.enable,
                    AppSettings.cameras.enable,
                    AppSettings.rd.connectionType,
                    policeNotification,
                    hazardNotification,
                    aircraftNotification,
                    nonSpeedCameraNotification,
                    speedCameraNotification,
                    lowThreatRadarNotification,
                    highThreatRadarNotification,
                ).map { SettingsReceiverSlot(it, QueueType.MEDIUM) }

        // Returns null below API 33, the same range in which performAction only shows a toast.
        override val status: StatusItemContent? get() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return null
            }

            val areNotificationsGranted =
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ||
                    PermissionGuard.isGranted(Manifest.permission.POST_NOTIFICATIONS)

            // Granted is checked before the helpers, so "Tap to grant" appears only when the
            // permission is missing and at least one helper is true. For example, a missing
            // permission with only aircraftEnabled true gives "Tap to grant", and with all five
            // false gives "Not needed".
            return if (areNotificationsGranted) {
                StatusItemContent(
                    text = "Granted",
                    icon = R.drawable.ic_check_white,
                    colorAttr = R.attr.colorSuccess,
                )
            } else if (!policeEnabled && !hazardEnabled && !aircraftEnabled && !camerasEnabled && !radarEnabled) {
                StatusItemContent(
                    text = "Not needed",
                    icon = R.drawable.ic_check_white,
                    colorAttr = R.attr.colorOnSurface,
                )
            } else {
                StatusItemContent(
                    text = "Tap to grant",
                    icon = R.drawable.ic_close_white,
                    colorAttr = R.attr.colorError,
                )
            }
        }

        // Setting handles for each alert type's system notification toggle, shared by the helper
        // getters and eventSlots.
        companion object {
            private val policeNotification = AppSettings.notifications.police.systemNotification.enable
            private val hazardNotification = AppSettings.notifications.hazards.systemNotification.enable
            private val aircraftNotification = AppSettings.notifications.aircraft.systemNotification.enable
            private val nonSpeedCameraNotification = AppSettings.notifications.nonSpeedCameras.systemNotification.enable
            private val speedCameraNotification = AppSettings.notifications.speedCameras.systemNotification.enable
            private val lowThreatRadarNotification = AppSettings.notifications.lowThreatRadar.systemNotification.enable
            private val highThreatRadarNotification = AppSettings.notifications.highThreatRadar.systemNotification.enable
        }
    }
