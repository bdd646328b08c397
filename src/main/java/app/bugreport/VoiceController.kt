/*
 * Turns spoken commands into app actions through the four-state machine held in state.
 * startListening moves Idle to Starting and attaches the voice view. start or resumeListening
 * moves Starting to Listening. onCommandCompleted parses the final text with parseCommand into a
 * Pending action with a deadline, and onHeartbeat runs that action through executeAction once the
 * deadline passes. Queued events enter through onEvent, while cancelListening, retryListening and
 * the abort methods move back to Idle or Listening. Most methods take the same reentrant lock, so
 * they can call one another while holding it, and every state change goes through setState, which
 * publishes a VoiceCommandStateChangeEvent.
 */
package app.bugreport

import app.accessibility.AppAccess
import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import app.alerts.PermissionGuard
import app.alerts.SubscriptionManager
import app.alerts.handlers.AlertsRepository
import app.alerts.handlers.SabreReportEventHandler
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils.showToastOnMain
import viewmodel.AppRuntime
import runtime.BasePresenter
import app.altelio.DriverInfoProvider
import app.settings.SettingsStore
import app.support.AppUtils
import app.views.VoiceCommandView
import com.privobex.app.events.types.FastHeartbeatEvent
import com.privobex.app.events.types.bug_reports.StartBugReportRequestEvent
import com.privobex.app.events.types.muting.SetAllMutingStatusEvent
import com.privobex.app.events.types.muting.SetOneMutingStatusEvent
import com.privobex.app.events.types.sabre.SubmitSabreReportRequestEvent
import com.privobex.app.events.types.ui.ReportFormPageChangeRequestEvent
import com.privobex.app.events.types.voice.CancelVoiceCommandRequestEvent
import com.privobex.app.events.types.voice.RetryVoiceCommandRequestEvent
import com.privobex.app.events.types.voice.SphinxCommandCompletedEvent
import com.privobex.app.events.types.voice.SphinxCommandPartialResultEvent
import com.privobex.app.events.types.voice.SpotterActivationEvent
import com.privobex.app.events.types.voice.StartVoiceCommandRequestEvent
import com.privobex.app.events.types.voice.VoiceCommandStateChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.utils.DriverInfo
import com.privobex.app.utils.MapOverlay
import kotlin.math.roundToLong

/**
 * Manages voice command recognition and execution on the main lock.
 */
class VoiceController(private val viewModel: AppRuntime) : BasePresenter(),
    SubscriptionManager.Subscriber, ViewLockController.ReleaseHandler {

    /**
     * States are checked in two ways. startListening, abortStart and resumeListening compare
     * against the IDLE and STARTING singletons with != and ==, while other methods test by type
     * with is. Idle and Starting do not override equals, so a newly built Idle() or Starting()
     * would fail the singleton checks; state must only ever be set to the shared instances.
     */
    sealed class VoiceState {
        class Idle : VoiceState() {
            companion object {
                val IDLE = Idle()
            }
        }

        class Starting : VoiceState() {
            companion object {
                val STARTING = Starting()
            }
        }

        /**
         * Holds the text to show. It starts as the placeholder "Listening ..." when capture begins
         * and is then replaced by each partial transcript from onPartialResult.
         */
        class Listening(val text: String) : VoiceState()
        /**
         * Holds the parsed action and a time in milliseconds on the SystemClock.elapsedRealtime
         * scale, at or after which onHeartbeat runs it. For example, a 2 s delay set at 50_000
         * gives a deadline of 52_000.
         */
        class Pending(val action: VoiceAction, val deadline: Long) : VoiceState()
    }

    /**
     * parseCommand can return every constant except NOOP_TIMEOUT, and executeAction treats both
     * NOOP constants as doing nothing.
     */
    enum class VoiceAction {
        NOOP_TIMEOUT,
        NOOP_UNRECOGNIZED,
        DISABLE_OVERLAY,
        SHOW_HEAT_MAP,
        SHOW_WEATHER_RADAR,
        SHOW_TRAFFIC_LAYER,
        SHOW_HEAT_MAP_ONLY,
        SHOW_WEATHER_RADAR_ONLY,
        SHOW_TRAFFIC_LAYER_ONLY,
        HIDE_HEAT_MAP,
        HIDE_WEATHER_RADAR,
        HIDE_TRAFFIC_LAYER,
        LAUNCH_WAZE,
        START_REPORT,
        REPORT_POLICE_VISIBLE,
        REPORT_POLICE_HIDING,
        REPORT_POLICE_VISIBLE_OPPOSITE,
        REPORT_POLICE_HIDING_OPPOSITE,
        START_HAZARD_REPORT,
        REPORT_OBJECT_ON_ROAD,
        REPORT_CAR_ON_ROAD,
        REPORT_CAR_ON_SHOULDER,
        REPORT_ACCIDENT_MAJOR,
        REPORT_ACCIDENT_MINOR,
        REPORT_ACCIDENT_MAJOR_OPPOSITE,
        REPORT_ACCIDENT_MINOR_OPPOSITE,
        REPORT_ANIMALS,
        REPORT_POTHOLE,
        REPORT_ROADKILL,
        MUTE_ALL_ALERTS,
        MUTE_CURRENT_ALERT,
        SEND_BUG_REPORT,
    }

    /**
     * Thrown by requireDriverInfo when neither the cached nor the current driver info is
     * available. onHeartbeat catches it, so a report action without driver info is dropped with no
     * message.
     */
    class MissingDriverInfoException : Exception()

    companion object {
        /**
         * Vocabulary that parseCommand looks up with getValue. Every word it queries must be
         * listed here, because getValue on a missing key throws NoSuchElementException. Matching
         * is exact and case-sensitive, so "Report" or "report," would not count.
         */
        val KEYWORDS = listOf(
            "accident",
            "activate",
            "active",
            "animals",
            "another",
            "bug",
            "car",
            "crash",
            "current",
            "deactivate",
            "delete",
            "disable",
            "display",
            "enable",
            "first",
            "hazard",
            "heat",
            "hidden",
            "hide",
            "hiding",
            "launch",
            "major",
            "map",
            "minor",
            "mute",
            "next",
            "object",
            "one",
            "only",
            "opposite",
            "other",
            "overlay",
            "police",
            "pothole",
            "radar",
            "remove",
            "report",
            "road",
            "roadkill",
            "shoulder",
            "show",
            "side",
            "start",
            "stopped",
            "switch",
            "this",
            "traffic",
            "vehicle",
            "visible",
            "way",
            "waze",
            "weather"
        )

        /**
         * Registry shared by every VoiceController instance, built from the companion object and
         * the name main. lock.registry.owner is passed to LockNames.describe when slow-lock
         * messages are formatted.
         */
        val MAIN_LOCK = LockRegistry(this, "main")

        /**
         * Classifies a transcript by testing groups of keywords in a fixed order and returning at
         * the first branch that fires: switch/only, show, hide, bug report, other reports, the
         * link action, mute, and finally NOOP_UNRECOGNIZED. Earlier branches win even when later
         * words are present. For example, "show police report" sets isShow, matches no overlay and
         * yields NOOP_UNRECOGNIZED rather than a police report.
         */
        fun parseCommand(text: String): VoiceAction {
            // Splits on single spaces only, so repeated spaces add empty strings and tabs or
            // punctuation stay attached to words; none of these match a keyword. Empty or blank
            // text gives no matches and ends in NOOP_UNRECOGNIZED. The set collapses duplicates,
            // so word order and repetition have no effect.
            val words = text.trim().split(" ").toSet()

            // Maps each keyword to whether it was spoken. For example, "show heat map" sets show,
            // heat and map to true and every other keyword to false.
            val keywordValues = KEYWORDS.associateWith { words.contains(it) }
            val isAccident = listOf("accident", "crash").any { keywordValues.getValue(it) }
            // Needs both words, and is tested before the report branch, so "report a bug" becomes
            // SEND_BUG_REPORT instead of START_REPORT.
            val isBug = listOf("bug", "report").all { keywordValues.getValue(it) }
            // Any of these words makes a mute apply to the current alert: "mute this" gives
            // MUTE_CURRENT_ALERT, while plain "mute" gives MUTE_ALL_ALERTS.
            val isCurrent = listOf("current", "this", "active", "first", "one", "next").any { keywordValues.getValue(it) }
            val isDisable = listOf("disable", "overlay").all { keywordValues.getValue(it) }
            val isHeat = listOf("heat", "map").all { keywordValues.getValue(it) }
            val isHiding = listOf("hidden", "hiding").any { keywordValues.getValue(it) }
            val isShow = listOf("show", "activate", "display", "enable").any { keywordValues.getValue(it) }
            // disable counts both as a hide word and as half of isDisable. So "disable heat map"
            // gives HIDE_HEAT_MAP, while "disable overlay" matches no overlay name and ends in
            // DISABLE_OVERLAY inside the hide branch.
            val isHide = listOf("hide", "deactivate", "remove", "delete", "disable").any { keywordValues.getValue(it) }
            val isWeather = listOf("weather", "radar").all { keywordValues.getValue(it) }
            // && binds tighter than ||, so this is true for opposite alone, or for other/another
            // together with side/way. "other side" and "another way" qualify; "other" alone does
            // not.
            val isOpposite = keywordValues.getValue("opposite") ||
                (keywordValues.getValue("other") || keywordValues.getValue("another")) &&
                (keywordValues.getValue("side") || keywordValues.getValue("way"))
            val isVehicle = listOf("car", "vehicle").any { keywordValues.getValue(it) }

            // switch alone, or only together with a show word, selects the exclusive variants:
            // "switch to weather radar" gives SHOW_WEATHER_RADAR_ONLY and "show traffic only"
            // gives SHOW_TRAFFIC_LAYER_ONLY. Heat is tested before weather and traffic, so a
            // phrase naming several overlays picks the first in that order.
            if (keywordValues.getValue("switch") || isShow && keywordValues.getValue("only")) {
                return when {
                    isHeat -> VoiceAction.SHOW_HEAT_MAP_ONLY
                    isWeather -> VoiceAction.SHOW_WEATHER_RADAR_ONLY
                    keywordValues.getValue("traffic") -> VoiceAction.SHOW_TRAFFIC_LAYER_ONLY
                    else -> VoiceAction.NOOP_UNRECOGNIZED
                }
            }

            // Without switch or only, a show word turns on one overlay and leaves the others
            // alone, e.g. "show heat map" gives SHOW_HEAT_MAP. A show word with no overlay name
            // gives NOOP_UNRECOGNIZED and never reaches the report branches.
            if (isShow) {
                return when {
                    isHeat -> VoiceAction.SHOW_HEAT_MAP
                    isWeather -> VoiceAction.SHOW_WEATHER_RADAR
                    keywordValues.getValue("traffic") -> VoiceAction.SHOW_TRAFFIC_LAYER
                    else -> VoiceAction.NOOP_UNRECOGNIZED
                }
            }

            // Reached only when no show word was spoken, so a phrase holding both "enable" and
            // "disable" is handled as show.
            if (isHide) {
                return when {
                    isHeat -> VoiceAction.HIDE_HEAT_MAP
                    isWeather -> VoiceAction.HIDE_WEATHER_RADAR
                    keywordValues.getValue("traffic") -> VoiceAction.HIDE_TRAFFIC_LAYER
                    isDisable -> VoiceAction.DISABLE_OVERLAY
                    else -> VoiceAction.NOOP_UNRECOGNIZED
                }
            }

            if (isDisable) {
                return VoiceAction.DISABLE_OVERLAY
            }

            if (isBug) {
                return VoiceAction.SEND_BUG_REPORT
            }

            // Within reports, police is tested first, then accident, then vehicle or other
            // hazards. So "report police at the crash" gives a police report, not an accident.
            if (keywordValues.getValue("report")) {
                if (keywordValues.getValue("police")) {
                    return when {
                        // For "report police hiding on the other side", isOpposite and isHiding
                        // are both true, giving REPORT_POLICE_HIDING_OPPOSITE. Without hidden or
                        // hiding, the police are reported as visible.
                        isOpposite -> if (isHiding) VoiceAction.REPORT_POLICE_HIDING_OPPOSITE else VoiceAction.REPORT_POLICE_VISIBLE_OPPOSITE
                        isHiding -> VoiceAction.REPORT_POLICE_HIDING
                        else -> VoiceAction.REPORT_POLICE_VISIBLE
                    }
                }
                if (isAccident) {
                    return when {
                        // Minor is the default, and only the word major selects a major type. So
                        // "report crash" gives REPORT_ACCIDENT_MINOR and "report major accident on
                        // the other side" gives REPORT_ACCIDENT_MAJOR_OPPOSITE.
                        isOpposite -> if (keywordValues.getValue("major")) VoiceAction.REPORT_ACCIDENT_MAJOR_OPPOSITE else VoiceAction.REPORT_ACCIDENT_MINOR_OPPOSITE
                        else -> if (keywordValues.getValue("major")) VoiceAction.REPORT_ACCIDENT_MAJOR else VoiceAction.REPORT_ACCIDENT_MINOR
                    }
                }

                // Result for a vehicle with no location word and for an explicit hazard. "report
                // car" yields START_HAZARD_REPORT, while "report car on shoulder" yields
                // REPORT_CAR_ON_SHOULDER; shoulder is tested before road.
                var reportAction = VoiceAction.START_HAZARD_REPORT
                if (isVehicle) {
                    reportAction = when {
                        keywordValues.getValue("shoulder") -> VoiceAction.REPORT_CAR_ON_SHOULDER
                        keywordValues.getValue("road") -> VoiceAction.REPORT_CAR_ON_ROAD
                        else -> reportAction
                    }
                } else {
                    // Without a vehicle word, the first matching hazard name wins, in the order
                    // object, animals, pothole, roadkill. A report with none of these and no
                    // hazard word opens the general form as START_REPORT.
                    reportAction = when {
                        keywordValues.getValue("object") -> VoiceAction.REPORT_OBJECT_ON_ROAD
                        keywordValues.getValue("animals") -> VoiceAction.REPORT_ANIMALS
                        keywordValues.getValue("pothole") -> VoiceAction.REPORT_POTHOLE
                        keywordValues.getValue("roadkill") -> VoiceAction.REPORT_ROADKILL
                        keywordValues.getValue("hazard") -> reportAction
                        else -> VoiceAction.START_REPORT
                    }
                }
                return reportAction
            }

            // Tested only after every overlay and report branch, so it applies only when none of
            // those returned.
            if (keywordValues.getValue("waze")) {
                return VoiceAction.LAUNCH_WAZE
            }

            if (keywordValues.getValue("mute")) {
                return if (isCurrent) VoiceAction.MUTE_CURRENT_ALERT else VoiceAction.MUTE_ALL_ALERTS
            }

            // Reached for text that matches none of the handled phrases; executeAction does
            // nothing for this value.
            return VoiceAction.NOOP_UNRECOGNIZED
        }

        /**
         * Writes only the setting that matches overlay and leaves the other two unchanged. A null
         * overlay, or any other value, writes nothing.
         */
        fun setOverlayEnabled(overlay: MapOverlay?, enabled: Boolean) {
            val settings = SettingsStore.getInstance()
            if (overlay == MapOverlay.HEATMAP) {
                AppSettings.display.map.overlays.heatmap.putValue(settings, enabled)
            }
            if (overlay == MapOverlay.WEATHER) {
                AppSettings.display.map.overlays.weather.putValue(settings, enabled)
            }
            if (overlay == MapOverlay.TRAFFIC) {
                AppSettings.display.map.overlays.traffic.putValue(settings, enabled)
            }
        }

        /**
         * Writes all three overlay settings, turning on the one equal to overlay and the rest off.
         * null matches none of them, so setExclusiveOverlay(null) turns every overlay off; this is
         * how DISABLE_OVERLAY is carried out.
         */
        fun setExclusiveOverlay(overlay: MapOverlay?) {
            val settings = SettingsStore.getInstance()
            val appSettings = AppSettings
            appSettings.display.map.overlays.heatmap.putValue(settings, overlay == MapOverlay.HEATMAP)
            appSettings.display.map.overlays.weather.putValue(settings, overlay == MapOverlay.WEATHER)
            appSettings.display.map.overlays.traffic.putValue(settings, overlay == MapOverlay.TRAFFIC)
        }
    }

    /**
     * Driver info captured in startListening and read first by requireDriverInfo. Each
     * startListening replaces it, possibly with null, and ending a session leaves it as it is.
     */
    private var driverInfo: DriverInfo? = null
    /**
     * Subscription made in startListening with this controller as subscriber. Every path back to
     * Idle copies it to a local, nulls the field and cancels the local, so a second teardown finds
     * null and cancels nothing.
     */
    private var speechHandle: SubscriptionManager.SubscriptionHandle? = null
    /**
     * View attachment returned by attachView. On teardown it is cleared from its controller only
     * while it is still that controller's current view, so a different view attached later stays
     * in place.
     */
    private var recognizerHandle: ViewLockController.Subscription? = null

    // Every entry below records lock nesting and warns when the lock was held for more than 0.3s.
    private val lock = LockFactory.createLock(MAIN_LOCK, MAIN_LOCK)
    override val priority = 20
    /**
     * Changed only through setState, so every change is published. setState takes no lock itself;
     * every shown call to it is inside a synchronized block on lock.
     */
    var state: VoiceState = VoiceState.Idle.IDLE
        private set

    /**
     * Entry point for the event classes listed in getSlots. Each event is dispatched while holding
     * the lock, so the handler methods run with it already held and their own synchronized blocks
     * re-enter it. The measured time includes waiting for the lock as well as the work, since
     * startTime is taken before synchronized.
     */
    override fun onEvent(event: Event) {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        // The order check runs only when a different lock is innermost on this thread; re-entering
        // this same lock, as the nested handlers do, skips it.
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        // Pushed onto this thread's stack before synchronized and popped in finally, so the stack
        // stays balanced even when a handler returns early or throws.
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                when (event) {
                    is StartVoiceCommandRequestEvent -> startListening()
                    is CancelVoiceCommandRequestEvent -> cancelListening()
                    is RetryVoiceCommandRequestEvent -> retryListening()
                    is SphinxCommandPartialResultEvent -> onPartialResult(event.text)
                    is SphinxCommandCompletedEvent -> onCommandCompleted(event.text)
                    is SpotterActivationEvent -> startListening()
                    is FastHeartbeatEvent -> onHeartbeat(event.referenceTime)
                    else -> BaseSubscriber.logUnprocessed(event)
                }
            }
        } finally {
            // Elapsed time in seconds; for example, 450 ms gives 0.45, which is above the 0.3
            // threshold and logs a slow-lock message.
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Begins a session only from Idle, and only when voice is enabled in settings, the worker
     * service is running, MainActivity.voiceCommandFlag is false and microphone permission is
     * granted; a missing permission also shows a toast. A failed guard returns from the whole
     * method through finally, so nothing is attached or subscribed. After moving to Starting, it
     * leaves its own synchronized block and then attaches the view, subscribes and captures driver
     * info. When called from onEvent, those steps still run under onEvent's hold on the lock.
     */
    fun startListening() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // Compared with the IDLE instance, so a repeated start request or spotter
                // activation during an active session is ignored.
                if (state != VoiceState.Idle.IDLE) {
                    return
                }
                if (!(AppSettings.voice.enable.value as Boolean)) {
                    return
                }
                if (!WorkerService.isRunning()) {
                    return
                }
                if (MainActivity.voiceCommandFlag) {
                    return
                }
                if (!PermissionGuard.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    showToastOnMain("Microphone permission is required for using voice commands")
                    return
                }
                // State becomes Starting before the view is attached, so a second request that
                // arrives in the meantime already fails the Idle check.
                setState(VoiceState.Starting.STARTING)
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }

        // Passing this as the release handler routes a view-side cancel back through
        // release.
        recognizerHandle = viewModel.viewLockController.attachView(
            { context: Context -> VoiceCommandView(context, null) },
            this
        )
        // Registers this controller with SubscriptionManager and keeps the handle so the abort,
        // stop and heartbeat paths can cancel it.
        speechHandle = SubscriptionManager.subscribe(this)
        // May store null; requireDriverInfo then asks the provider again when a report is
        // executed.
        driverInfo = DriverInfoProvider.current()
    }

    /**
     * Picks the teardown that matches the current state. Each teardown re-checks the state under
     * the lock and does nothing if it has changed, and Idle needs no work, so repeated cancels
     * have no further effect.
     */
    fun cancelListening() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                when (state) {
                    is VoiceState.Listening -> stopRecognizer()
                    is VoiceState.Starting -> abortStart()
                    is VoiceState.Pending -> abortPending()
                    is VoiceState.Idle -> Unit
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Ends a Listening session: it stops capture, returns to Idle, cancels the subscription and
     * detaches the view. In any other state it returns at once.
     */
    fun stopRecognizer() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                if (state !is VoiceState.Listening) {
                    return
                }
                viewModel.voiceCapture.stopListening()
                setState(VoiceState.Idle.IDLE)
                val speech = speechHandle
                speechHandle = null
                speech?.cancel()
                val released = recognizerHandle
                recognizerHandle = null
                if (released != null) {
                    val controller = released.component
                    // The identity check keeps a view attached after this one from being cleared.
                    if (controller.current === released) {
                        controller.clearView()
                    }
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Undoes startListening before capture has begun. Starting has no active capture, so unlike
     * stopRecognizer it does not call stopListening; it cancels the subscription, detaches the
     * view and then returns to Idle.
     */
    fun abortStart() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                if (state != VoiceState.Starting.STARTING) {
                    return
                }
                val speech = speechHandle
                speechHandle = null
                speech?.cancel()
                val released = recognizerHandle
                recognizerHandle = null
                if (released != null) {
                    val controller = released.component
                    if (controller.current === released) {
                        controller.clearView()
                    }
                }
                setState(VoiceState.Idle.IDLE)
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Drops a parsed action that has not yet run. onCommandCompleted already stopped capture, so
     * this only returns to Idle and releases the subscription and view, without executing the
     * action.
     */
    fun abortPending() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val currentState = state
                if (currentState !is VoiceState.Pending) {
                    return
                }
                setState(VoiceState.Idle.IDLE)
                val speech = speechHandle
                speechHandle = null
                speech?.cancel()
                val released = recognizerHandle
                recognizerHandle = null
                if (released != null) {
                    val controller = released.component
                    if (controller.current === released) {
                        controller.clearView()
                    }
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Performs one parsed action while holding the lock. Report actions build a
     * SubmitSabreReportRequestEvent from driver info, an alert type and a flag that is true only
     * for the opposite-direction variants. Overlay actions write settings through the companion
     * helpers, and form, mute and bug actions submit events. requireDriverInfo may throw
     * MissingDriverInfoException before an event is built, in which case nothing is submitted.
     */
    @Throws(MissingDriverInfoException::class)
    fun executeAction(action: VoiceAction) {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                when (action) {
                    // Opens a fixed web link as an ACTION_VIEW intent from the application
                    // context.
                    VoiceAction.LAUNCH_WAZE -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://waze.com/ul"))
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                        // non-activity context such as the application context.
                        intent.flags = Intent.FLAG_ACTIVITY_NO_USER_ACTION or Intent.FLAG_ACTIVITY_NEW_TASK
                        AppAccess.appContext.startActivity(intent)
                    }
                    VoiceAction.REPORT_ACCIDENT_MAJOR -> {
                        val alertType = SabreReportEventHandler.AlertType.ACCIDENT_MAJOR
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, false).submit()
                    }
                    VoiceAction.REPORT_ACCIDENT_MAJOR_OPPOSITE -> {
                        val alertType = SabreReportEventHandler.AlertType.ACCIDENT_MAJOR
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, true).submit()
                    }
                    VoiceAction.REPORT_ACCIDENT_MINOR -> {
                        val alertType = SabreReportEventHandler.AlertType.ACCIDENT_MINOR
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, false).submit()
                    }
                    VoiceAction.REPORT_ACCIDENT_MINOR_OPPOSITE -> {
                        val alertType = SabreReportEventHandler.AlertType.ACCIDENT_MINOR
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, true).submit()
                    }
                    VoiceAction.REPORT_ANIMALS -> {
                        val alertType = SabreReportEventHandler.AlertType.ANIMALS
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, false).submit()
                    }
                    VoiceAction.REPORT_CAR_ON_ROAD -> {
                        val alertType = SabreReportEventHandler.AlertType.CAR_ON_ROAD
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, false).submit()
                    }
                    VoiceAction.REPORT_CAR_ON_SHOULDER -> {
                        val alertType = SabreReportEventHandler.AlertType.CAR_ON_SHOULDER
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, false).submit()
                    }
                    VoiceAction.REPORT_OBJECT_ON_ROAD -> {
                        val alertType = SabreReportEventHandler.AlertType.OBJECT_ON_ROAD
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, false).submit()
                    }
                    VoiceAction.REPORT_POLICE_HIDING_OPPOSITE -> {
                        val alertType = SabreReportEventHandler.AlertType.POLICE_HIDING
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, true).submit()
                    }
                    VoiceAction.REPORT_POLICE_HIDING -> {
                        val alertType = SabreReportEventHandler.AlertType.POLICE_HIDING
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, false).submit()
                    }
                    VoiceAction.REPORT_POLICE_VISIBLE_OPPOSITE -> {
                        val alertType = SabreReportEventHandler.AlertType.POLICE_VISIBLE
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, true).submit()
                    }
                    VoiceAction.REPORT_POLICE_VISIBLE -> {
                        val alertType = SabreReportEventHandler.AlertType.POLICE_VISIBLE
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, false).submit()
                    }
                    VoiceAction.REPORT_POTHOLE -> {
                        val alertType = SabreReportEventHandler.AlertType.POTHOLE
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, false).submit()
                    }
                    VoiceAction.REPORT_ROADKILL -> {
                        val alertType = SabreReportEventHandler.AlertType.ROAD_KILL
                        SubmitSabreReportRequestEvent(requireDriverInfo(), alertType, false).submit()
                    }
                    // Plain show and hide change one overlay, while the _ONLY variants and
                    // DISABLE_OVERLAY go through setExclusiveOverlay and overwrite all three
                    // settings.
                    VoiceAction.SHOW_HEAT_MAP -> setOverlayEnabled(MapOverlay.HEATMAP, true)
                    VoiceAction.SHOW_HEAT_MAP_ONLY -> setExclusiveOverlay(MapOverlay.HEATMAP)
                    VoiceAction.SHOW_TRAFFIC_LAYER -> setOverlayEnabled(MapOverlay.TRAFFIC, true)
                    VoiceAction.SHOW_TRAFFIC_LAYER_ONLY -> setExclusiveOverlay(MapOverlay.TRAFFIC)
                    VoiceAction.SHOW_WEATHER_RADAR -> setOverlayEnabled(MapOverlay.WEATHER, true)
                    VoiceAction.SHOW_WEATHER_RADAR_ONLY -> setExclusiveOverlay(MapOverlay.WEATHER)
                    VoiceAction.DISABLE_OVERLAY -> setExclusiveOverlay(null)
                    VoiceAction.SEND_BUG_REPORT -> StartBugReportRequestEvent().submit()
                    VoiceAction.HIDE_HEAT_MAP -> setOverlayEnabled(MapOverlay.HEATMAP, false)
                    VoiceAction.HIDE_TRAFFIC_LAYER -> setOverlayEnabled(MapOverlay.TRAFFIC, false)
                    VoiceAction.HIDE_WEATHER_RADAR -> setOverlayEnabled(MapOverlay.WEATHER, false)
                    // Opens the report form on its hazard page instead of submitting a report;
                    // START_REPORT does the same with the index page.
                    VoiceAction.START_HAZARD_REPORT -> ReportPresenter.FormPage.HAZARD.let { ReportFormPageChangeRequestEvent(it).submit() }
                    VoiceAction.START_REPORT -> ReportPresenter.FormPage.INDEX.let { ReportFormPageChangeRequestEvent(it).submit() }
                    VoiceAction.MUTE_ALL_ALERTS -> SetAllMutingStatusEvent(true).submit()
                    VoiceAction.MUTE_CURRENT_ALERT -> {
                        // Picks the first active alert in repository order. If no alert is active,
                        // nothing is muted and no event is sent.
                        val currentAlert = AlertsRepository.alerts.firstOrNull { it.isActive }
                        if (currentAlert != null) {
                            SetOneMutingStatusEvent(currentAlert.id, true).submit()
                        }
                    }
                    // Both no-op actions end here with no effect; onHeartbeat has already returned
                    // the session to Idle.
                    VoiceAction.NOOP_TIMEOUT,
                    VoiceAction.NOOP_UNRECOGNIZED -> Unit
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Prefers the info captured in startListening, falls back to the provider's current value, and
     * throws if both are null.
     */
    @Throws(MissingDriverInfoException::class)
    fun requireDriverInfo(): DriverInfo {
        return driverInfo ?: DriverInfoProvider.current() ?: throw MissingDriverInfoException()
    }

    /**
     * Updates the displayed transcript only during Listening; partial results that arrive in
     * Starting, Pending or Idle are ignored. Each update publishes a state-change event.
     */
    fun onPartialResult(text: String) {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                if (state is VoiceState.Listening) {
                    setState(VoiceState.Listening(text))
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Turns the final transcript into a Pending action: it parses the text, stops capture and sets
     * a deadline the configured delay from now. Results that arrive outside Listening are dropped,
     * so a late completion after a cancel does nothing.
     */
    fun onCommandCompleted(text: String) {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                if (state !is VoiceState.Listening) {
                    return
                }
                val action = parseCommand(text)
                // The delay setting is in seconds and may be fractional; the cast to Number
                // accepts Int, Long, Float or Double values.
                val delaySeconds = (AppSettings.voice.delay.value as Number).toDouble()
                viewModel.voiceCapture.stopListening()
                // Example: a delay of 1.5 gives 1500 ms, so at elapsedRealtime 20_000 the deadline
                // is 21_500. A delay of 0 lets the next heartbeat run the action. roundToLong
                // throws IllegalArgumentException if the setting is NaN.
                val deadline = SystemClock.elapsedRealtime() + (delaySeconds * 1000.0).roundToLong()
                setState(VoiceState.Pending(action, deadline))
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Returns from Pending to Listening without running the parsed action. Capture restarts and
     * the text resets to the placeholder, while the view and subscription stay as they were.
     */
    fun retryListening() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                if (state !is VoiceState.Pending) {
                    return
                }
                viewModel.voiceCapture.startListening()
                setState(VoiceState.Listening("Listening ..."))
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Runs the delay after a command. While Pending and before the deadline, it republishes the
     * same state, so each heartbeat posts a state-change event; once elapsedMs reaches the
     * deadline, it ends the session and executes the action. elapsedMs must be on the
     * SystemClock.elapsedRealtime clock, because the deadline was computed from it.
     */
    fun onHeartbeat(elapsedMs: Long) {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // In any state other than Pending, the heartbeat does nothing.
                val pending = state as? VoiceState.Pending ?: return
                // The test is strictly less than, so a heartbeat exactly at the deadline executes.
                // With a deadline of 21_500, a heartbeat at 21_000 republishes and one at 21_500
                // executes.
                if (elapsedMs < pending.deadline) {
                    setState(pending)
                    return
                }
                val speech = speechHandle
                speechHandle = null
                speech?.cancel()
                // State becomes Idle before the action runs, so later heartbeats find no Pending
                // state and the action cannot run twice.
                setState(VoiceState.Idle.IDLE)
                try {
                    // When driver info is missing, the report is skipped silently and the view is
                    // still released below.
                    executeAction(pending.action)
                } catch (_: MissingDriverInfoException) {
                }
                val released = recognizerHandle
                recognizerHandle = null
                if (released != null) {
                    val controller = released.component
                    if (controller.current === released) {
                        controller.clearView()
                    }
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Callers hold the lock. The event is submitted on every call, even when newState is the
     * object already held, which is how the heartbeat path republishes Pending.
     */
    fun setState(newState: VoiceState) {
        state = newState
        VoiceCommandStateChangeEvent().submit()
    }

    /**
     * Runs when the attached view lets go. It submits a cancel event instead of tearing down
     * directly, so the teardown later runs through onEvent under the lock.
     */
    override fun release() {
        CancelVoiceCommandRequestEvent().submit()
    }

    /**
     * Moves Starting to Listening by starting capture with the placeholder text. In any other
     * state it does nothing, so a second call has no effect.
     */
    fun resumeListening() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                if (state != VoiceState.Starting.STARTING) {
                    return
                }
                viewModel.voiceCapture.startListening()
                setState(VoiceState.Listening("Listening ..."))
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * On lifecycle start, resumes a session that is in Starting; the nested call re-enters the
     * lock already held here.
     */
    override fun start() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                resumeListening()
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * On lifecycle stop, tears down whatever session is active through cancelListening, which
     * re-enters the lock held here.
     */
    override fun stop() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                cancelListening()
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Declares which event classes reach onEvent and on which queue: start, cancel, retry and
     * partial results on REALTIME, completion and heartbeats on HIGH, and spotter activation on
     * MEDIUM. The start request and the spotter activation both call startListening, whose Idle
     * check ignores whichever arrives during an active session.
     */
    override fun getSlots(): List<ClassReceiverSlot> {
        return listOf(
            ClassReceiverSlot(StartVoiceCommandRequestEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(CancelVoiceCommandRequestEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(RetryVoiceCommandRequestEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(SphinxCommandPartialResultEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(SphinxCommandCompletedEvent::class, QueueType.HIGH),
            ClassReceiverSlot(SpotterActivationEvent::class, QueueType.MEDIUM),
            ClassReceiverSlot(FastHeartbeatEvent::class, QueueType.HIGH)
        )
    }

}
