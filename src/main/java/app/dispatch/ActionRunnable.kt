/*
 * Packs one deferred UI or device action into a Runnable, so a caller can post it and have it run
 * later. The constructor pairs an untyped target with a kind code, and run() casts the target to
 * the type that code expects before calling into it. A mismatched pair therefore fails with a
 * ClassCastException when the action runs, not when it is built. Kind 0 goes through
 * recreateActivity and restartWithHooks; every other kind touches one view, layer or client
 * directly.
 */
package app.dispatch

import android.app.Activity
import android.view.View
import androidx.core.app.ActivityCompat
import app.bugreport.VoiceController
import app.handlers.ScreenFlasherEventHandler
import app.map.alerts.AlertMapLayer
import app.map.layers.WeatherLayer
import app.radar.connection.GattClient
import app.settings.SettingsStore
import com.privobex.app.R
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.PreferenceUserFile
import com.privobex.app.ui.main_activity.views.ScreenFlasherView
import com.privobex.app.ui.main_activity.views.fluid.action_card.bug_report.FluidAcBugReportFormView
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcProfileButtonView
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcProfilesListView
import com.privobex.app.ui.main_activity.views.fluid.start_screen.FluidStartScreenView
import com.privobex.app.ui.main_activity.views.voice_command.VoiceCommandTextParsedActionView

/**
 * target has no type of its own; run() decides what it must be from kind, so the two must always
 * be chosen together.
 */
class ActionRunnable(
    val target: Any,
    /** 0 = activity recreate, 1 = GattClient.writeNext, 2 = directory pick dispatch,
     *  3 = alert layer refresh, 4 = screen flasher reset, 5 = bug report form
     *  update, 6 = refresh profile button list, 7 = refresh
     *  start-screen visibility, 8 = refresh voice-command feedback view,
     *  >=9 = weather opacity apply. */
    val kind: Int
) : Runnable {

    override fun run() {
        // Each branch reads settings, service and voice state at the moment it executes, not when
        // the runnable was created.
        when (kind) {
            0 -> recreateActivity(target as Activity)
            1 -> (target as GattClient).writeNext()
            2 -> {
                val host = target as PreferenceUserFile
                // This only starts the pick, passing host.mimeType as the launcher's input;
                // nothing is returned to this runnable.
                host.filePicker.launch(host.mimeType)
            }
            3 -> (target as AlertMapLayer).refresh()
            4 -> {
                val handler = target as ScreenFlasherEventHandler
                val flasherView = handler.activity.findViewById<ScreenFlasherView>(R.id.screenFlasher)
                // Null when the handler's activity has no R.id.screenFlasher view; then nothing is
                // reset.
                if (flasherView != null) {
                    // Passing null drops every pending callback and message on the flasher's
                    // handler, so nothing posted before the reset can fire after it. The queue is
                    // then emptied and running cleared, which leaves the view idle with a
                    // transparent background.
                    flasherView.hdlr.removeCallbacksAndMessages(null)
                    flasherView.requestsQueue.clear()
                    flasherView.running = false
                    flasherView.setBackgroundColor(0x00000000)
                }
            }
            5 -> (target as FluidAcBugReportFormView).updateStateViews()
            6 -> {
                val listView = target as FluidBcProfilesListView
                listView.removeAllViews()
                // The list is rebuilt from scratch each time. Old buttons are removed first, then
                // one button per profile is added, keyed by its profileId and in the order the
                // settings store returns them. An empty profile list leaves the container empty.
                for (profile in AppSettings.profiles.getProfilesSG(SettingsStore.getInstance())) {
                    listView.addView(
                        FluidBcProfileButtonView(listView.context, profile.profileId)
                    )
                }
            }
            7 -> {
                val startScreen = target as FluidStartScreenView
                // The view is hidden while the worker service is running and shown otherwise,
                // checked afresh on each run.
                startScreen.visibility = if (WorkerService.isRunning()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            8 -> {
                val feedbackView = target as VoiceCommandTextParsedActionView
                val state = feedbackView.activity.viewModel.voiceController.state
                // state is a local val, so after this check it is smart-cast to Pending and its
                // action can be read below. Every non-Pending state hides the view.
                if (state !is VoiceController.VoiceState.Pending) {
                    feedbackView.visibility = View.GONE
                } else {
                    feedbackView.visibility = View.VISIBLE
                    // This when has no else branch, so adding an action constant will not compile
                    // until it gets a label here. NOOP_TIMEOUT shares the fallback text with NOOP_UNRECOGNIZED.
                    feedbackView.text = when (state.action) {
                        VoiceController.VoiceAction.NOOP_TIMEOUT,
                        VoiceController.VoiceAction.NOOP_UNRECOGNIZED -> "Unable to recognize"
                        VoiceController.VoiceAction.DISABLE_OVERLAY -> "Disabling map overlay"
                        VoiceController.VoiceAction.SHOW_HEAT_MAP -> "Showing heat map"
                        VoiceController.VoiceAction.SHOW_WEATHER_RADAR -> "Showing weather radar"
                        VoiceController.VoiceAction.SHOW_TRAFFIC_LAYER -> "Showing traffic layer"
                        VoiceController.VoiceAction.SHOW_HEAT_MAP_ONLY -> "Switching to heat map"
                        VoiceController.VoiceAction.SHOW_WEATHER_RADAR_ONLY -> "Switching to weather radar"
                        VoiceController.VoiceAction.SHOW_TRAFFIC_LAYER_ONLY -> "Switching to traffic layer"
                        VoiceController.VoiceAction.HIDE_HEAT_MAP -> "Hiding heat map"
                        VoiceController.VoiceAction.HIDE_WEATHER_RADAR -> "Hiding weather radar"
                        VoiceController.VoiceAction.HIDE_TRAFFIC_LAYER -> "Hiding traffic layer"
                        VoiceController.VoiceAction.LAUNCH_WAZE -> "Launching Waze"
                        VoiceController.VoiceAction.START_REPORT -> "Starting SABRE report"
                        VoiceController.VoiceAction.REPORT_POLICE_VISIBLE -> "Reporting visible police"
                        VoiceController.VoiceAction.REPORT_POLICE_HIDING -> "Reporting hiding police"
                        VoiceController.VoiceAction.REPORT_POLICE_VISIBLE_OPPOSITE -> "Reporting visible police on other side"
                        VoiceController.VoiceAction.REPORT_POLICE_HIDING_OPPOSITE -> "Reporting hiding police on other side"
                        VoiceController.VoiceAction.START_HAZARD_REPORT -> "Starting hazard report"
                        VoiceController.VoiceAction.REPORT_OBJECT_ON_ROAD -> "Reporting object on road"
                        VoiceController.VoiceAction.REPORT_CAR_ON_ROAD -> "Reporting car stopped on road"
                        VoiceController.VoiceAction.REPORT_CAR_ON_SHOULDER -> "Reporting car stopped on shoulder"
                        VoiceController.VoiceAction.REPORT_ACCIDENT_MAJOR -> "Reporting major accident"
                        VoiceController.VoiceAction.REPORT_ACCIDENT_MINOR -> "Reporting minor accident"
                        VoiceController.VoiceAction.REPORT_ACCIDENT_MAJOR_OPPOSITE -> "Reporting major accident on other side"
                        VoiceController.VoiceAction.REPORT_ACCIDENT_MINOR_OPPOSITE -> "Reporting minor accident on other side"
                        VoiceController.VoiceAction.REPORT_ANIMALS -> "Reporting animals"
                        VoiceController.VoiceAction.REPORT_POTHOLE -> "Reporting pothole"
                        VoiceController.VoiceAction.REPORT_ROADKILL -> "Reporting roadkill"
                        VoiceController.VoiceAction.MUTE_ALL_ALERTS -> "Muting all alerts"
                        VoiceController.VoiceAction.MUTE_CURRENT_ALERT -> "Muting current alert"
                        VoiceController.VoiceAction.SEND_BUG_REPORT -> "Sending bug report"
                    }
                }
            }
            else -> {
                // This branch is reached for every kind outside 0..8, including negative values.
                // Transparency is the complement of the opacity setting, so an opacity of 0.7
                // gives a transparency of 0.3. With no overlay yet, the call is skipped.
                val weatherLayer = target as WeatherLayer
                weatherLayer.overlay?.setTransparency(1f - AppSettings.weather.opacity.value.toFloat())
            }
        }
    }

    private fun recreateActivity(activity: Activity) {
        // An activity that is already finishing is left alone instead of being rebuilt.
        if (activity.isFinishing) {
            return
        }
        // activity.recreate() runs only when restartWithHooks reports false.
        if (!restartWithHooks(activity)) activity.recreate()
    }

    // Recreates the activity through AndroidX, which on API 26/27 relaunches it with lifecycle
    // hooks and falls back to Activity.recreate() itself, so the caller has nothing left to do.
    private fun restartWithHooks(activity: Activity): Boolean {
        ActivityCompat.recreate(activity)
        return true
    }
}
