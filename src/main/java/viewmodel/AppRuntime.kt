package viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.accessibility.AppAccess
import app.alerts.CacheCleaner
import app.bugreport.BugReportController
import app.bugreport.ExpandStateController
import app.bugreport.FetcherStatusController
import app.ble.V1ConnectionManager
import app.bugreport.LiveDataHolder
import app.bugreport.PlaceholderController
import app.bugreport.PanelGroup
import app.bugreport.ReportPresenter
import app.bugreport.ResourceHolder
import app.bugreport.ServiceAutoStarter
import app.bugreport.ServiceStatusPresenter
import app.bugreport.SessionHolder
import app.bugreport.ThemePresenter
import app.bugreport.ThrottledSizeTracker
import app.bugreport.ViewLockController
import app.bugreport.VoiceController
import app.handlers.ScopedLockHolder
import app.handlers.ScopedLockHolderAlt
import app.lifecycle.scope.CoroutineThreadScope
import app.speech.VoiceCapture
import runtime.LifecycleAware

/**
 * MainActivity's view model: the presenters of the main screen, which outlive a recreated
 * activity. They start when the runtime is created and stop when it is cleared.
 */
class AppRuntime : ViewModel() {
    /**
     * Presenters post their UI work here, to the main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Set once the runtime is cleared; MainActivity then passes nothing more to its handlers.
     */
    val stateFlag = StateFlag()

    /**
     * Errors to show the user in a dialog.
     */
    val errorState = ErrorState()

    val viewLockController = ViewLockController(this)
    val expandStateController = ExpandStateController(this)
    val bugReportController = BugReportController(this)
    val voiceController = VoiceController(this)

    /**
     * The speech recogniser: the spotter phrase and the voice commands.
     */
    val voiceCapture = VoiceCapture()
    /**
     * The thread the runtime's caches and tile providers run their coroutines on.
     */
    val coroutineScopeManager = CoroutineThreadScope(this)
    internal val cacheManager = CacheCleaner(AppAccess.appContext)

    /**
     * The map screen's panels, started and stopped with the map overlay.
     */
    val screens = PanelGroup(this)
    /**
     * The crowd report form; its driver info is the one the report is sent with.
     */
    val reportPresenter = ReportPresenter(this)
    val fetcherStatusController = FetcherStatusController()

    /**
     * The alert list as LiveData, for the alert list views.
     */
    val alertsHolder = AlertsHolder()

    /**
     * The process-wide V1 link.
     */
    val v1Connection: V1ConnectionManager get() = V1ConnectionManager.getInstance()

    /**
     * The slide of the action card and of the bottom card; the larger one sets the scrim's alpha.
     */
    val bottomSheet = ThrottledSizeTracker(this)

    /**
     * The bottom card's last settled state, restored when the card is attached again.
     */
    val bottomSheetState = PlaceholderController()

    /**
     * The action waiting to be shown; the bottom card collapses when one arrives.
     */
    val actions = LiveDataHolder(this)

    /**
     * Back-press handlers living in the runtime, asked together with the activity's own.
     */
    val extraHandlers: List<Any> = listOf(viewLockController, reportPresenter)

    private val components: List<LifecycleAware> = listOf(
        viewLockController,
        expandStateController,
        bugReportController,
        voiceCapture,
        voiceController,
        reportPresenter,
        fetcherStatusController,
        alertsHolder,
        bottomSheet,
        bottomSheetState,
        actions,
        ThemePresenter(this),
        ServiceStatusPresenter(this),
        ServiceAutoStarter(),
        SessionHolder(),
        ResourceHolder(),
        ScopedLockHolder(),
        ScopedLockHolderAlt(),
    )

    init {
        components.forEach(LifecycleAware::onStart)
        instance = this
    }

    override fun onCleared() {
        instance = null
        stateFlag.set()
        components.forEach(LifecycleAware::onStop)
        coroutineScopeManager.stop()
    }

    class StateFlag {
        @Volatile
        private var set = false

        fun isSet() = set

        fun set() {
            set = true
        }
    }

    class ErrorState {
        val errorMessage = MutableLiveData<String?>()
    }

    companion object {
        /**
         * The live runtime, read by parts that have no activity at hand.
         */
        @Volatile
        var instance: AppRuntime? = null
    }
}
