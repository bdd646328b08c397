package com.privobex.app.ui.main_activity

import app.accessibility.AppAccess
import app.components.ActivityCallbacks
import viewmodel.AppRuntime
import app.components.BackPressHandler
import activity.BackPressPriorityComparator
import activity.ShowMessageAction
import app.alerts.CacheCleaner
import app.alerts.PlaybackState
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.privobex.app.events.types.voice.StartVoiceCommandRequestEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.Point
import app.handlers.ActivityStateController
import app.handlers.BackButtonController
import app.handlers.BottomCardBackHandler
import app.handlers.BugReportHandler
import app.handlers.EulaChecker
import app.handlers.ExternalAppLauncher
import handlers.ForegroundStateHandler
import app.handlers.MainActivityLayoutController
import app.handlers.MainActivityPresenter
import app.handlers.MapMarginsController
import app.handlers.MapOverlayController
import app.handlers.NotificationCancelController
import app.handlers.PipController
import app.handlers.ScreenFlasherEventHandler
import app.handlers.SettingsEventHandler
import app.handlers.StartupEventHandler
import app.handlers.VoiceCommandStarter
import app.handlers.SpotterStarter
import app.handlers.VolumeStreamController
import app.handlers.WorkerRestartController
import java.util.concurrent.CancellationException
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils.logErrorWithCause
import app.support.AppUtils.logWarning
import app.lifecycle.scope.CoroutineThreadScope
import scope.ScopeOwner
import app.alerts.clustering.CrowdsourcedFetcher
import app.alerts.handlers.AlertsRepository
import app.gps.GpsStatusModule
import com.privobex.app.events.types.state.StartServiceRequestEvent
import com.privobex.app.events.types.state.StopServiceRequestEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.service.fetchers.aircraft.AircraftFetcher
import com.privobex.app.service.statuses.FetcherStatusVis
import com.privobex.app.support.alerts.Alert

class MainActivity : AppCompatActivity(), ScopeOwner {

    private val viewModelDelegate: Lazy<AppRuntime> = viewModels()
    override val lifecycleManager = CoroutineThreadScope(this)

    val viewModel: AppRuntime
        get() = viewModelDelegate.value

    private val cacheCleaner = CacheCleaner(AppAccess.appContext)
    override val managerHandle = lifecycleManager.awaitScope()

    companion object {
        var debugLockFlag = false

        var touchLockFlag = false

        var voiceCommandFlag = false

        var lastLockStartTime = 0L
        var lastLockEndTime = 0L

        var isActive = false

        var instance: MainActivity? = null
    }

    private val lifecycleBridge = MapMarginsController(this)
    private val bottomCardBackHandler = BottomCardBackHandler(this)
    val touchBridge = MapOverlayController(this)

    /**
     * Every lifecycle callback and back-press lookup runs over this list, in this order.
     */
    private val handlers: List<ActivityCallbacks> = listOf(
        lifecycleBridge,
        bottomCardBackHandler,
        touchBridge,
        BugReportHandler(this),
        MainActivityPresenter(this),
        EulaChecker(this),
        ExternalAppLauncher(this),
        MainActivityLayoutController(this),
        ActivityStateController(this),
        NotificationCancelController(this),
        ForegroundStateHandler(),
        PipController(this),
        StartupEventHandler(this),
        ScreenFlasherEventHandler(this),
        SettingsEventHandler(this),
        VoiceCommandStarter(this),
        SpotterStarter(this),
        BackButtonController(this),
        WorkerRestartController(this),
        VolumeStreamController(this),
    )

    /**
     * A SystemClock.elapsedRealtime() timestamp in milliseconds. Touches before it are dropped.
     */
    var ignoreTouchUntil = 0L

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // While stateFlag is set, touches skip the gesture tracking and the three-finger check and
        // go straight to the views.
        if (viewModel.stateFlag.isSet())
            return super.dispatchTouchEvent(event)
        // Tracks the locks held by this thread to check their order and report slow sections
        val lock = PlaybackState.lock
        // The `!!` throws if this thread has no list.
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previousLock = heldLocks.lastOrNull()
        // The order is checked only against a different lock, so taking the same lock again skips
        // the check.
        if (previousLock != null && lock !== previousLock) {
            LockLogger.checkOrder(previousLock.registry, lock.registry)
        }
        // Pushed before locking and popped in finally, so the list stays balanced even if the
        // block throws.
        heldLocks.add(lock)
        val lockStart = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val ev = event.action and MotionEvent.ACTION_MASK
                PlaybackState.onReset?.let {
                    // Tracking runs only while onReset is set. A second finger discards the
                    // gesture.
                    if (event.pointerCount > 1) {
                        PlaybackState.reset()
                    } else when (ev) {
                        MotionEvent.ACTION_DOWN -> {
                        }

                        // The first MOVE stores the start point with speed 0. Later MOVEs keep the
                        // largest distance from that start in speed.
                        MotionEvent.ACTION_MOVE -> {
                            PlaybackState.location?.also {
                                val point = Point(event.x.toDouble(), event.y.toDouble())
                                PlaybackState.speed =
                                    maxOf(PlaybackState.speed, it.distanceTo(point))
                            } ?: also {
                                PlaybackState.location = Point(event.x.toDouble(), event.y.toDouble())
                                PlaybackState.speed = 0.0
                            }
                        }

                        MotionEvent.ACTION_UP -> {
                            // onReset fires only if UP comes before lastTimestamp and the finger
                            // never moved more than 10 from its start. The state is reset either
                            // way.
                            if (SystemClock.elapsedRealtime() < PlaybackState.lastTimestamp && PlaybackState.speed <= 10.0) {
                                PlaybackState.onReset?.let { it() }
                            }
                            PlaybackState.reset()
                        }

                        MotionEvent.ACTION_CANCEL -> {
                            PlaybackState.reset()
                        }

                        else -> {

                        }

                    }
                }
            }
        } finally {
            // Elapsed milliseconds become seconds. For example, 450 ms gives 0.450 s, which is
            // over the 0.3 s limit, so a warning is logged.
            val lockSeconds = (SystemClock.elapsedRealtime() - lockStart) / 1000.0
            heldLocks.removeLast()
            if (lockSeconds > 0.3) {
                LockLogger.slowLock(lock, 
                    "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), lockSeconds)
                )
            }
        }
        // The gesture tracking above still sees these touches, but the views do not.
        if (ignoreTouchUntil > SystemClock.elapsedRealtime())
            return false
        // With three fingers, a voice command starts only when the setting allows it. The next 500
        // ms of touches are then dropped.
        if (event.pointerCount == 3) {
            if (!AppSettings.voice.enableThreeFinger.value)
                return super.dispatchTouchEvent(event)
            StartVoiceCommandRequestEvent().submit()
            ignoreTouchUntil = SystemClock.elapsedRealtime() + 500
            return false
        }
        // A view exception is logged and the touch is reported as unhandled. CancellationException
        // is rethrown so cancellation still propagates.
        val handled = try {
            super.dispatchTouchEvent(event)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            logErrorWithCause(this, "Exception suppressed", e)
            null
        }
        return handled ?: false
    }

    val isWorkerServiceRunning: Boolean
        get() = WorkerService.isRunning()

    val aircraftFetcherStatusVis: FetcherStatusVis
        get() = AircraftFetcher.currentStatus().getVisualization(this)

    val crowdsourcedFetcherStatusVis: FetcherStatusVis
        get() = CrowdsourcedFetcher.status.getVisualization(this)

    val gpsStatusVis: FetcherStatusVis
        get() = GpsStatusModule.current().getVisualization(this)

    /**
     * The radar detector's connection status; no detector type selected reads as not configured.
     */
    val bluetoothStatusVis: FetcherStatusVis
        get() = viewModel.fetcherStatusController.lastStatus
            ?: FetcherStatusVis(FetcherStatusVis.Color.NONE, "Not configured")

    val alerts: List<Alert>
        get() = AlertsRepository.alerts

    /**
     * Stops the worker service when it runs; otherwise asks for a start, which checks the server
     * settings and the location permission first.
     */
    fun toggleWorkerService() {
        if (WorkerService.isRunning()) StopServiceRequestEvent().submit()
        else StartServiceRequestEvent().submit()
    }

    /**
     * Can be called from a background thread because the message is posted to the UI thread.
     */
    fun showMessageOnUi(text: String) {
        if (viewModel.stateFlag.isSet())
            return
        runOnUiThread(ShowMessageAction(0, this, text))
    }

    /**
     * Takes the default back action without asking the handlers.
     */
    fun callSuperOnBackPressed() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        if (viewModel.stateFlag.isSet())
            return
        // The activity's handlers and the viewModel's extra handlers are sorted by priority. `any`
        // stops at the first one that consumes the press, and the default back action runs only if
        // none does.
        if ((handlers + viewModel.extraHandlers).filterIsInstance<BackPressHandler>()
                .sortedWith(BackPressPriorityComparator())
                .any(BackPressHandler::handleBackPress)
        ) return
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super is always called first. A set stateFlag only skips the handlers.
        if (viewModel.stateFlag.isSet())
            return
        handlers.forEach(ActivityCallbacks::onCreate)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (viewModel.stateFlag.isSet())
            return
        handlers.forEach(ActivityCallbacks::onPostCreate)
        handlers.forEach(ActivityCallbacks::onStartupDone)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (viewModel.stateFlag.isSet())
            return
        // lifecycleManager stops before the handlers get onDestroy.
        lifecycleManager.stop()
        handlers.forEach(ActivityCallbacks::onDestroy)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        if (viewModel.stateFlag.isSet())
            return
        handlers.forEach { it.onMultiWindowModeChanged(isInMultiWindowMode, newConfig) }
    }

    override fun onPause() {
        super.onPause()
        if (viewModel.stateFlag.isSet())
            return
        handlers.forEach(ActivityCallbacks::onPause)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, nextConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, nextConfig)
        if (viewModel.stateFlag.isSet())
            return
        handlers.forEach {
            it.onPictureInPictureModeChanged(
                isInPictureInPictureMode,
                nextConfig
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (viewModel.stateFlag.isSet())
            return
        handlers.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.stateFlag.isSet())
            return
        handlers.forEach(ActivityCallbacks::onResume)
    }

    override fun onStart() {
        super.onStart()
        if (viewModel.stateFlag.isSet())
            return
        handlers.forEach(ActivityCallbacks::onStart)
    }

    override fun onStop() {
        super.onStop()
        if (viewModel.stateFlag.isSet())
            return
        handlers.forEach(ActivityCallbacks::onStop)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (viewModel.stateFlag.isSet())
            return
        handlers.forEach(ActivityCallbacks::onUserLeaveHint)
    }

}
