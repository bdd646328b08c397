/*
 * Shows a start-screen status row for the SABRE plugin, driven by the shared
 * SabreDiscoveryController singleton. The status getter reads the controller's state and, when
 * none of the plugin states apply, falls back to the crowd-sourced settings. performAction answers
 * a tap with a toast matching the state or, after a failure, asks the controller to sync its
 * state. onReset opens the plugin help page, and eventSlots lists the controller's status event
 * and the three settings that status reads.
 */
package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet

import com.privobex.app.R
import com.privobex.app.events.types.sabre.SabreStatusChangeEvent
import com.privobex.app.settings.definitions.AppSettings

import kotlin.jvm.JvmOverloads

import app.dedup.ClassReceiverSlot
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot

import app.sabre.SabreDiscoveryController

import app.support.AppConstants

class FluidSabreStatusItemView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : BaseFluidStatusItemView(context, attrs) {
        // Integration Implementation
        override val title: String
            get() = "SABRE plugin"
        override val description: String
            get() = "Provides better crowd-sourced alerts support. Long-tap for more information."

        // Only FailedState triggers any work, by calling syncState on the controller. Every other
        // listed state just shows a toast.
        override fun performAction() {
            // Get the current state
            val state = SabreDiscoveryController.getInstance().state

            when (state) {
                is SabreDiscoveryController.ControllerState.BoundState -> {
                    // Already installed and working
                    showToast("The plugin is already installed")
                }
                is SabreDiscoveryController.ControllerState.StartedState,
                SabreDiscoveryController.ControllerState.StoppedState,
                -> {
                    // Currently starting service
                    showToast("Please wait for the initialization to finish")
                }

                is SabreDiscoveryController.ControllerState.StoppingState -> {
                    // Currently stopping
                    showToast("The initialization is taking longer than expected")
                }

                is SabreDiscoveryController.ControllerState.FailedState -> {
                    // Reset sabre controller
                    SabreDiscoveryController.getInstance().syncState()
                }
            }
        }

        // Opens the help URL from AppConstants in whatever app handles ACTION_VIEW for it.
        // NEW_TASK lets the start work from a non-Activity context, and NO_USER_ACTION keeps the
        // current activity from receiving its user-leave hint.
        override fun onReset() {
            val uri = Uri.parse(AppConstants.sabrePluginHelpUrl)

            val intent =
                Intent(Intent.ACTION_VIEW, uri).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION
                }

            context.startActivity(intent)
        }

        // Covers the SABRE status event and every setting that status reads, each on the medium
        // queue.
        override val eventSlots: List<ReceiverSlot> get() =
            listOf(
                ClassReceiverSlot(SabreStatusChangeEvent::class, QueueType.MEDIUM),
            ) +
                listOf(
                    AppSettings.crowdSourced.police.enable,
                    AppSettings.crowdSourced.hazards.enable,
                    AppSettings.crowdSourced.serverHost,
                ).map { SettingsReceiverSlot(it, QueueType.MEDIUM) }

        override val status: StatusItemContent get() {
            // Get boolean values
            val isCrowdsourcedEnabled =
                AppSettings.crowdSourced.hazards.enable.value ||
                    AppSettings.crowdSourced.police.enable.value

            // Any non-empty server host counts as an override, whatever its content.
            val overrideURL = AppSettings.crowdSourced.serverHost.value.isNotEmpty()

            // Format status based on applied values
            val state = SabreDiscoveryController.getInstance().state

            // Branches are tried in order, so a bound, started, stopped or stopping controller
            // decides the label before any setting is looked at. Other states, such as
            // FailedState, fall through to the settings. Example: a failed controller, an empty
            // host and police alerts on gives "Not installed", while the same with a host set
            // gives "Not required".
            return when {
                state is SabreDiscoveryController.ControllerState.BoundState ->
                    StatusItemContent(
                        text = "${state.pluginName} installed",
                        icon = R.drawable.ic_check_white,
                        colorAttr = R.attr.colorSuccess,
                    )

                state is SabreDiscoveryController.ControllerState.StartedState ||
                state == SabreDiscoveryController.ControllerState.StoppedState
                ->
                    StatusItemContent(
                        text = "Looking for plugin",
                        icon = R.drawable.ic_outline_watch_later,
                        colorAttr = R.attr.colorOnSurface,
                    )

                state is SabreDiscoveryController.ControllerState.StoppingState ->
                    StatusItemContent(
                        text = "Installed, but not responding",
                        icon = R.drawable.ic_warning_outline_white,
                        colorAttr = R.attr.colorError,
                    )

                // An override host puts "Not required" ahead of the crowd-sourced check, even with
                // police or hazard alerts on.
                overrideURL ->
                    StatusItemContent(
                        text = "Not required",
                        icon = R.drawable.ic_close_white,
                        colorAttr = R.attr.colorOnSurface,
                    )

                isCrowdsourcedEnabled ->
                    StatusItemContent(
                        text = "Not installed",
                        icon = R.drawable.ic_close_white,
                        colorAttr = R.attr.colorError,
                    )

                else ->
                    StatusItemContent(
                        text = "Not required",
                        icon = R.drawable.ic_close_white,
                        colorAttr = R.attr.colorOnSurface,
                    )
            }
        }
    }
