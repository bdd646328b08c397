/*
 * Shows a start-screen status row for the microphone recording permission. The status getter picks
 * one of three labels from the runtime permission and two settings. performAction either reports
 * that the permission is already held or asks for it through PermissionGuard, calling updateStatus
 * once it is approved. eventSlots lists the events and settings that the status getter depends on.
 */
package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet

import com.privobex.app.R
import com.privobex.app.events.types.resources.PermissionGrantedEvent
import com.privobex.app.events.types.state.MainActivityStateChangeEvent
import com.privobex.app.settings.definitions.AppSettings

import kotlin.jvm.JvmOverloads

import app.alerts.PermissionGuard

import app.dedup.ClassReceiverSlot
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot

import app.support.AppUtils

class FluidMicrophonePermissionStatus
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : BaseFluidStatusItemView(context, attrs) {
        override val title: String
            get() = "Microphone access permission"
        override val description: String
            get() = "Required for voice control and bug reporting"

        // A tap only shows a toast when the permission is already held. Otherwise the host context
        // is cast to Activity, so the view must be inflated with an Activity context or the cast
        // throws.
        override fun performAction() {
            if (PermissionGuard.isGranted(Manifest.permission.RECORD_AUDIO)) {
                showToast("The microphone access permission is already granted")
                return
            }

            PermissionGuard.requestPermission(
                context as Activity,
                Manifest.permission.RECORD_AUDIO,
                null,
                onApprove = {
                    updateStatus()
                },
                onReject = { showErrorDialog ->
                    if (showErrorDialog) {
                        // The user is sent to system settings only when PermissionGuard passes
                        // true to the reject callback. The raw string drops its "|" margins and
                        // its line breaks become spaces, so the dialog shows one paragraph.
                        AppUtils.showPermissionDialog(
                            context,
                            """
                            |This permission was previously rejected and needs to be set manually now.
                            |To continue, please go to the application page in the system settings,
                            |select "Permissions", and choose "Allow while using the app" for
                            |the "Microphone" permission.
                            """.trimMargin()
                                .replace("\n", " ")
                                .trim(),
                        )
                    }
                },
            )
        }

        // Covers both settings that status reads, plus the permission-grant and main-activity
        // state events, all on the medium queue. Keep this list in step with status when adding a
        // condition.
        override val eventSlots: List<ReceiverSlot> get() =
            listOf(
                ClassReceiverSlot(PermissionGrantedEvent::class, QueueType.MEDIUM),
                ClassReceiverSlot(MainActivityStateChangeEvent::class, QueueType.MEDIUM),
            ) +
                listOf(
                    AppSettings.general.enableBugReporting,
                    AppSettings.voice.enable,
                ).map { SettingsReceiverSlot(it, QueueType.MEDIUM) }

        // The permission is checked first, so "Granted" wins even with both features off. "Not
        // needed" requires bug reporting and voice control to both be disabled. Example:
        // permission denied, bug reporting off and voice on gives "Tap to grant".
        override val status: StatusItemContent get() =
                if (PermissionGuard.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    StatusItemContent(
                        text = "Granted",
                        icon = R.drawable.ic_check_white,
                        colorAttr = R.attr.colorSuccess,
                    )
                } else if (!(AppSettings.general.enableBugReporting.value) && !(AppSettings.voice.enable.value)) {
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
